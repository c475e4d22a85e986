/*
 * Holds one visitor entry as a plain value holder: a Long id, a Uid, picture name, nick, sex,
 * grade, type, an IsFollowed flag, a score and a creation time. Its fields follow the same order
 * and types as the columns in UserFollowInfoDao, with IsFollowed where that table has IsFan. Every
 * field is boxed or String and may be null, and nothing is validated.
 */
package com.mirero.app.ktv.dao;

public class UserVisitorInfo {

    private Long id;
    private Integer Uid;
    private String PicName;
    private String Nick;
    private Integer Sex;
    private Integer Grade;
    private Integer Type;
    /**
     * A null IsFollowed means the flag was never set, which is different from false.
     */
    private Boolean IsFollowed;
    private Integer Score;
    private Long CreateTime;

    public UserVisitorInfo() {
    }

    public UserVisitorInfo(Long id) {
        this.id = id;
    }

    /**
     * Parameters follow field order. Sex, Grade and Type are adjacent Integers, so swapping them
     * still compiles but stores each value in the wrong field.
     */
    public UserVisitorInfo(Long id, Integer Uid, String PicName, String Nick, Integer Sex, Integer Grade, Integer Type, Boolean IsFollowed, Integer Score, Long CreateTime) {
        this.id = id;
        this.Uid = Uid;
        this.PicName = PicName;
        this.Nick = Nick;
        this.Sex = Sex;
        this.Grade = Grade;
        this.Type = Type;
        this.IsFollowed = IsFollowed;
        this.Score = Score;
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

    public void setType(Integer Type) {
        this.Type = Type;
    }

    public Boolean getIsFollowed() {
        return IsFollowed;
    }

    public void setIsFollowed(Boolean IsFollowed) {
        this.IsFollowed = IsFollowed;
    }

    public Integer getScore() {
        return Score;
    }

    public void setScore(Integer Score) {
        this.Score = Score;
    }

    public Long getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(Long CreateTime) {
        this.CreateTime = CreateTime;
    }

}
