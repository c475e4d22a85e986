/*
 * Holds one song entry for a PK contest together with that contest's state. The first 17 fields
 * carry the same song fields as Singing apart from SingerInfo, followed by contest fields such as
 * a win/lose/draw tally, two user ids and several PK identifiers. All 31 fields are wrapper types,
 * so null means "not set". The constructors and accessors store and return values unchanged; no
 * method validates input or links one field to another.
 */
package com.mirero.app.ktv.dao;

public class SongPKChooseSong {

	/**
	 * Null after the no-arg constructor until setId is called.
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
	private Integer UserId;
	private Boolean IsFavoriteByMe;
	/**
	 * SongScore and Score, declared further down, are independent fields: setting one never
	 * updates the other.
	 */
	private Integer SongScore;
	/**
	 * PKCreateTime and CreateTime are separate Long fields, and nothing here orders or compares
	 * them.
	 */
	private Long PKCreateTime;
	/**
	 * Boolean with three states. Code like if (getIsPK()) throws NullPointerException when the
	 * value was never set.
	 */
	private Boolean IsPK;
	private String Reason;
	private String PKMessage;
	/**
	 * PKSongId, PKId and CurPKSongId are Strings, while LatestPKId is an Integer. Comparing across
	 * these types with equals is always false, e.g. Integer.valueOf(5).equals("5"), so one side
	 * has to be converted first.
	 */
	private String PKSongId;
	private Integer LatestPKId;
	private Integer Score;
	/**
	 * WinCount, LoseCount and DrawCount are kept separately with no stored total and no check
	 * against Score. A total has to be summed by the caller, and each count must be non-null
	 * before unboxing.
	 */
	private Integer WinCount;
	private Integer LoseCount;
	private Integer DrawCount;
	private String PKId;
	/**
	 * MyUserId and UserId are independent Integer fields that may hold different values; the class
	 * never compares them.
	 */
	private Integer MyUserId;
	private String CurPKSongId;
	private Long CreateTime;

	/**
	 * Leaves all 31 fields null.
	 */
	public SongPKChooseSong() {
	}

	/**
	 * Sets only id; the other 30 fields stay null.
	 */
	public SongPKChooseSong(Long id) {
		this.id = id;
	}

	/**
	 * Takes all 31 values in declaration order. Same-typed parameters sit next to each other, such
	 * as WinCount, LoseCount and DrawCount, or Reason, PKMessage and PKSongId, so a swapped pair
	 * compiles and lands in the wrong fields.
	 */
	public SongPKChooseSong(Long id, String SongId, String SongUri,
			String LyricId, String LyricUri, String SongName, String Artist,
			Long SingTime, Integer SongDuration, Integer EnjoyCount,
			Integer ShareCount, Integer LikeCount, Integer CommentCount,
			String CommentContent, Integer UserId, Boolean IsFavoriteByMe,
			Integer SongScore, Long PKCreateTime, Boolean IsPK, String Reason,
			String PKMessage, String PKSongId, Integer LatestPKId,
			Integer Score, Integer WinCount, Integer LoseCount,
			Integer DrawCount, String PKId, Integer MyUserId,
			String CurPKSongId, Long CreateTime) {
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
		this.IsFavoriteByMe = IsFavoriteByMe;
		this.SongScore = SongScore;
		this.PKCreateTime = PKCreateTime;
		this.IsPK = IsPK;
		this.Reason = Reason;
		this.PKMessage = PKMessage;
		this.PKSongId = PKSongId;
		this.LatestPKId = LatestPKId;
		this.Score = Score;
		this.WinCount = WinCount;
		this.LoseCount = LoseCount;
		this.DrawCount = DrawCount;
		this.PKId = PKId;
		this.MyUserId = MyUserId;
		this.CurPKSongId = CurPKSongId;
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

	/**
	 * Accepts null as well as true or false, and stores whatever is passed.
	 */
	public void setIsPK(Boolean IsPK) {
		this.IsPK = IsPK;
	}

	public String getReason() {
		return Reason;
	}

	public void setReason(String Reason) {
		this.Reason = Reason;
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

	public String getPKId() {
		return PKId;
	}

	/**
	 * Stores the String as given; no conversion to or from the Integer LatestPKId happens here.
	 */
	public void setPKId(String PKId) {
		this.PKId = PKId;
	}

	public Integer getMyUserId() {
		return MyUserId;
	}

	public void setMyUserId(Integer MyUserId) {
		this.MyUserId = MyUserId;
	}

	public String getCurPKSongId() {
		return CurPKSongId;
	}

	public void setCurPKSongId(String CurPKSongId) {
		this.CurPKSongId = CurPKSongId;
	}

	public Long getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(Long CreateTime) {
		this.CreateTime = CreateTime;
	}

}
