/*
 * Holds one row of the TOP_SONG_TAB_SECTION table as six nullable fields with plain getters and
 * setters, which TopSongTabSectionDao fills and reads.
 */
package com.mirero.app.ktv.dao;

/**
 * Entity holding one section tab of a KTV's charts.
 */
public class TopSongTabSection {

    /**
     * Null until TopSongTabSectionDao's updateKeyAfterInsert sets it to the row id of an insert.
     */
    private Long id;
    private Integer KtvId;
    private Integer Type;
    private String Text;
    private String Url;
    private Long CreateTime;

    /**
     * Leaves every field null; the DAO's three-argument readEntity can then fill it from a cursor.
     */
    public TopSongTabSection() {
    }

    public TopSongTabSection(Long id) {
        this.id = id;
    }

    /**
     * The parameter order matches the arguments TopSongTabSectionDao.readEntity passes: id, KtvId,
     * Type, Text, Url, CreateTime.
     */
    public TopSongTabSection(Long id, Integer KtvId, Integer Type, String Text, String Url, Long CreateTime) {
        this.id = id;
        this.KtvId = KtvId;
        this.Type = Type;
        this.Text = Text;
        this.Url = Url;
        this.CreateTime = CreateTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getKtvId() {
        return KtvId;
    }

    public void setKtvId(Integer KtvId) {
        this.KtvId = KtvId;
    }

    public Integer getType() {
        return Type;
    }

    public void setType(Integer Type) {
        this.Type = Type;
    }

    public String getText() {
        return Text;
    }

    public void setText(String Text) {
        this.Text = Text;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String Url) {
        this.Url = Url;
    }

    public Long getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(Long CreateTime) {
        this.CreateTime = CreateTime;
    }

}
