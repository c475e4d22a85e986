/*
 * Lists the string keys for an advertisement entry: id, image address, link, type, position,
 * description and closed flag. The type and position keys hold small integer codes, and the closed
 * key holds a boolean.
 */
package com.mirero.app.ktv.model.columns;

public interface KTVAdvertiseColumns {
	//广告ID
	public static final String COLUMN_ADVERTISE_ID = "AdvertiseId";
	//广告图像地址
	public static final String COLUMN_ADVERTISE_IMAGE = "ImageUrl";
	//广告链接跳转地址
	public static final String COLUMN_ADVERTISE_URL = "Url";
	//广告类型 （0系统帮助教程类型）（1鲜花类型）（2礼物类型）（3包房类型）（4服务类型）（5邀请好友类型）
	public static final String COLUMN_ADVERTISE_TYPE = "AdvertiseType";
	//广告所在的位置 （0代表礼物商城首页 最上方大广告位）（1:代表礼物商城中部的小广告栏）（2：代表商城鲜花模块的大广告位）
	//（3：代表商城鲜花模块的小广告栏）
	public static final String COLUMN_ADVERTISE_POSITION = "Position";
	//广告描述
	public static final String COLUMN_ADVERTISE_DESCRIPTION = "Description";
	//广告是否关闭，true为关闭 默认值是false
	public static final String COLUMN_ADVERTISE_IS_CLOSED = "IsClosed";
}
