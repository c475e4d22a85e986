/*
 * Names the three string keys for a KTV venue: its id, city and name.
 */
package com.mirero.app.ktv.model.columns;

public interface KTVInfoColumns {
	//ktv_id
	public static final String COLUMN_KTV_ID = "KtvId";
	//ktv所在的城市
	public static final String COLUMN_KTV_CITY = "KtvCity";
	//ktv名称
	public static final String COLUMN_KTV_NAME = "KtvName";
}
