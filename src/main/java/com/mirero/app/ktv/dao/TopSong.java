/*
 * Holds one song record as a plain mutable object: nineteen private fields, three constructors,
 * and a getter and setter per field, with no logic between them. Every field uses a wrapper type,
 * so each value can be null to mean "not set". Nothing here checks ranges, formats or consistency
 * between fields. Callers either fill all fields at once through the full constructor, or start
 * from the empty or id-only constructor and call setters in any order, since no setter depends on
 * another.
 */
package com.mirero.app.ktv.dao;

/**
 * Fields are reached only through the getters and setters below, which add no behaviour of their
 * own.
 */
public class TopSong {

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
    /**
     * SingTime and CreateTime are Long, unlike the Integer counters below, so narrowing them to
     * int would lose any value above Integer.MAX_VALUE.
     */
    private Long SingTime;
    private Integer SongDuration;
    /**
     * The four counters are Integer objects that start as null, not 0, so adding to one before it
     * is set throws NullPointerException on unboxing.
     */
    private Integer EnjoyCount;
    private Integer ShareCount;
    private Integer LikeCount;
    private Integer CommentCount;
    private String CommentContent;
    private Integer UserId;
    private String SingerInfo;
    /**
     * A Boolean object with three states (true, false and null); using it directly in an if test
     * throws NullPointerException when it is null.
     */
    private Boolean IsFavoriteByMe;
    private Integer SongScore;
    private Long CreateTime;

    /**
     * Leaves every field null, so each getter returns null until its setter runs.
     */
    public TopSong() {
    }

    /**
     * Sets only id; the other eighteen fields stay null.
     */
    public TopSong(Long id) {
        this.id = id;
    }

    /**
     * Parameters are positional and many share a type. Swapping SongId and SongUri, or LikeCount
     * and CommentCount, compiles but stores the values in the wrong fields.
     */
    public TopSong(Long id, String SongId, String SongUri, String LyricId, String LyricUri, String SongName, String Artist, Long SingTime, Integer SongDuration, Integer EnjoyCount, Integer ShareCount, Integer LikeCount, Integer CommentCount, String CommentContent, Integer UserId, String SingerInfo, Boolean IsFavoriteByMe, Integer SongScore, Long CreateTime) {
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
     * Returns the Boolean object rather than a primitive, so a null passes straight through to the
     * caller.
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

    public Long getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(Long CreateTime) {
        this.CreateTime = CreateTime;
    }

}
