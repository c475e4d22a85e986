/*
 * Names the string keys for a friend's follow entry, using the same seven constant names and
 * values as FriendFanInfoColumns, so the same string identifies each field in both.
 */
package com.mirero.app.ktv.model.columns;

public interface FriendFollowInfoColumns {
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
	/*这个人是否被关注了*/
	public static final String COLUMN_IS_FOLLOWED = "IsFollowed";
}
