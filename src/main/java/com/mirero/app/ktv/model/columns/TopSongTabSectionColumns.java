/*
 * Names the string keys for one top-song tab: its type, label text, list URL and KTV id.
 */
package com.mirero.app.ktv.model.columns;

public interface TopSongTabSectionColumns {
	// 类型
	public static final String COLUMN_TAB_TYPE = "Type";

	// 播放类型名称
	public static final String COLUMN_TAB_TEXT = "Text";

	// 播放列表的URL
	public static final String COLUMN_TAB_URL = "Url";

	public static final String COLUMN_KTV_ID = "KtvId";

}
