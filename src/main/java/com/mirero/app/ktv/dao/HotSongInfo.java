/*
 * Plain mutable holder for one song entry: the constructors set fields, each setter replaces
 * exactly one field, and each getter returns it as stored. All fields are boxed types or String,
 * so a field that was never set reads back as null.
 */
package com.mirero.app.ktv.dao;

public class HotSongInfo {

    private Long id;
    /**
     * SongId is a String while SourceId is an Integer. MyLocalPracticeSong holds SourceId as a
     * String, so copying between the two classes needs an explicit conversion.
     */
    private String SongId;
    private String Name;
    private String Artist;
    private Integer SourceId;
    private Integer Size;
    private Boolean IsLike;
    private Long CreateTime;

    public HotSongInfo() {
    }

    public HotSongInfo(Long id) {
        this.id = id;
    }

    /**
     * Arguments are assigned by position, and SongId, Name and Artist are all String, so passing
     * them out of order compiles and silently swaps the values.
     */
    public HotSongInfo(Long id, String SongId, String Name, String Artist, Integer SourceId, Integer Size, Boolean IsLike, Long CreateTime) {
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
     * Returns a Boolean that may be null. Using it directly as an if condition unboxes it and
     * throws NullPointerException when it was never set.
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
