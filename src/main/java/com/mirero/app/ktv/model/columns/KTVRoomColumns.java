/*
 * Lists the string keys for a KTV private room: venue id and name, room id, type and name, the
 * online users string, and counters for likes, recordings, song requests, check-ins and gifts,
 * plus a photo list. The room id value starts with a lowercase letter, so any exact string match
 * must use "ktvRoomId".
 */
package com.mirero.app.ktv.model.columns;

public interface KTVRoomColumns {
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
	//房中在线用户char串(同多个用户存储使用)
	public static final String COLUMN_CURRENT_USER_IN = "CurrentUserIn";
	//点赞数,房间点赞数
	public static final String COLUMN_LIKE_COUNT = "LikeCount";
	//开启录音标志,演唱数
	public static final String COLUMN_ENJOY_COUNT = "EnjoyCount";
	//包房点歌数,点歌数
	public static final String COLUMN_SONG_COUNT = "SongCount";
	
	//对应协议中字段要一致
	public static final String COLUMN_CHECK_IN_COUNT = "CheckInCount";
	/**
	 * Key for the room's check-in photos; the protocol-matching rule above applies to it as well.
	 */
	public static final String COLUMN_PHOTO_LIST = "PhotoList";
	/**
	 * Gift counter key; its value must also match the protocol field name exactly.
	 */
	public static final String COLUMN_GIFT_COUNT = "GiftCount";
}
