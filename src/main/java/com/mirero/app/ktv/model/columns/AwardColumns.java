/*
 * Defines the string keys for an award record, one constant per field: key, name, picture, coupon
 * link, importability, expiry, quantity, merchant and a 0/1 expiry status.
 */
package com.mirero.app.ktv.model.columns;

public interface AwardColumns {
	/**奖品编号**/
	public static final String COLUMN_AWARD_KEY = "AwardKey";
	/**奖品名称**/
	public static final String COLUMN_NAME = "Name";
	/**图片路径**/
	public static final String COLUMN_PIC = "Pic";
	/**优惠券链接**/
	public static final String COLUMN_URL = "Url";
	/**是否可以导入**/
	public static final String COLUMN_IMPORTABLE = "Importable";
	/**奖券过期时间**/
	public static final String COLUMN_EXPIRY = "Expiry";
	/**数量**/
	public static final String COLUMN_NUM = "Num";
	/**商家**/
	public static final String COLUMN_SOURCE = "Source";
	/**0表示没有过期  1表示过期**/
	public static final String COLUMN_EXPIRYSTATUS = "Expirystatus";
}
