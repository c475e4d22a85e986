/*
 * Plain mutable record of one fan entry. Its nine properties are all nullable wrapper types, read
 * and written through matching getters and setters, and it holds no logic of its own.
 */
package com.mirero.app.ktv.dao;

public class FriendFanInfo {

    /**
     * Null until assigned. Code that unboxes any of these wrapper fields into a primitive must
     * check for null first, or the unboxing throws NullPointerException.
     */
    private Long id;
    private Integer Uid;
    private String PicName;
    private String Nick;
    private Integer Sex;
    private Integer Grade;
    
    private Integer Type;
    
    private Boolean IsFollowed;
    private Long CreateTime;

    /**
     * Leaves every property null.
     */
    public FriendFanInfo() {
    }

    public FriendFanInfo(Long id) {
        this.id = id;
    }

    /**
     * The arguments bind to fields by position only. Same-typed neighbours such as Sex, Grade and
     * Type can be swapped by a caller without any compile error.
     */
    public FriendFanInfo(Long id, Integer Uid, String PicName, String Nick, Integer Sex, Integer Grade, Integer Type, Boolean IsFollowed, Long CreateTime) {
        this.id = id;
        this.Uid = Uid;
        this.PicName = PicName;
        this.Nick = Nick;
        this.Sex = Sex;
        this.Grade = Grade;
        this.Type = Type;
        this.IsFollowed = IsFollowed;
        this.CreateTime = CreateTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getUid() {
        return Uid;
    }

    public void setUid(Integer Uid) {
        this.Uid = Uid;
    }

    public String getPicName() {
        return PicName;
    }

    public void setPicName(String PicName) {
        this.PicName = PicName;
    }

    public String getNick() {
        return Nick;
    }

    public void setNick(String Nick) {
        this.Nick = Nick;
    }

    public Integer getSex() {
        return Sex;
    }

    public void setSex(Integer Sex) {
        this.Sex = Sex;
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

    /**
     * The parameter is lowercase, so the unqualified Type on the left still names the field.
     */
    public void setType(Integer type) {
        Type = type;
    }

    public Boolean getIsFollowed() {
        return IsFollowed;
    }

    public void setIsFollowed(Boolean IsFollowed) {
        this.IsFollowed = IsFollowed;
    }

    public Long getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(Long CreateTime) {
        this.CreateTime = CreateTime;
    }

}
