/*
 * Names the four string keys for a KTV message: source, type, creation time and body. The body key
 * has the same value as MessageColumns' content key.
 */
package com.mirero.app.ktv.model.columns;

public interface KTVMessageColumns {
	//消息源（用户ID、系统ID等）
	public static final String COLUMN_USER_INFO = "UserInfo";
	//消息类型(普通、运营、系统)
	public static final String COLUMN_MESSAGE_TYPE = "MessageType";
	//创建时间
	public static final String COLUMN_MESSAGE_CREATE_TIME = "MessageCreateTime";
	//消息体内容
	public static final String COLUMN_MESSAGE_CONTENT = "MessageContent";
	
}
