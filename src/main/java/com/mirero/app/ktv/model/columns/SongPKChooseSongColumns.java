/*
 * Lists the string keys for picking a song to PK with: my user id, the platform song id and the
 * one currently in PK, creation time, win, loss and draw counts, score, message, PK flag, review
 * id, latest opponent, and the reason a PK was not started. Most values match SongPKSongColumns.
 */
package com.mirero.app.ktv.model.columns;

public interface SongPKChooseSongColumns {
	
	//我的用户id
	public static final String COLUMN_MY_USER_ID = "MyUserId";
	//该歌曲在资源平台的唯一id
	public static final String COLUMN_PK_SONG_ID = "PKSongId";
	//当前正在PK中的歌曲的PkSongId
	public static final String COLUMN_CURRENT_PK_SONG_ID = "CurPKSongId";
	//创建时间
	public static final String COLUMN_PK_CREATE_TIME = "PKCreateTime";
	//胜数
	public static final String COLUMN_PK_WIN_COUNT = "WinCount";
	//负数
	public static final String COLUMN_PK_LOSE_COUNT = "LoseCount";
	//用最新的挑战分数来计算
	public static final String COLUMN_PK_SCOLE = "Score";
	//主播消息
	public static final String COLUMN_PK_MESSAGE = "PKMessage";
	//PK标志,0不是PK，1是PK
	public static final String COLUMN_IS_PK = "IsPK";
	//审核的PK歌曲id,要根据该字段进行后续的动作
	public static final String COLUMN_PK_ID = "PKId";
	//用最新一首歌的歌曲id来判断,接下来有用户PK3时对应的uid
	public static final String COLUMN_PK_LATEST_PK_UID = "LatestPKId";
	//主播未发起和消息点下按钮的原因
	public static final String COLUMN_PK_REASON = "Reason";
	/**
	 * Draw tally key, paired with the win and loss keys above.
	 */
	public static final String COLUMN_PK_DRAW_COUNT = "DrawCount";
	
}
