/*
 * Mutable snapshot of one room entry: room and venue identifiers and names, a check-in count, a
 * password string, a start time kept as text, a photo field and a creation stamp. Unlike KTVRoom,
 * it carries no enjoy, like, gift or song counters. Values are stored as given and stay null until
 * set.
 */
package com.mirero.app.ktv.dao;

public class KTVRoomHistory {

    private Long id;
    private Integer KtvRoomId;
    private String KtvRoomName;
    private String KtvRoomType;
    private Integer KtvId;
    private String KtvName;
    /**
     * CheckInCount is an Integer that is null until set, so unboxing it without a null check
     * throws NullPointerException.
     */
    private Integer CheckInCount;
    private String Password;
    /**
     * The start time is held as a String next to the Long CreateTime. No conversion runs between
     * them, so the two can disagree if only one is set.
     */
    private String StartTimeString;
    /**
     * As in KTVRoom, this is a single String with no parsing here.
     */
    private String PhotoList;
    private Long CreateTime;

    public KTVRoomHistory() {
    }

    public KTVRoomHistory(Long id) {
        this.id = id;
    }

    /**
     * The constructor takes eleven positional parameters. KtvRoomName and KtvRoomType are
     * consecutive Strings, and so are Password, StartTimeString and PhotoList, so a shifted
     * argument still compiles and lands in the wrong field.
     */
    public KTVRoomHistory(Long id, Integer KtvRoomId, String KtvRoomName, String KtvRoomType, Integer KtvId, String KtvName, Integer CheckInCount, String Password, String StartTimeString, String PhotoList, Long CreateTime) {
        this.id = id;
        this.KtvRoomId = KtvRoomId;
        this.KtvRoomName = KtvRoomName;
        this.KtvRoomType = KtvRoomType;
        this.KtvId = KtvId;
        this.KtvName = KtvName;
        this.CheckInCount = CheckInCount;
        this.Password = Password;
        this.StartTimeString = StartTimeString;
        this.PhotoList = PhotoList;
        this.CreateTime = CreateTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getKtvRoomId() {
        return KtvRoomId;
    }

    public void setKtvRoomId(Integer KtvRoomId) {
        this.KtvRoomId = KtvRoomId;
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

    public Integer getCheckInCount() {
        return CheckInCount;
    }

    public void setCheckInCount(Integer CheckInCount) {
        this.CheckInCount = CheckInCount;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String Password) {
        this.Password = Password;
    }

    public String getStartTimeString() {
        return StartTimeString;
    }

    public void setStartTimeString(String StartTimeString) {
        this.StartTimeString = StartTimeString;
    }

    public String getPhotoList() {
        return PhotoList;
    }

    public void setPhotoList(String PhotoList) {
        this.PhotoList = PhotoList;
    }

    public Long getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(Long CreateTime) {
        this.CreateTime = CreateTime;
    }

}
