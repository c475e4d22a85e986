/*
 * Converts one User to and from a Base64 string of its marshalled Parcel bytes. A null user gives
 * an empty string, and a null or empty string gives null.
 */
package com.mirero.app.ktv.model.utils;

import android.os.Parcel;
import android.text.TextUtils;
import android.util.Base64;

import com.mirero.app.ktv.model.User;

public class UserBoxingUtils {

	public static User unBoxing(String str) {
		User user = null;
		if (!TextUtils.isEmpty(str)) {
			Parcel p = Parcel.obtain();
			byte[] ba = Base64.decode(str, Base64.DEFAULT);
			p.unmarshall(ba, 0, ba.length);
			// Rewinding is required because unmarshall leaves the position at the end of the data.
			p.setDataPosition(0);
			user = (User) p.readValue(User.class.getClassLoader());
			p.recycle();
		}

		return user;
	}

	public static String boxing(User user) {
		StringBuffer buffer = new StringBuffer();
		if (user != null) {
			Parcel p = Parcel.obtain();
			p.writeValue(user);
			buffer.append(Base64.encodeToString(p.marshall(), Base64.DEFAULT));
			p.recycle();
		}

		return buffer.toString();
	}

}
