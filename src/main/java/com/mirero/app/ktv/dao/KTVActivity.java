/*
 * Holds one KTVACTIVITY row as plain fields with getters and setters, which KTVActivityDao fills
 * and reads.
 */
package com.mirero.app.ktv.dao;

/**
 * Entity holding one activity of a KTV. StartTime and EndTime are in milliseconds.
 */
public class KTVActivity {

    /**
     * All fields are boxed types, so null can stand for a NULL column. The id stays null until the
     * DAO writes back the rowid after insert.
     */
    private Long id;
    private String Title;
    private String Photo;
    private String Content;
    private Long StartTime;
    private Long EndTime;
    private String Url;
    private Long CreateTime;

    public KTVActivity() {
    }

    /**
     * The no-argument constructor leaves every field null; this one sets only the id.
     */
    public KTVActivity(Long id) {
        this.id = id;
    }

    /**
     * The argument order is the table's column order, which KTVActivityDao.readEntity relies on
     * when it passes cursor values positionally.
     */
    public KTVActivity(Long id, String Title, String Photo, String Content, Long StartTime, Long EndTime, String Url, Long CreateTime) {
        this.id = id;
        this.Title = Title;
        this.Photo = Photo;
        this.Content = Content;
        this.StartTime = StartTime;
        this.EndTime = EndTime;
        this.Url = Url;
        this.CreateTime = CreateTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getPhoto() {
        return Photo;
    }

    public void setPhoto(String Photo) {
        this.Photo = Photo;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public Long getStartTime() {
        return StartTime;
    }

    public void setStartTime(Long StartTime) {
        this.StartTime = StartTime;
    }

    public Long getEndTime() {
        return EndTime;
    }

    public void setEndTime(Long EndTime) {
        this.EndTime = EndTime;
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
