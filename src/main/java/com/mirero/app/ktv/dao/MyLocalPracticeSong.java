/*
 * Mutable per-user record of one practice song: identifiers, names, a file path, a score, a
 * duration and an upload marker. Constructors and setters store values untouched and getters
 * return them, so unset fields are null.
 */
package com.mirero.app.ktv.dao;

public class MyLocalPracticeSong {

	private Long id;
	private Integer UserId;
	private String SongId;
	private String SongName;
	private String SingerName;
	/**
	 * SourceId is a String here but an Integer in HotSongInfo. Moving a value between the two
	 * needs an explicit conversion, which can fail on non-numeric text.
	 */
	private String SourceId;
	private String SongPath;
    /**
     * The score is kept as text and Duration as a Long. The class does no parsing, and its code
     * states no unit for Duration.
     */
    private String SongScore;
    private Long Duration;
    private Integer IsUpload;

    public MyLocalPracticeSong() {
    }

    public MyLocalPracticeSong(Long id) {
        this.id = id;
    }

    /**
     * Six String parameters run in a row, from SongId through SongScore, so swapped arguments
     * compile silently and land in the wrong fields.
     */
    public MyLocalPracticeSong(Long id, Integer UserId, String SongId, String SongName, String SingerName, String SourceId, String SongPath, String SongScore, Long Duration, Integer IsUpload) {
        this.id = id;
        this.UserId = UserId;
        this.SongId = SongId;
        this.SongName = SongName;
        this.SingerName = SingerName;
        this.SourceId = SourceId;
        this.SongPath = SongPath;
        this.SongScore = SongScore;
        this.Duration = Duration;
        this.IsUpload = IsUpload;
    }

	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public Integer getUserId() {
		return UserId;
	}
	public void setUserId(Integer userId) {
		UserId = userId;
	}
	public String getSongId() {
		return SongId;
	}
	public void setSongId(String songId) {
		SongId = songId;
	}
	public String getSongName() {
		return SongName;
	}
	public void setSongName(String songName) {
		SongName = songName;
	}
	public String getSingerName() {
		return SingerName;
	}
	public void setSingerName(String singerName) {
		SingerName = singerName;
	}
	public String getSourceId() {
		return SourceId;
	}
	public void setSourceId(String sourceId) {
		SourceId = sourceId;
	}
	public String getSongPath() {
		return SongPath;
	}
	public void setSongPath(String songPath) {
		SongPath = songPath;
	}
	public String getSongScore() {
		return SongScore;
	}
	public void setSongScore(String songScore) {
		SongScore = songScore;
	}
	public Long getDuration() {
		return Duration;
	}
	public void setDuration(Long duration) {
		Duration = duration;
	}
	public Integer getIsUpload() {
		return IsUpload;
	}
	public void setIsUpload(Integer isUpload) {
		IsUpload = isUpload;
	}
}
