/*
 * Converts one ChatMessageReceivedGift to and from a single Base64 string of its marshalled Parcel
 * bytes. A null message boxes to an empty string, and a null or empty string unboxes to null. The
 * cast in unBoxing relies on the string having come from boxing.
 */
package com.mirero.app.ktv.model.utils;

import android.os.Parcel;
import android.text.TextUtils;
import android.util.Base64;

import com.mirero.app.ktv.model.chat.ChatMessageReceivedGift;

public class GiftChatMessageBoxingUtils {

	public static ChatMessageReceivedGift unBoxing(String str) {
		ChatMessageReceivedGift chat = null;
		if (!TextUtils.isEmpty(str)) {
			Parcel p = Parcel.obtain();
			byte[] ba = Base64.decode(str, Base64.DEFAULT);
			p.unmarshall(ba, 0, ba.length);
			p.setDataPosition(0);
			chat = (ChatMessageReceivedGift) p.readValue(ChatMessageReceivedGift.class.getClassLoader());
			p.recycle();
		}

		return chat;
	}

	public static String boxing(ChatMessageReceivedGift chat) {
		StringBuffer buffer = new StringBuffer();
		if (chat != null) {
			Parcel p = Parcel.obtain();
			p.writeValue(chat);
			buffer.append(Base64.encodeToString(p.marshall(), Base64.DEFAULT));
			// The bytes are copied into the buffer before recycle returns the Parcel to the pool.
			p.recycle();
		}

		return buffer.toString();
	}

}
