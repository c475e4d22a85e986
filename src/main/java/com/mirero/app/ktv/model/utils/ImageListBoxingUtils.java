package com.mirero.app.ktv.model.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps a list of photo URLs in one column, e.g. the PhotoList of dao.KTVRoom for model.KtvRoom.
 */
public class ImageListBoxingUtils {

	private static final String SPLIT_CHAR = " ";

	/**
	 * Inverse of boxing. A null or "" input gives an empty list.
	 */
	public static List<String> unBoxing(String str) {
		List<String> urls = new ArrayList<String>();
		if (!TextUtils.isEmpty(str)) {
			urls.addAll(Arrays.asList(str.split(SPLIT_CHAR)));
		}
		return urls;
	}

	/**
	 * The URLs joined by single spaces; null or an empty list gives "".
	 */
	public static String boxing(List<String> urls) {
		StringBuffer buffer = new StringBuffer();
		if (urls != null) {
			for (int index = 0; index < urls.size(); index++) {
				buffer.append(urls.get(index));
				if (index < urls.size() - 1) {
					buffer.append(SPLIT_CHAR);
				}
			}
		}
		return buffer.toString();
	}

}
