/*
 * Mutable holder for one room's state: identifiers for the room and its venue, display names,
 * several running counters and a photo field. Constructors and setters store values as given, with
 * no checks or derived values, so the counters are only as current as the last setter call. Every
 * field is boxed, so a freshly built object reads null everywhere rather than zero.
 */
package com.mirero.app.ktv.dao;

public class KTVRoom {

    private Long id;
    /**
     * Unlike the other fields, this one starts lowercase, but the accessors are still named
     * getKtvRoomId and setKtvRoomId. Because the field is private, renaming it does not affect
     * callers.
     */
    private Integer ktvRoomId;
    private String KtvRoomName;
    private String KtvRoomType;
    private Integer KtvId;
    private String KtvName;
    /**
     * The counters from EnjoyCount down to SongCount are Integer and start as null. Arithmetic
     * such as getLikeCount() + 1 on an object built with the no-arg or id-only constructor
     * therefore throws NullPointerException on unboxing.
     */
    private Integer EnjoyCount;
    private Integer LikeCount;
    private Integer GiftCount;
    /**
     * PhotoList is one String, not a collection, and this class does no splitting or parsing of
     * it.
     */
    private String PhotoList;
    private Integer CurrentUserIn;
    private Integer CheckInCount;
    private Integer SongCount;
    private Long CreateTime;

    public KTVRoom() {
    }

    public KTVRoom(Long id) {
        this.id = id;
    }

    /**
     * The constructor takes fourteen positional parameters. EnjoyCount, LikeCount and GiftCount
     * are three Integers in a row, as are CurrentUserIn, CheckInCount and SongCount. An argument
     * shifted by one place still compiles, so callers must match the field order exactly.
     */
    public KTVRoom(Long id, Integer ktvRoomId, String KtvRoomName, String KtvRoomType, Integer KtvId, String KtvName, Integer EnjoyCount, Integer LikeCount, Integer GiftCount, String PhotoList, Integer CurrentUserIn, Integer CheckInCount, Integer SongCount, Long CreateTime) {
        this.id = id;
        this.ktvRoomId = ktvRoomId;
        this.KtvRoomName = KtvRoomName;
        this.KtvRoomType = KtvRoomType;
        this.KtvId = KtvId;
        this.KtvName = KtvName;
        this.EnjoyCount = EnjoyCount;
        this.LikeCount = LikeCount;
        this.GiftCount = GiftCount;
        this.PhotoList = PhotoList;
        this.CurrentUserIn = CurrentUserIn;
        this.CheckInCount = CheckInCount;
        this.SongCount = SongCount;
        this.CreateTime = CreateTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getKtvRoomId() {
        return ktvRoomId;
    }

    public void setKtvRoomId(Integer ktvRoomId) {
        this.ktvRoomId = ktvRoomId;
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

    public Integer getEnjoyCount() {
        return EnjoyCount;
    }

    public void setEnjoyCount(Integer EnjoyCount) {
        this.EnjoyCount = EnjoyCount;
    }

    public Integer getLikeCount() {
        return LikeCount;
    }

    public void setLikeCount(Integer LikeCount) {
        this.LikeCount = LikeCount;
    }

    public Integer getGiftCount() {
        return GiftCount;
    }

    public void setGiftCount(Integer GiftCount) {
        this.GiftCount = GiftCount;
    }

    public String getPhotoList() {
        return PhotoList;
    }

    public void setPhotoList(String PhotoList) {
        this.PhotoList = PhotoList;
    }

    public Integer getCurrentUserIn() {
        return CurrentUserIn;
    }

    public void setCurrentUserIn(Integer CurrentUserIn) {
        this.CurrentUserIn = CurrentUserIn;
    }

    public Integer getCheckInCount() {
        return CheckInCount;
    }

    public void setCheckInCount(Integer CheckInCount) {
        this.CheckInCount = CheckInCount;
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
