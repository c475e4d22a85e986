/*
 * Lists the string keys for singer entries: picture source, singer type, a 0/1 has-category flag,
 * and the category's id and name.
 */
package com.mirero.app.ktv.model.columns;

public interface SingerColumns {
	//具有类型的歌星（热门歌星/分类歌星）/歌星图片来源
	public static final String COLUMN_PICTURE_SOURCE = "PictureSource";
	
	//歌星类型
	public static final String COLUMN_SINGER_TYPE = "SingerType";
	
	//是否有分类 0没有 1有
	public static final String COLUMN_IS_HAS_CATEGORY = "IsHasCategory";
	
	//歌星分类名ID
	public static final String COLUMN_CATEGORY_ID = "CategoryId";

	//歌星分类名
	public static final String COLUMN_CATEGORY_NAME = "CategoryName";
}
