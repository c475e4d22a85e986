/*
 * Plain data holder for one row of the AWARD_MEMBERCARD table. AwardMembercardDao builds these
 * objects from cursor rows and reads their getters when writing. Every field is a nullable wrapper
 * type, so an unset value goes to and from the database as SQL NULL rather than as zero or false.
 */
package com.mirero.app.ktv.dao;

/**
 * Entity holding one prize that is on the member card.
 */
public class AwardMembercard {

    /**
     * Row key. It stays null until the DAO's updateKeyAfterInsert stores the row id the database
     * assigned on insert.
     */
    private Long id;
    private String Name;
    private Integer Num;
    private String Source;
    private Long Expiry;
    private Boolean Expirystatus;
    private String Pic;
    private String AwardKey;
    private Boolean Importable;
    private String Url;
    private Long CreateTime;

    /**
     * Leaves every field null, so the object can be filled afterwards through the setters.
     */
    public AwardMembercard() {
    }

    public AwardMembercard(Long id) {
        this.id = id;
    }

    /**
     * The argument order follows the table's column order, id first and CreateTime last.
     * readEntity relies on this when it passes cursor columns by position, so reordering
     * parameters here would silently shift values between fields of the same type.
     */
    public AwardMembercard(Long id, String Name, Integer Num, String Source, Long Expiry, Boolean Expirystatus, String Pic, String AwardKey, Boolean Importable, String Url, Long CreateTime) {
        this.id = id;
        this.Name = Name;
        this.Num = Num;
        this.Source = Source;
        this.Expiry = Expiry;
        this.Expirystatus = Expirystatus;
        this.Pic = Pic;
        this.AwardKey = AwardKey;
        this.Importable = Importable;
        this.Url = Url;
        this.CreateTime = CreateTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public Integer getNum() {
        return Num;
    }

    public void setNum(Integer Num) {
        this.Num = Num;
    }

    public String getSource() {
        return Source;
    }

    public void setSource(String Source) {
        this.Source = Source;
    }

    public Long getExpiry() {
        return Expiry;
    }

    public void setExpiry(Long Expiry) {
        this.Expiry = Expiry;
    }

    public Boolean getExpirystatus() {
        return Expirystatus;
    }

    public void setExpirystatus(Boolean Expirystatus) {
        this.Expirystatus = Expirystatus;
    }

    public String getPic() {
        return Pic;
    }

    public void setPic(String Pic) {
        this.Pic = Pic;
    }

    public String getAwardKey() {
        return AwardKey;
    }

    public void setAwardKey(String AwardKey) {
        this.AwardKey = AwardKey;
    }

    public Boolean getImportable() {
        return Importable;
    }

    public void setImportable(Boolean Importable) {
        this.Importable = Importable;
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
