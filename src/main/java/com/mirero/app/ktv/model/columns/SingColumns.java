/*
 * Names five room-identity keys, with the same constant names and values as the first five in
 * KTVRoomColumns, including the lowercase "ktvRoomId".
 */
package com.mirero.app.ktv.model.columns;

public interface SingColumns {
	//ktv包房ID
	public static final String COLUMN_KTV_ID = "KtvId";
	//ktv包房名称
	public static final String COLUMN_KTV_NAME = "KtvName";
	//ktv房间id，也是房主uid
	public static final String COLUMN_KTV_ROOM_ID = "ktvRoomId";
	//ktv房间类型(包房0/演播室1)暂时只有包房满足要求
	public static final String COLUMN_KTV_ROOM_TYPE = "KtvRoomType";
	//ktv房间名称（就是房主的昵称）
	public static final String COLUMN_KTV_ROOM_NAME = "KtvRoomName";
}
