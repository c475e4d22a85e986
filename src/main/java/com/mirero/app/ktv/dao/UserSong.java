/*
 * Holds one sung-song record as a plain value holder. It stores song and lyric ids and URIs, the
 * name and artist, when the song was sung and its duration, counts of enjoys, shares, likes and
 * comments, the comment text, a user id, singer info, a favorite flag, a score, and the KTV room
 * and KTV it belongs to, plus a Long id and a creation time. Every field is boxed or String, so
 * any can be null, and nothing is checked or computed. Values go in only through the constructors
 * or setters and come out only through the getters.
 */
package com.mirero.app.ktv.dao;

public class UserSong {

    /**
     * Null until it is set by setId or by the one-argument or full constructor.
     */
    private Long id;
    /**
     * Song and lyric ids are Strings, while the user, room and KTV ids below are Integers, so the
     * two kinds of id can't be compared directly.
     */
    private String SongId;
    private String SongUri;
    private String LyricId;
    private String LyricUri;
    private String SongName;
    private String Artist;
    /**
     * SingTime is a Long and SongDuration an Integer. The class records no unit for either and
     * does no arithmetic between them.
     */
    private Long SingTime;
    private Integer SongDuration;
    private Integer EnjoyCount;
    private Integer ShareCount;
    private Integer LikeCount;
    private Integer CommentCount;
    private String CommentContent;
    private Integer UserId;
    private String SingerInfo;
    /**
     * Boolean rather than boolean, so null here means the flag was never set, which is different
     * from false.
     */
    private Boolean IsFavoriteByMe;
    private Integer SongScore;
    /**
     * This is the only field whose name starts lower-case, yet its accessors are still
     * getKtvRoomId and setKtvRoomId. Code that maps by field name must use ktvRoomId for this one.
     */
    private Integer ktvRoomId;
    private String KtvRoomName;
    private String KtvRoomType;
    private Integer KtvId;
    private String KtvName;
    private Long CreateTime;

    /**
     * Every field stays null.
     */
    public UserSong() {
    }

    public UserSong(Long id) {
        this.id = id;
    }

    /**
     * Twenty-four parameters in field declaration order. Runs of same-typed parameters, such as
     * the four Integer counts from EnjoyCount to CommentCount, still compile when swapped, so
     * callers must keep this exact order.
     */
    public UserSong(Long id, String SongId, String SongUri, String LyricId, String LyricUri, String SongName, String Artist, Long SingTime, Integer SongDuration, Integer EnjoyCount, Integer ShareCount, Integer LikeCount, Integer CommentCount, String CommentContent, Integer UserId, String SingerInfo, Boolean IsFavoriteByMe, Integer SongScore, Integer ktvRoomId, String KtvRoomName, String KtvRoomType, Integer KtvId, String KtvName, Long CreateTime) {
        this.id = id;
        this.SongId = SongId;
        this.SongUri = SongUri;
        this.LyricId = LyricId;
        this.LyricUri = LyricUri;
        this.SongName = SongName;
        this.Artist = Artist;
        this.SingTime = SingTime;
        this.SongDuration = SongDuration;
        this.EnjoyCount = EnjoyCount;
        this.ShareCount = ShareCount;
        this.LikeCount = LikeCount;
        this.CommentCount = CommentCount;
        this.CommentContent = CommentContent;
        this.UserId = UserId;
        this.SingerInfo = SingerInfo;
        this.IsFavoriteByMe = IsFavoriteByMe;
        this.SongScore = SongScore;
        this.ktvRoomId = ktvRoomId;
        this.KtvRoomName = KtvRoomName;
        this.KtvRoomType = KtvRoomType;
        this.KtvId = KtvId;
        this.KtvName = KtvName;
        this.CreateTime = CreateTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSongId() {
        return SongId;
    }

    public void setSongId(String SongId) {
        this.SongId = SongId;
    }

    public String getSongUri() {
        return SongUri;
    }

    public void setSongUri(String SongUri) {
        this.SongUri = SongUri;
    }

    public String getLyricId() {
        return LyricId;
    }

    public void setLyricId(String LyricId) {
        this.LyricId = LyricId;
    }

    public String getLyricUri() {
        return LyricUri;
    }

    public void setLyricUri(String LyricUri) {
        this.LyricUri = LyricUri;
    }

    public String getSongName() {
        return SongName;
    }

    public void setSongName(String SongName) {
        this.SongName = SongName;
    }

    public String getArtist() {
        return Artist;
    }

    public void setArtist(String Artist) {
        this.Artist = Artist;
    }

    public Long getSingTime() {
        return SingTime;
    }

    public void setSingTime(Long SingTime) {
        this.SingTime = SingTime;
    }

    public Integer getSongDuration() {
        return SongDuration;
    }

    public void setSongDuration(Integer SongDuration) {
        this.SongDuration = SongDuration;
    }

    public Integer getEnjoyCount() {
        return EnjoyCount;
    }

    public void setEnjoyCount(Integer EnjoyCount) {
        this.EnjoyCount = EnjoyCount;
    }

    public Integer getShareCount() {
        return ShareCount;
    }

    public void setShareCount(Integer ShareCount) {
        this.ShareCount = ShareCount;
    }

    public Integer getLikeCount() {
        return LikeCount;
    }

    public void setLikeCount(Integer LikeCount) {
        this.LikeCount = LikeCount;
    }

    public Integer getCommentCount() {
        return CommentCount;
    }

    public void setCommentCount(Integer CommentCount) {
        this.CommentCount = CommentCount;
    }

    public String getCommentContent() {
        return CommentContent;
    }

    public void setCommentContent(String CommentContent) {
        this.CommentContent = CommentContent;
    }

    public Integer getUserId() {
        return UserId;
    }

    public void setUserId(Integer UserId) {
        this.UserId = UserId;
    }

    public String getSingerInfo() {
        return SingerInfo;
    }

    public void setSingerInfo(String SingerInfo) {
        this.SingerInfo = SingerInfo;
    }

    /**
     * Returns the boxed value as stored, so unboxing it to a primitive boolean when it is null
     * throws NullPointerException.
     */
    public Boolean getIsFavoriteByMe() {
        return IsFavoriteByMe;
    }

    public void setIsFavoriteByMe(Boolean IsFavoriteByMe) {
        this.IsFavoriteByMe = IsFavoriteByMe;
    }

    public Integer getSongScore() {
        return SongScore;
    }

    public void setSongScore(Integer SongScore) {
        this.SongScore = SongScore;
    }

    public Integer getKtvRoomId() {
        return ktvRoomId;
    }

    public void setKtvRoomId(Integer ktvRoomId) {
        this.ktvRoomId = ktvRoomId;
    }

    public String getKtvRoomName() {
        return KtvRoomName;
    }

    public void setKtvRoomName(String KtvRoomName) {
        this.KtvRoomName = KtvRoomName;
    }

    public String getKtvRoomType() {
        return KtvRoomType;
    }

    public void setKtvRoomType(String KtvRoomType) {
        this.KtvRoomType = KtvRoomType;
    }

    public Integer getKtvId() {
        return KtvId;
    }

    public void setKtvId(Integer KtvId) {
        this.KtvId = KtvId;
    }

    public String getKtvName() {
        return KtvName;
    }

    public void setKtvName(String KtvName) {
        this.KtvName = KtvName;
    }

    public Long getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(Long CreateTime) {
        this.CreateTime = CreateTime;
    }

}
