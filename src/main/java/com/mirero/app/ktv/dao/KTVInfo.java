/*
 * Mutable holder for one venue record with an id, a name, a city and a creation stamp, filled by a
 * constructor or by setters with no checks; fields that are never set stay null.
 */
package com.mirero.app.ktv.dao;

public class KTVInfo {

    /**
     * id is a Long kept separately from the Integer KtvId, and the class keeps no link between the
     * two values.
     */
    private Long id;
    private Integer KtvId;
    private String KtvName;
    private String KtvCity;
    private Long CreateTime;

    public KTVInfo() {
    }

    public KTVInfo(Long id) {
        this.id = id;
    }

    /**
     * Arguments are assigned by position, and KtvName and KtvCity are both String, so reversing
     * them compiles without error.
     */
    public KTVInfo(Long id, Integer KtvId, String KtvName, String KtvCity, Long CreateTime) {
        this.id = id;
        this.KtvId = KtvId;
        this.KtvName = KtvName;
        this.KtvCity = KtvCity;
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

    public String getKtvName() {
        return KtvName;
    }

    public void setKtvName(String KtvName) {
        this.KtvName = KtvName;
    }

    public String getKtvCity() {
        return KtvCity;
    }

    public void setKtvCity(String KtvCity) {
        this.KtvCity = KtvCity;
    }

    public Long getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(Long CreateTime) {
        this.CreateTime = CreateTime;
    }

}
