/*
 * Lists the string keys for a user profile: id, nickname, photo, sex, follow and fan counts,
 * grade, type and cover photo. The nickname value here is "Nickname", whereas the follow and fan
 * lists use "Nick".
 */
package com.mirero.app.ktv.model.columns;

public interface ProfileDetailColumns {
	
	public static final String COLUMN_USER_ID = "UserId";
	public static final String COLUMN_USER_NICK = "Nickname";
	public static final String COLUMN_USER_PHOTO = "Photo";
	public static final String COLUMN_USER_SEX = "Sex";
	public static final String COLUMN_USER_FOLLOWS_COUNT = "FollowCount";
	public static final String COLUMN_USER_FANS_COUNT = "FanCount";
	public static final String COLUMN_USER_GRADE = "Grade";
	public static final String COLUMN_USER_TYPE = "Type";
	public static final String COLUMN_USER_COVER_PHOTO = "CoverPhoto";
	
}
