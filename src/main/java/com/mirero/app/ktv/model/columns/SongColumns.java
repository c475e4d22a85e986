/*
 * Lists the string keys for a sung song: owner, id, name, listen, like, share and comment counts,
 * a favourite flag, comment text, lyric id and address, singer info, sing time, duration, score,
 * artist and song address. Each value matches the same-named key in MyPkHistoryColumns.
 */
package com.mirero.app.ktv.model.columns;

public interface SongColumns {
	
	public static final String COLUMN_USER_ID = "UserId";

	public static final String COLUMN_SONG_ID = "SongId";

	public static final String COLUMN_SONG_NAME = "SongName";

	public static final String COLUMN_ENJOY_COUNT = "EnjoyCount";

	public static final String COLUMN_LIKE_COUNT = "LikeCount";

	public static final String COLUMN_SHARE_COUNT = "ShareCount";

	public static final String COLUMN_COMMENT_COUNT = "CommentCount";

	/**
	 * Favourite flag key; in MyPkHistoryColumns the same key holds 0 for not favourited and 1 for
	 * favourited.
	 */
	public static final String COLUMN_IS_FAVORITE_BY_ME = "IsFavoriteByMe";

	public static final String COLUMN_COMMENT_CONTENT = "CommentContent";
	
	public static final String COLUMN_LYRIC_ID = "LyricId";

	public static final String COLUMN_LYRIC_URI = "LyricUri";

	public static final String COLUMN_SINGER_INFO = "SingerInfo";

	public static final String COLUMN_SING_TIME = "SingTime";

	public static final String COLUMN_SONG_DURATION = "SongDuration";

	public static final String COLUMN_SONG_SCORE = "SongScore";

	public static final String COLUMN_SONG_ARTIST = "Artist";

	public static final String COLUMN_SONG_URI = "SongUri";

}
