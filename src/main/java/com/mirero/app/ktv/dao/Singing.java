/*
 * Holds one record of a sung song: song and lyric identifiers and locations, play and social
 * counters, score, and room and venue details. It keeps 24 wrapper-typed fields, so each can be
 * null to mean "no value". There are three constructors (empty, id-only, all fields) and one plain
 * getter and setter per field. No method checks or derives anything; every value is exactly what
 * was last stored.
 */
package com.mirero.app.ktv.dao;

public class Singing {

	/**
	 * Stays null after the no-arg constructor until setId is called.
	 */
	private Long id;
	private String SongId;
	private String SongUri;
	private String LyricId;
	private String LyricUri;
	private String SongName;
	private String Artist;
	/**
	 * SingTime and CreateTime are separate Long fields, and nothing in the class keeps them
	 * related.
	 */
	private Long SingTime;
	private Integer SongDuration;
	/**
	 * The counters are Integer, not int, so null (never set) is distinct from 0. Code that unboxes
	 * them, e.g. getLikeCount() + 1, throws NullPointerException when the field is null.
	 */
	private Integer EnjoyCount;
	private Integer ShareCount;
	private Integer LikeCount;
	private Integer CommentCount;
	private String CommentContent;
	private Integer UserId;
	private String SingerInfo;
	/**
	 * Boolean with three states: true, false, or null. A check written as if (getIsFavoriteByMe())
	 * throws NullPointerException on null.
	 */
	private Boolean IsFavoriteByMe;
	private Integer SongScore;
	/**
	 * Unlike the other fields, this name starts with a lowercase k, while its accessors are
	 * getKtvRoomId and setKtvRoomId. Anything matching fields by exact name has to use the
	 * lowercase spelling.
	 */
	private Integer ktvRoomId;
	private String KtvRoomName;
	private String KtvRoomType;
	private Integer KtvId;
	private String KtvName;
	private Long CreateTime;

	/**
	 * Leaves all 24 fields null.
	 */
	public Singing() {
	}

	/**
	 * Sets only id; the other 23 fields stay null.
	 */
	public Singing(Long id) {
		this.id = id;
	}

	/**
	 * Arguments are assigned in declaration order. Six String parameters run back to back from
	 * SongId to Artist, so passing two of them in swapped order still compiles and silently stores
	 * them in the wrong fields.
	 */
	public Singing(Long id, String SongId, String SongUri, String LyricId,
			String LyricUri, String SongName, String Artist, Long SingTime,
			Integer SongDuration, Integer EnjoyCount, Integer ShareCount,
			Integer LikeCount, Integer CommentCount, String CommentContent,
			Integer UserId, String SingerInfo, Boolean IsFavoriteByMe,
			Integer SongScore, Integer ktvRoomId, String KtvRoomName,
			String KtvRoomType, Integer KtvId, String KtvName, Long CreateTime) {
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
	 * Returns the Boolean wrapper as stored, so callers receive null when the value was never set.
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
