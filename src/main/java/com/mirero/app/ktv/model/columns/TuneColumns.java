/*
 * Lists the string keys for a guess-the-song tune: song id, creation time, like flag, name, size,
 * source id and artist.
 */
package com.mirero.app.ktv.model.columns;

public interface TuneColumns {
	//歌曲ID
	public static final String COLUMN_SONG_ID = "SongId";
	//创建时间
	public static final String COLUMN_CREATE_TIME = "CreateTime";
	//是否喜欢
	public static final String COLUMN_IS_LIKE = "IsLike";
	//歌曲名称
	public static final String COLUMN_NAME = "Name";
	//猜歌文件大小（实际上为播放时间性，尚未统一）
	public static final String COLUMN_SIZE = "Size";
	//资源ID（为了链接到下载指定mp3文件）
	public static final String COLUMN_SOURCE_ID = "SourceId";
	//歌手名称
	public static final String COLUMN_ARTIST = "Artist";
}
