/*
 * Lists the string keys for a stored message: id, title, content, creation, start and end times,
 * redirect type and value, a 0/1 read status, a payload and the owning user id. The content key
 * shares its value with KTVMessageColumns.
 */
package com.mirero.app.ktv.model.columns;

public interface MessageColumns {
	//消息id
	public static final String COLUMN_MESSAGE_ID = "MessageId";
	//消息标题
	public static final String COLUMN_MESSAGE_TITLE = "MessageTitle";
	//消息内容
	public static final String COLUMN_MESSAGE_CONTENT = "MessageContent";
	//消息创建时间
	public static final String COLUMN_CREATE_TIME = "CreateTime";
	//消息开始时间
	public static final String COLUMN_START_TIME = "StartTime";
	//消息结束时间
	public static final String COLUMN_END_TIME = "EndTime";
	//消息跳转类型
	public static final String COLUMN_REDIRECT_TYPE = "RedirectType";
	//消息跳转值
	public static final String COLUMN_REDIRECT_VALUE = "RedirectValue";
	//消息类型,0未读 1已读
	public static final String COLUMN_STATUS = "Status";
	//消息体(记录预留字段OtherMessage中的PayLoad)
	public static final String COLUMN_PAYLOAD = "PayLoad";
	//该消息对应的用户ID
	public static final String COLUMN_USER_ID = "UserId";
	
}
