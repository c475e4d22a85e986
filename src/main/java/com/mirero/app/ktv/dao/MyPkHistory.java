/*
 * Plain mutable holder for 35 values about one sung song and its PK record: song and lyric
 * identifiers and URIs, counters, PK details, the singer's profile fields and timestamps. Every
 * field is a boxed type or String, so null stands for an absent value, and no method checks,
 * converts or derives anything. Each getter returns one field and each setter replaces it. Objects
 * start empty, with only an id, or fully filled through the positional constructor.
 */
package com.mirero.app.ktv.dao;

public class MyPkHistory {

    /**
     * Null until set through the id-only constructor, the full constructor or setId.
     */
    private Long id;
    private String SongId;
    private String SongUri;
    private String LyricId;
    private String LyricUri;
    private String SongName;
    private String Artist;
    /**
     * SingTime is a Long while SongDuration is an Integer; the code keeps them separate and never
     * relates them.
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
     * Boolean with three states (true, false, null); using getIsFavoriteByMe() directly in a
     * condition unboxes it and throws NullPointerException when it is null.
     */
    private Boolean IsFavoriteByMe;
    private Integer SongScore;
    private Long PKCreateTime;
    /**
     * Same three-state rule as IsFavoriteByMe: check for null before unboxing.
     */
    private Boolean IsPK;
    private String PKMessage;
    private String PKSongId;
    /**
     * LatestPKId is an Integer but PKId below is a String, so the two cannot be compared without
     * converting one of them.
     */
    private Integer LatestPKId;
    /**
     * Score is a field separate from SongScore; setting one never changes the other.
     */
    private Integer Score;
    private Integer WinCount;
    private Integer LoseCount;
    private Integer DrawCount;
    private String PKId;
    private String PicName;
    private String Nick;
    /**
     * Sex, Grade and Type are Strings here but Integers in MyProfile, so copying between the two
     * classes needs an explicit conversion.
     */
    private String Sex;
    private String Grade;
    private String Type;
    private Integer ChallengeType;
    private Long CreateTime;

    /**
     * Leaves all 35 fields null.
     */
    public MyPkHistory() {}

    /**
     * Sets only id; every other field stays null.
     */
    public MyPkHistory(Long id) {
        this.id = id;
    }

    /**
     * Arguments are positional in field declaration order, and many neighbours share a type (for
     * example SongId, SongUri, LyricId, LyricUri are all String), so swapping two still compiles
     * and silently stores values in the wrong fields.
     */
    public MyPkHistory(Long id, String SongId, String SongUri, String LyricId, String LyricUri, String SongName, String Artist, Long SingTime, Integer SongDuration, Integer EnjoyCount, Integer ShareCount, Integer LikeCount, Integer CommentCount, String CommentContent, Integer UserId, String SingerInfo, Boolean IsFavoriteByMe, Integer SongScore, Long PKCreateTime, Boolean IsPK, String PKMessage, String PKSongId, Integer LatestPKId, Integer Score, Integer WinCount, Integer LoseCount, Integer DrawCount, String PKId, String PicName, String Nick, String Sex, String Grade, String Type, Integer ChallengeType, Long CreateTime) {
        // Each argument is stored as given, with no null check or copy.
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
        this.PKCreateTime = PKCreateTime;
        this.IsPK = IsPK;
        this.PKMessage = PKMessage;
        this.PKSongId = PKSongId;
        this.LatestPKId = LatestPKId;
        this.Score = Score;
        this.WinCount = WinCount;
        this.LoseCount = LoseCount;
        this.DrawCount = DrawCount;
        this.PKId = PKId;
        this.PicName = PicName;
        this.Nick = Nick;
        this.Sex = Sex;
        this.Grade = Grade;
        this.Type = Type;
        this.ChallengeType = ChallengeType;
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
     * Returns the boxed value, so it may be null.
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

    public Long getPKCreateTime() {
        return PKCreateTime;
    }

    public void setPKCreateTime(Long PKCreateTime) {
        this.PKCreateTime = PKCreateTime;
    }

    /**
     * May return null, like getIsFavoriteByMe.
     */
    public Boolean getIsPK() {
        return IsPK;
    }

    public void setIsPK(Boolean IsPK) {
        this.IsPK = IsPK;
    }

    public String getPKMessage() {
        return PKMessage;
    }

    public void setPKMessage(String PKMessage) {
        this.PKMessage = PKMessage;
    }

    public String getPKSongId() {
        return PKSongId;
    }

    public void setPKSongId(String PKSongId) {
        this.PKSongId = PKSongId;
    }

    public Integer getLatestPKId() {
        return LatestPKId;
    }

    public void setLatestPKId(Integer LatestPKId) {
        this.LatestPKId = LatestPKId;
    }

    public Integer getScore() {
        return Score;
    }

    public void setScore(Integer Score) {
        this.Score = Score;
    }

    public Integer getWinCount() {
        return WinCount;
    }

    public void setWinCount(Integer WinCount) {
        this.WinCount = WinCount;
    }

    public Integer getLoseCount() {
        return LoseCount;
    }

    public void setLoseCount(Integer LoseCount) {
        this.LoseCount = LoseCount;
    }

    public Integer getDrawCount() {
        return DrawCount;
    }

    public void setDrawCount(Integer DrawCount) {
        this.DrawCount = DrawCount;
    }

    /**
     * Returns the String PKId, not the Integer LatestPKId.
     */
    public String getPKId() {
        return PKId;
    }

    public void setPKId(String PKId) {
        this.PKId = PKId;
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

    public String getSex() {
        return Sex;
    }

    public void setSex(String Sex) {
        this.Sex = Sex;
    }

    public String getGrade() {
        return Grade;
    }

    public void setGrade(String Grade) {
        this.Grade = Grade;
    }

    public String getType() {
        return Type;
    }

    public void setType(String Type) {
        this.Type = Type;
    }

    public Integer getChallengeType() {
        return ChallengeType;
    }

    public void setChallengeType(Integer ChallengeType) {
        this.ChallengeType = ChallengeType;
    }

    public Long getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(Long CreateTime) {
        this.CreateTime = CreateTime;
    }

}
