/*
 * Mutable per-user room history record with the same room, venue, check-in, password, start-time
 * and photo fields as KTVRoomHistory, plus the owning user's id and a song count. Each constructor
 * either fills fields positionally or fills none beyond id. Setters overwrite single fields, and
 * getters hand back exactly what was stored. Nothing is checked or derived, so unset fields read
 * null.
 */
package com.mirero.app.ktv.dao;

public class MyKTVRoomHistory {

    private Long id;
    /**
     * UserId is the only field that ties a record to a user, but the class does not require it. A
     * record built with the no-arg or id-only constructor has a null UserId.
     */
    private Integer UserId;
    private Integer KtvRoomId;
    private String KtvRoomName;
    private String KtvRoomType;
    private Integer KtvId;
    private String KtvName;
    private Integer CheckInCount;
    private String Password;
    private String StartTimeString;
    private String PhotoList;
    /**
     * SongCount is an Integer that stays null until set, so unboxing it for arithmetic before then
     * throws NullPointerException.
     */
    private Integer SongCount;
    private Long CreateTime;

    public MyKTVRoomHistory() {
    }

    public MyKTVRoomHistory(Long id) {
        this.id = id;
    }

    /**
     * The constructor takes thirteen positional parameters with several same-typed runs. When
     * copying from a KTVRoomHistory, UserId goes second and SongCount second-to-last, and the
     * remaining arguments keep their relative order; any other placement shifts values into the
     * wrong fields.
     */
    public MyKTVRoomHistory(Long id, Integer UserId, Integer KtvRoomId, String KtvRoomName, String KtvRoomType, Integer KtvId, String KtvName, Integer CheckInCount, String Password, String StartTimeString, String PhotoList, Integer SongCount, Long CreateTime) {
        this.id = id;
        this.UserId = UserId;
        this.KtvRoomId = KtvRoomId;
        this.KtvRoomName = KtvRoomName;
        this.KtvRoomType = KtvRoomType;
        this.KtvId = KtvId;
        this.KtvName = KtvName;
        this.CheckInCount = CheckInCount;
        this.Password = Password;
        this.StartTimeString = StartTimeString;
        this.PhotoList = PhotoList;
        this.SongCount = SongCount;
        this.CreateTime = CreateTime;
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

    public void setUserId(Integer UserId) {
        this.UserId = UserId;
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

    public Integer getSongCount() {
        return SongCount;
    }

    public void setSongCount(Integer SongCount) {
        this.SongCount = SongCount;
    }

    public Long getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(Long CreateTime) {
        this.CreateTime = CreateTime;
    }

}
