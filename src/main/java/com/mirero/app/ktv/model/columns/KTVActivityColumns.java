/*
 * Lists the string keys for a KTV activity: title, photo, content, start and end time, and a link
 * whose value "Url" is also used by other key sets here.
 */
package com.mirero.app.ktv.model.columns;

public interface KTVActivityColumns {
	//活动标题
	public static final String COLUMN_ACTIVITY_TITLE = "Title";
	//活动图片
	public static final String COLUMN_ACTIVITY_PHOTO = "Photo";
	//活动内容
	public static final String COLUMN_ACTIVITY_CONTENT = "Content";
	//活动开始时间
	public static final String COLUMN_ACTIVITY_STARTTIME = "StartTime";
	//活动结束时间
	public static final String COLUMN_ACTIVITY_ENDTIME = "EndTime";
	//活动URL
	public static final String COLUMN_ACTIVITY_URL = "Url";
}
