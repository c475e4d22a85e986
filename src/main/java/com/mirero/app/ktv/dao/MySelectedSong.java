/*
 * Plain mutable holder for one selected song: an id, a song identifier, name, artist, integer
 * source, size and like flag, and a CreateTime long. All fields are boxed or Strings, so any of
 * them may be null, and accessors only read or replace single fields.
 */
package com.mirero.app.ktv.dao;

public class MySelectedSong {

    private Long id;
    private String SongId;
    private String Name;
    private String Artist;
    private Integer SourceId;
    private Integer Size;
    /**
     * IsLike is an Integer, not a Boolean, so callers test it by number and must handle null.
     */
    private Integer IsLike;
    private Long CreateTime;

    public MySelectedSong() {}

    public MySelectedSong(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow field order; SongId, Name and Artist are all Strings, so a swap still
     * compiles.
     */
    public MySelectedSong(Long id, String SongId, String Name, String Artist, Integer SourceId, Integer Size, Integer IsLike, Long CreateTime) {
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

    public Integer getIsLike() {
        return IsLike;
    }

    public void setIsLike(Integer IsLike) {
        this.IsLike = IsLike;
    }

    public Long getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(Long CreateTime) {
        this.CreateTime = CreateTime;
    }

}
