/*
 * Holds a selected song's values as a mutable bean with eight boxed fields, three constructors,
 * and a getter and setter for each field. Nothing is validated or derived, and every field stays
 * null until it is set.
 */
package com.mirero.app.ktv.dao;

public class SelectedSongInfo {

    private Long id;
    private String SongId;
    private String Name;
    private String Artist;
    private Integer SourceId;
    private Integer Size;
    /**
     * Boxed Boolean, so null, meaning "not set", is a third state next to true and false.
     */
    private Boolean IsLike;
    private Long CreateTime;

    public SelectedSongInfo() {
    }

    public SelectedSongInfo(Long id) {
        this.id = id;
    }

    /**
     * Arguments are assigned by position. SongId, Name and Artist are adjacent Strings, and
     * SourceId and Size are adjacent Integers, so swapped arguments still compile.
     */
    public SelectedSongInfo(Long id, String SongId, String Name, String Artist, Integer SourceId, Integer Size, Boolean IsLike, Long CreateTime) {
        this.id = id;
        this.SongId = SongId;
        this.Name = Name;
        this.Artist = Artist;
        this.SourceId = SourceId;
        this.Size = Size;
        this.IsLike = IsLike;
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

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getArtist() {
        return Artist;
    }

    public void setArtist(String Artist) {
        this.Artist = Artist;
    }

    public Integer getSourceId() {
        return SourceId;
    }

    public void setSourceId(Integer SourceId) {
        this.SourceId = SourceId;
    }

    public Integer getSize() {
        return Size;
    }

    public void setSize(Integer Size) {
        this.Size = Size;
    }

    /**
     * Returns null when never set; unboxing straight into a boolean condition would throw.
     */
    public Boolean getIsLike() {
        return IsLike;
    }

    public void setIsLike(Boolean IsLike) {
        this.IsLike = IsLike;
    }

    public Long getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(Long CreateTime) {
        this.CreateTime = CreateTime;
    }

}
