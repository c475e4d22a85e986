/*
 * Lists the string keys for one PK history entry. The keys fall into three groups: the opponent's
 * profile (id, nickname, picture, sex, grade), the sung song with its counters, lyric and singer
 * data, and the PK record itself (ids, creation time, flag, challenge type, message, win, loss and
 * draw tallies, score, latest opponent). Every constant name and value in SongPKSongColumns also
 * appears here. Several song keys match SongColumns, so the same string names that field in each
 * set. The latest-opponent key's value is "LatestPKId", although its constant name ends in UID.
 */
package com.mirero.app.ktv.model.columns;

public interface MyPkHistoryColumns {
	
	//对方用户id
	public static final String COLUMN_USER_ID = "UserId";
	//pk id 
	public static final String COLUMN_PK_ID = "PKId";
	//对方用户昵称
	public static final String COLUMN_NICK = "Nick";
	//对方用户图片
	public static final String COLUMN_PIC_NAME = "PicName";
	//对方用户性别, 0未知，1男，2女
	public static final String COLUMN_SEX = "Sex";
	//对方用户等级
	public static final String COLUMN_GRADE = "Grade";
	//该歌曲在资源平台的唯一id
	public static final String COLUMN_PK_SONG_ID = "PKSongId";
	//歌曲id
	public static final String COLUMN_SONG_ID = "SongId";
	//歌曲名
	public static final String COLUMN_SONG_NAME = "SongName";
	//歌手
	public static final String COLUMN_SONG_ARTIST = "Artist";
	//演唱时长
	public static final String COLUMN_SONG_DURATION = "SongDuration";
	//倾听数,播放数
	public static final String COLUMN_ENJOY_COUNT = "EnjoyCount";
	//点赞数
	public static final String COLUMN_LIKE_COUNT = "LikeCount";
	//分享数
	public static final String COLUMN_SHARE_COUNT = "ShareCount";
	//评论数
	public static final String COLUMN_COMMENT_COUNT = "CommentCount";
	//判断是否收藏,0未收藏，1已收藏
	public static final String COLUMN_IS_FAVORITE_BY_ME = "IsFavoriteByMe";
	//评论内容
	public static final String COLUMN_COMMENT_CONTENT = "CommentContent";
	//歌词id
	public static final String COLUMN_LYRIC_ID = "LyricId";
	//歌词uri/downUri歌词下载地址
	public static final String COLUMN_LYRIC_URI = "LyricUri";
	//演唱者信息
	public static final String COLUMN_SINGER_INFO = "SingerInfo";
	//演唱时间(毫秒)
	public static final String COLUMN_SING_TIME = "SingTime";
	//演唱分数
	public static final String COLUMN_SONG_SOCRE = "SongScore";
	//歌曲资源uri
	public static final String COLUMN_SONG_URI = "SongUri";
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
	/**
	 * Draw tally key, paired with the win and loss keys. Its constant name is spelled COlUMN, with
	 * a lowercase l, so references must use that exact spelling.
	 */
	public static final String COlUMN_PK_DRAW_COUNT = "DrawCount";
	/**
	 * Key with the bare value "Type", the same string used for the role type in the user profile
	 * and follow key sets.
	 */
	public static final String COLUMN_TYPE = "Type";
	
}
