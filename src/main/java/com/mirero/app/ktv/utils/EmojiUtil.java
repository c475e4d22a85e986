/*
 * Loads emoji codes from a string array resource and serves them in pages of 24. Each code is
 * resolved to the drawable named "emoji_" plus the code.
 */
package com.mirero.app.ktv.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.mirero.app.ktv.R;

public class EmojiUtil {
	private static final int DEFAULT_PAGE_SIZE = 24;
	private static final String RESOURCES_EMOJI_NAME = "emoji_";
	private int[] mEmojiArray;
	
	private Context mContext;
	
	public EmojiUtil(Context context) {
		mContext = context;
		String[] code = context.getResources().getStringArray(R.array.emoji_code);
		mEmojiArray = new int[code.length];
		for(int i = 0; i < code.length; i++) {
			int intCode = Integer.valueOf(code[i]);
			mEmojiArray[i] = intCode;
		}
	}
	
	public int[] getEmojiArray(int page) {
		// Page 0 covers indexes 0 to 23. A last partial page gets the remainder: 50 codes give
		// page 2 a size of 2.
		int start = page * DEFAULT_PAGE_SIZE;
		int size;
		if((page+1)*DEFAULT_PAGE_SIZE > mEmojiArray.length) {
			size = mEmojiArray.length % DEFAULT_PAGE_SIZE;
		} else {
			size = DEFAULT_PAGE_SIZE;
		}
		int[] array = new int[size];
		for(int i = 0; i < size; i++) {
			array[i] = mEmojiArray[start+i];
		}
		return array;
	}
	
	public int getPageSize() {
		// Ceiling division: 50 codes give 3 pages and 48 give 2.
		return (mEmojiArray.length + DEFAULT_PAGE_SIZE - 1) / DEFAULT_PAGE_SIZE;
	}
	
	public Drawable getEmojiDrawable(int emojiCode) {
		Resources resource = mContext.getResources();
		// Looks up the drawable's resource id by name at runtime.
		int emojiResId = resource.getIdentifier(RESOURCES_EMOJI_NAME + emojiCode, "drawable",
			mContext.getPackageName());
		Drawable drawable = mContext.getResources().getDrawable(emojiResId);
		return (BitmapDrawable) drawable;
	}
	
}
