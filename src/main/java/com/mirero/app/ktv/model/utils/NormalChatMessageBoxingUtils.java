/*
 * Converts one ChatMessageNormal to and from a Base64 string of its marshalled Parcel bytes. A
 * null message boxes to an empty string, and a null or empty string unboxes to null.
 */
package com.mirero.app.ktv.model.utils;

import android.os.Parcel;
import android.text.TextUtils;
import android.util.Base64;

import com.mirero.app.ktv.model.chat.ChatMessageNormal;

public class NormalChatMessageBoxingUtils {

	public static ChatMessageNormal unBoxing(String str) {
		ChatMessageNormal chat = null;
		if (!TextUtils.isEmpty(str)) {
			Parcel p = Parcel.obtain();
			byte[] ba = Base64.decode(str, Base64.DEFAULT);
			p.unmarshall(ba, 0, ba.length);
			p.setDataPosition(0);
			// The message class's own loader is passed so readValue can locate its Parcelable
			// creator. The cast assumes the bytes were produced by boxing.
			chat = (ChatMessageNormal) p.readValue(ChatMessageNormal.class.getClassLoader());
			p.recycle();
		}

		return chat;
	}

	public static String boxing(ChatMessageNormal chat) {
		StringBuffer buffer = new StringBuffer();
		if (chat != null) {
			Parcel p = Parcel.obtain();
			p.writeValue(chat);
			buffer.append(Base64.encodeToString(p.marshall(), Base64.DEFAULT));
			p.recycle();
		}

		return buffer.toString();
	}

}
