/*
 * Holds one user record with the same ten wrapper-typed fields as UserFanInfo, except that IsFan
 * takes the place of IsFollowed. Every field can be null to mean "not set". There is no logic
 * beyond three constructors and a getter and setter per field, so nothing checks values or relates
 * fields to each other.
 */
package com.mirero.app.ktv.dao;

public class UserFollowInfo {

    private Long id;
    private Integer Uid;
    private String PicName;
    private String Nick;
    private Integer Sex;
    private Integer Grade;
    private Integer Type;
    /**
     * A Boolean object with three states (true, false and null); unboxing it while null throws
     * NullPointerException.
     */
    private Boolean IsFan;
    private Integer Score;
    private Long CreateTime;

    public UserFollowInfo() {
    }

    /**
     * Sets only id; the other nine fields stay null.
     */
    public UserFollowInfo(Long id) {
        this.id = id;
    }

    /**
     * Arguments are positional, and Uid, Sex, Grade, Type and Score are all Integer, so swapping
     * two of them compiles but stores the values in the wrong fields.
     */
    public UserFollowInfo(Long id, Integer Uid, String PicName, String Nick, Integer Sex, Integer Grade, Integer Type, Boolean IsFan, Integer Score, Long CreateTime) {
        this.id = id;
        this.Uid = Uid;
        this.PicName = PicName;
        this.Nick = Nick;
        this.Sex = Sex;
        this.Grade = Grade;
        this.Type = Type;
        this.IsFan = IsFan;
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

    public Boolean getIsFan() {
        return IsFan;
    }

    public void setIsFan(Boolean IsFan) {
        this.IsFan = IsFan;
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
