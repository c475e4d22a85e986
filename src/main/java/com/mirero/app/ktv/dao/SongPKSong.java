/*
 * Holds one song record together with its PK-related fields as a plain mutable object. Three
 * constructors are provided: one with no arguments, one taking only the id, and one taking every
 * field. Each field has a getter and setter that store and return the value with no checks or
 * conversions, and every field is a boxed type, so null stands for a value that was never set. The
 * field set is close to the columns mapped by SongPKChooseSongDao but differs: it adds SingerInfo
 * and ChallengeType and lacks Reason, DrawCount, MyUserId and CurPKSongId, so that DAO's bind and
 * read code does not fit this class.
 */
package com.mirero.app.ktv.dao;

public class SongPKSong {

    /**
     * id is null until something assigns it; the no-argument constructor leaves it and every other
     * field null.
     */
    private Long id;
    private String SongId;
    private String SongUri;
    private String LyricId;
    private String LyricUri;
    private String SongName;
    private String Artist;
    /**
     * SingTime, PKCreateTime and CreateTime are Long, while the durations, counts and scores are
     * Integer, so only the Long fields can hold values above Integer.MAX_VALUE.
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
     * IsFavoriteByMe and IsPK are Boolean objects with three states: true, false and null.
     * Unboxing a null one into a boolean throws NullPointerException.
     */
    private Boolean IsFavoriteByMe;
    private Integer SongScore;
    private Long PKCreateTime;
    private Boolean IsPK;
    private String PKMessage;
    private String PKSongId;
    private Integer LatestPKId;
    private Integer Score;
    private Integer WinCount;
    private Integer LoseCount;
    private String PKId;
    private Integer ChallengeType;
    private Long CreateTime;

    public SongPKSong() {
    }

    /**
     * Sets only id and leaves the other 28 fields null.
     */
    public SongPKSong(Long id) {
        this.id = id;
    }

    /**
     * Takes all 29 fields in their declaration order and stores each argument as given, with no
     * copying or validation. Swapping two arguments of the same type, such as SongId and SongUri,
     * still compiles and puts the values in the wrong fields.
     */
    public SongPKSong(Long id, String SongId, String SongUri, String LyricId, String LyricUri, String SongName, String Artist, Long SingTime, Integer SongDuration, Integer EnjoyCount, Integer ShareCount, Integer LikeCount, Integer CommentCount, String CommentContent, Integer UserId, String SingerInfo, Boolean IsFavoriteByMe, Integer SongScore, Long PKCreateTime, Boolean IsPK, String PKMessage, String PKSongId, Integer LatestPKId, Integer Score, Integer WinCount, Integer LoseCount, String PKId, Integer ChallengeType, Long CreateTime) {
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
        this.PKId = PKId;
        this.ChallengeType = ChallengeType;
        this.CreateTime = CreateTime;
    }

    public Long getId() {
        return id;
    }

    /**
     * Replaces the id directly; nothing in this class ties it to a stored row.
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
     * May return null, so a caller that uses the result directly as a condition, as in if
     * (getIsFavoriteByMe()), throws NullPointerException when the flag was never set.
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

    public String getPKId() {
        return PKId;
    }

    public void setPKId(String PKId) {
        this.PKId = PKId;
    }

    public Integer getChallengeType() {
        return ChallengeType;
    }

    public void setChallengeType(Integer ChallengeType) {
        this.ChallengeType = ChallengeType;
    }

    /**
     * This class fixes no unit or clock for CreateTime; the value comes back exactly as it was set
     * or passed to the constructor.
     */
    public Long getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(Long CreateTime) {
        this.CreateTime = CreateTime;
    }

}
