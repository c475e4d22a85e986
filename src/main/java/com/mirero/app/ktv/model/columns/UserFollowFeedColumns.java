package com.mirero.app.ktv.model.columns;

/**
 * User keys here differ from the info sets: sex and grade are "UserSex" and "UserGrade". Uid, Nick
 * and PicName match.
 */
public interface UserFollowFeedColumns {
	/*用户的uid*/
	public static final String COLUMN_USER_UID = "Uid";
	/*用户的昵称*/
	public static final String COLUMN_USER_NICK = "Nick";
	/*用户的图片名称*/
	public static final String COLUMN_USER_PIC_NAME = "PicName";
	/*用户的性别*/
	public static final String COLUMN_USER_SEX = "UserSex";
	/*用户的等级*/
	public static final String COLUMN_USER_GRADE = "UserGrade";
	/*用户的分数  用户会员的一项属性： 它的虚拟分数*/
	public static final String COLUMN_USET_SCORE = "UserScore";
	/*用户feed类型 这里是选择用户*/
	public static final String COLUMN_USER_TYPE = "UserType";
	/*具体feed的类型 例如 有礼物类型 点唱类型 陪唱类型 赞类型等*/
	public static final String COLUMN_FEED_TYPE = "FeedType";
	/*feed对应的时间, 格式时间如下： 20120426114122*/
	public static final String COLUMN_FEED_TIME = "FeedTime";
}
