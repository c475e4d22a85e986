/*
 * Lists the string keys for a song entered for PK: platform song id, creation time, PK flag,
 * challenge type, message, win and loss counts, score, latest opponent and review id. Each of
 * these constant names and values also appears in MyPkHistoryColumns.
 */
package com.mirero.app.ktv.model.columns;

public interface SongPKSongColumns {
	
	//该歌曲在资源平台的唯一id
	public static final String COLUMN_PK_SONG_ID = "PKSongId";
	//创建时间
	public static final String COLUMN_PK_CREATE_TIME = "PKCreateTime";
	//PK标志,0不是PK，1是PK
	public static final String COLUMN_IS_PK = "IsPK";
	//挑战类型
	public static final String COLUMN_CHALLENGE_TYPE = "ChallengeType";
	//主播消息
	public static final String COLUMN_PK_MESSAGE = "PKMessage";
	//胜数
	public static final String COLUMN_PK_WIN_COUNT = "WinCount";
	//负数
	public static final String COLUMN_PK_LOSE_COUNT = "LoseCount";
	//用最新的挑战分数来计算
	public static final String COLUMN_PK_SCOLE = "Score";
	//用最新一首歌的歌曲id来判断,接下来有用户PK3时对应的uid
	public static final String COLUMN_PK_LATEST_PK_UID = "LatestPKId";
	//审核的PK歌曲id,要根据该字段进行后续的动作
	public static final String COLUMN_PK_ID = "PKId";
	
}
