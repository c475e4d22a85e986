/*
 * Lists the string keys for a user's PK entry on one song: uid, score, reason, two song ids,
 * creation time, PK-ability flag, win, loss and draw counts, latest opponent and message, song
 * details as JSON, and song name.
 */
package com.mirero.app.ktv.model.columns;

public interface MySongPkInfoColumns {
	
	public static final String COLUMN_UID = "Uid";
	public static final String COLUMN_SCORE = "Score";
	public static final String COLUMN_REASON = "Reason";
	public static final String COLUMN_SID = "Sid";
	public static final String COLUMN_SIID = "Siid";//0表示不能PK
	public static final String COLUMN_SONG_CREATE_TIME = "SongCreateTime";
	public static final String COLUMN_PKABLE = "Pkable";
	public static final String COLUMN_WINCNT = "WinCnt";
	public static final String COLUMN_LOSSCNT = "LossCnt";
	public static final String COLUMN_DRAWCNT = "DrawCnt";
	public static final String COLUMN_LATEST_PK_UID = "LatestPkUid";
	/**
	 * The song's details are held under this one key as a single JSON string, not split into
	 * separate keys.
	 */
	public static final String COLUMN_SONG_DETAIL_JSON = "SongDetailJson";
	public static final String COLUMN_LATEST_PK_MSG = "LatestPkMsg";
	public static final String COLUMN_SONG_NAME = "SongName";
	
}
