/*
 * Carries a user profile as a plain value holder: a Long id, user id, nickname, sex, photo and
 * cover photo, grade, type, fan, follow and hit counts, and a creation time. All fields are boxed
 * or String, so each can be null. The class neither checks nor derives any value, and the three
 * counts are stored exactly as passed in, never computed here.
 */
package com.mirero.app.ktv.dao;

public class UserProfile {

    /**
     * Null until it is assigned through setId or a constructor.
     */
    private Long id;
    private Integer UserId;
    private String Nickname;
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
     * Every field starts as null.
     */
    public UserProfile() {
    }

    public UserProfile(Long id) {
        this.id = id;
    }

    /**
     * Arguments are assigned in declaration order. FanCount, FollowCount and HitCount are three
     * adjacent Integer parameters, so swapping them still compiles but puts each count in the
     * wrong field.
     */
    public UserProfile(Long id, Integer UserId, String Nickname, Integer Sex, String Photo, String CoverPhoto, Integer Grade, Integer Type, Integer FanCount, Integer FollowCount, Integer HitCount, Long CreateTime) {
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
