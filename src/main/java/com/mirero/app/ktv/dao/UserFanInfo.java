/*
 * Holds one row of the USER_FAN_INFO table as a mutable object; UserFanInfoDao builds it through
 * the ten-argument constructor or fills it through the setters, and reads it back through the
 * getters when writing. All ten fields are wrapper types, so a SQL NULL maps to a Java null. The
 * id field is the row key: it is null before insert, and the DAO sets it afterwards.
 */
package com.mirero.app.ktv.dao;

public class UserFanInfo {

    private Long id;
    private Integer Uid;
    private String PicName;
    private String Nick;
    private Integer Sex;
    private Integer Grade;
    private Integer Type;
    /**
     * The DAO stores this as INTEGER 1 for true and 0 for false, and reads any nonzero value back
     * as true.
     */
    private Boolean IsFollowed;
    private Integer Score;
    private Long CreateTime;

    public UserFanInfo() {
    }

    /**
     * Sets only id; the other nine fields stay null.
     */
    public UserFanInfo(Long id) {
        this.id = id;
    }

    /**
     * Argument order matches the table's column order, from 0 for id to 9 for CreateTime, and
     * UserFanInfoDao.readEntity relies on that when it passes cursor columns by position.
     */
    public UserFanInfo(Long id, Integer Uid, String PicName, String Nick, Integer Sex, Integer Grade, Integer Type, Boolean IsFollowed, Integer Score, Long CreateTime) {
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
