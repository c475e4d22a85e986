/*
 * Mutable holder for one user entry that carries a follow flag: constructors fill the fields,
 * setters overwrite them one at a time, and getters return them unchanged. Every field is a boxed
 * type or String, so anything never set stays null, and nothing is validated or derived.
 */
package com.mirero.app.ktv.dao;

public class FriendFollowInfo {

	private Long id;
	private Integer Uid;
	private String PicName;
	private String Nick;
	private Integer Sex;
	private Integer Grade;
	private Integer Type;
    private Boolean IsFollowed;
    private Long CreateTime;

    public FriendFollowInfo() {
    }

    public FriendFollowInfo(Long id) {
        this.id = id;
    }

    /**
     * Arguments are assigned purely by position, and Uid, Sex, Grade and Type are all Integer, so
     * swapped arguments compile and go unnoticed.
     */
    public FriendFollowInfo(Long id, Integer Uid, String PicName, String Nick, Integer Sex, Integer Grade, Integer Type, Boolean IsFollowed, Long CreateTime) {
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
	/**
	 * The assignment works without this. only because the parameter is lowercase and the field is
	 * capitalised. If the parameter were renamed to Uid, this line would assign the parameter to
	 * itself and leave the field untouched.
	 */
	public void setUid(Integer uid) {
		Uid = uid;
	}
	public String getPicName() {
		return PicName;
	}
	public void setPicName(String picName) {
		PicName = picName;
	}
	public String getNick() {
		return Nick;
	}
	public void setNick(String nick) {
		Nick = nick;
	}
	public Integer getSex() {
		return Sex;
	}
	public void setSex(Integer sex) {
		Sex = sex;
	}
	public Integer getGrade() {
		return Grade;
	}
	public void setGrade(Integer grade) {
		Grade = grade;
	}
	public Integer getType() {
		return Type;
	}
	public void setType(Integer type) {
		Type = type;
	}
	public Boolean getIsFollowed() {
		return IsFollowed;
	}
	public void setIsFollowed(Boolean isFollowed) {
		IsFollowed = isFollowed;
	}
	public Long getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(Long createTime) {
		CreateTime = createTime;
	}
}
