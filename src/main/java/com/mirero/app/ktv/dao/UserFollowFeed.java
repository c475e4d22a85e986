/*
 * Holds one feed entry that combines song fields and user fields in a single plain mutable object,
 * with twenty-eight private fields, three constructors, and a getter and setter per field. SongId
 * through SongScore match TopSong's fields one for one. Uid through UserScore carry user fields,
 * and FeedType, FeedTime and CreateTime end the list. Every field is a wrapper type, so null means
 * "not set", and nothing here converts, validates or relates one field to another.
 */
package com.mirero.app.ktv.dao;

public class UserFollowFeed {

    /**
     * Stays null until a caller sets it; the id-only constructor fills just this field.
     */
    private Long id;
    private String SongId;
    private String SongUri;
    private String LyricId;
    private String LyricUri;
    private String SongName;
    private String Artist;
    private Long SingTime;
    private Integer SongDuration;
    private Integer EnjoyCount;
    private Integer ShareCount;
    private Integer LikeCount;
    private Integer CommentCount;
    private String CommentContent;
    /**
     * UserId and Uid are separate Integer fields that nothing keeps in step, so code must read the
     * one it actually means.
     */
    private Integer UserId;
    private String SingerInfo;
    /**
     * A Boolean object with three states (true, false and null); unboxing it while null throws
     * NullPointerException.
     */
    private Boolean IsFavoriteByMe;
    private Integer SongScore;
    /**
     * Uid through UserScore mirror UserFanInfo's Uid, PicName, Nick, Sex, Grade, Type and Score,
     * with User added to four of the names; that class's follow flag has no counterpart here.
     */
    private Integer Uid;
    private String PicName;
    private String Nick;
    private Integer UserSex;
    private Integer UserGrade;
    private Integer UserType;
    private Integer UserScore;
    /**
     * A bare Integer; no constant or check in this class limits which values it may hold.
     */
    private Integer FeedType;
    /**
     * FeedTime and CreateTime are both Long and are set independently; nothing here orders them or
     * derives one from the other.
     */
    private Long FeedTime;
    private Long CreateTime;

    /**
     * Leaves every field null, so each getter returns null until its setter runs.
     */
    public UserFollowFeed() {
    }

    /**
     * Sets only id; the other twenty-seven fields stay null.
     */
    public UserFollowFeed(Long id) {
        this.id = id;
    }

    /**
     * Takes twenty-eight positional parameters, many of the same type. Passing UserId's value
     * where Uid goes, or swapping LikeCount and CommentCount, compiles but stores the values in
     * the wrong fields. SongScore is followed directly by Uid, so both blocks of Integer
     * parameters meet at that point.
     */
    public UserFollowFeed(Long id, String SongId, String SongUri, String LyricId, String LyricUri, String SongName, String Artist, Long SingTime, Integer SongDuration, Integer EnjoyCount, Integer ShareCount, Integer LikeCount, Integer CommentCount, String CommentContent, Integer UserId, String SingerInfo, Boolean IsFavoriteByMe, Integer SongScore, Integer Uid, String PicName, String Nick, Integer UserSex, Integer UserGrade, Integer UserType, Integer UserScore, Integer FeedType, Long FeedTime, Long CreateTime) {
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
        this.Uid = Uid;
        this.PicName = PicName;
        this.Nick = Nick;
        this.UserSex = UserSex;
        this.UserGrade = UserGrade;
        this.UserType = UserType;
        this.UserScore = UserScore;
        this.FeedType = FeedType;
        this.FeedTime = FeedTime;
        this.CreateTime = CreateTime;
    }

    public Long getId() {
        return id;
    }

    /**
     * Each setter stores the given reference as is, null included, without any check.
     */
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
     * Returns the Boolean object, not a primitive, so a null reaches the caller unchanged.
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

    /**
     * Reads Uid, which is distinct from getUserId above.
     */
    public Integer getUid() {
        return Uid;
    }

    public void setUid(Integer Uid) {
        this.Uid = Uid;
    }

    public String getPicName() {
        return PicName;
    }

    public void setPicName(String PicName) {
        this.PicName = PicName;
    }

    public String getNick() {
        return Nick;
    }

    public void setNick(String Nick) {
        this.Nick = Nick;
    }

    public Integer getUserSex() {
        return UserSex;
    }

    public void setUserSex(Integer UserSex) {
        this.UserSex = UserSex;
    }

    public Integer getUserGrade() {
        return UserGrade;
    }

    public void setUserGrade(Integer UserGrade) {
        this.UserGrade = UserGrade;
    }

    public Integer getUserType() {
        return UserType;
    }

    public void setUserType(Integer UserType) {
        this.UserType = UserType;
    }

    public Integer getUserScore() {
        return UserScore;
    }

    public void setUserScore(Integer UserScore) {
        this.UserScore = UserScore;
    }

    public Integer getFeedType() {
        return FeedType;
    }

    public void setFeedType(Integer FeedType) {
        this.FeedType = FeedType;
    }

    public Long getFeedTime() {
        return FeedTime;
    }

    public void setFeedTime(Long FeedTime) {
        this.FeedTime = FeedTime;
    }

    public Long getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(Long CreateTime) {
        this.CreateTime = CreateTime;
    }

}
