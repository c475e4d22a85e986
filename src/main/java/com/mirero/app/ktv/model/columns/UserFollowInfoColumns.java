package com.mirero.app.ktv.model.columns;

/**
 * Has IsFan where the fan and visitor sets have IsFollowed. All other values match theirs.
 */
public interface UserFollowInfoColumns {
	/*el_userInfo*/
	/*用户的UID*/
	public static final String COLUMN_UID = "Uid";
	/*用户昵称*/
	public static final String COLUMN_NICK = "Nick";
	/*用户图片名称*/
	public static final String COLUMN_PIC_NAME = "PicName";
	/*性别:0未知；1男 ；2女*/
	public static final String COLUMN_SEX = "Sex";
	/*用户等级(虚拟值,服务端传)*/
	public static final String COLUMN_GRADE = "Grade";
	/*用户角色类型（个人、机构.....）*/
	public static final String COLUMN_TYPE = "Type";
	/*这个人的积分*/
	public static final String COLUMN_SCORE = "Score";
	/*不加这个字段表示是关注*/
	/*当IsFan == 0时表示该人我既是他的粉丝也是他的关注*/
	/*当IsFan == 1时表示该人我是他的粉丝而不是他的关注*/
	public static final String COLUMN_IS_FAN= "IsFan";
}
