/*
 * Lists the string keys for a room history entry: room and user ids, venue and room names,
 * password, room type, song and check-in counts, check-in photos and a start time stored as a
 * string. Most values match KTVRoomColumns, but the room id here is "KtvRoomId" with a capital K.
 */
package com.mirero.app.ktv.model.columns;

public interface KTVRoomHistoryColumns {
	//PK历史包房id
	public static final String COLUMN_KTV_ROOM_ID = "KtvRoomId";
	//userid用户id
	public static final String COLUMN_USER_ID = "UserId";
	//ktv包房ID
	public static final String COLUMN_KTV_ID = "KtvId";
	//ktv包房名称
	public static final String COLUMN_KTV_NAME = "KtvName";
	//ktv房间名称（就是房主的昵称）
	public static final String COLUMN_KTV_ROOM_NAME = "KtvRoomName";
	//密码
	public static final String COLUMN_PASSWORD = "Password";
	//ktv房间类型(包房0/演播室1)暂时只有包房满足要求
	public static final String COLUMN_KTV_ROOM_TYPE = "KtvRoomType";
	//包房点歌数,点歌数
	public static final String COLUMN_SONG_COUNT = "SongCount";
	//打卡数
	public static final String COLUMN_CHECKIN_COUNT = "CheckInCount";
	//打卡照片
	public static final String COLUMN_PHOTO_LIST = "PhotoList";
	//打开时间
	public static final String COLUMN_START_TIME_STRING = "StartTimeString";
}
