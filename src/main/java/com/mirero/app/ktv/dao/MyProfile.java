/*
 * Plain mutable holder for one user profile: an id, a UserId, nickname and photo strings, integer
 * sex, grade, type and counters, and a CreateTime long. Every field is boxed or a String, so null
 * means unset, and each getter and setter reads or replaces exactly one field with no checks.
 */
package com.mirero.app.ktv.dao;

public class MyProfile {

    private Long id;
    /**
     * UserId is an Integer, while id is a Long; they are separate fields, and setting one never
     * fills the other.
     */
    private Integer UserId;
    private String Nickname;
    /**
     * Sex, Grade and Type are Integers here, unlike the String fields of the same names in
     * MyPkHistory.
     */
    private Integer Sex;
    private String Photo;
    private String CoverPhoto;
    private Integer Grade;
    private Integer Type;
    private Integer FanCount;
    private Integer FollowCount;
    private Integer HitCount;
    private Long CreateTime;

    /**
     * Leaves every field null.
     */
    public MyProfile() {}

    public MyProfile(Long id) {
        this.id = id;
    }

    /**
     * Positional arguments follow field declaration order; Nickname, Photo and CoverPhoto are all
     * Strings, and the Integer arguments sit next to each other, so a swap still compiles.
     */
    public MyProfile(Long id, Integer UserId, String Nickname, Integer Sex, String Photo, String CoverPhoto, Integer Grade, Integer Type, Integer FanCount, Integer FollowCount, Integer HitCount, Long CreateTime) {
        this.id = id;
        this.UserId = UserId;
        this.Nickname = Nickname;
        this.Sex = Sex;
        this.Photo = Photo;
        this.CoverPhoto = CoverPhoto;
        this.Grade = Grade;
        this.Type = Type;
        this.FanCount = FanCount;
        this.FollowCount = FollowCount;
        this.HitCount = HitCount;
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

    public String getNickname() {
        return Nickname;
    }

    public void setNickname(String Nickname) {
        this.Nickname = Nickname;
    }

    /**
     * Returns the boxed value; unboxing a null Sex throws NullPointerException.
     */
    public Integer getSex() {
        return Sex;
    }

    public void setSex(Integer Sex) {
        this.Sex = Sex;
    }

    public String getPhoto() {
        return Photo;
    }

    public void setPhoto(String Photo) {
        this.Photo = Photo;
    }

    public String getCoverPhoto() {
        return CoverPhoto;
    }

    public void setCoverPhoto(String CoverPhoto) {
        this.CoverPhoto = CoverPhoto;
    }

    public Integer getGrade() {
        return Grade;
    }

    public void setGrade(Integer Grade) {
        this.Grade = Grade;
    }

    public Integer getType() {
        return Type;
    }

    public void setType(Integer Type) {
        this.Type = Type;
    }

    public Integer getFanCount() {
        return FanCount;
    }

    public void setFanCount(Integer FanCount) {
        this.FanCount = FanCount;
    }

    public Integer getFollowCount() {
        return FollowCount;
    }

    public void setFollowCount(Integer FollowCount) {
        this.FollowCount = FollowCount;
    }

    public Integer getHitCount() {
        return HitCount;
    }

    public void setHitCount(Integer HitCount) {
        this.HitCount = HitCount;
    }

    public Long getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(Long CreateTime) {
        this.CreateTime = CreateTime;
    }

}
