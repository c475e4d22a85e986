/*
 * Lists the string keys for a practice song kept on the device: id, name, singer, duration, score,
 * file path, upload flag, source id and user uid. The duration value is "Duration", whereas
 * SongColumns uses "SongDuration".
 */
package com.mirero.app.ktv.model.columns;

public interface MyLocalPracticeSongColumns {
	//歌曲编号
	public static final String COLUMN_SONG_ID = "SongId";
	//歌曲名称
	public static final String COLUMN_SONG_NAME = "SongName";
	//歌手
	public static final String COLUMN_SINGER_NAME = "SingerName";
	//演唱时长
	public static final String COLUMN_SONG_DURATION = "Duration";
	//演唱得分
	public static final String COLUMN_SONG_SCORE = "SongScore";
	//歌曲路径
	public static final String COLUMN_SONG_PATH = "SongPath";
	//是否上传
	public static final String COLUMN_IS_UPLOAD = "IsUpload";
	//标志歌的来源 服务端画质资源(恒情爱情 流行 KTV 综艺)
	public static final String COLUMN_SOURCE_ID = "SourceId";
	//用户Uid
	public static final String COLUMN_USER_ID = "UserId";
	
}
