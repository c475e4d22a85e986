/*
 * Converts a list of Gift objects to and from one string. Each gift is written into a Parcel, its
 * marshalled bytes are Base64-encoded, and the pieces are joined by single spaces. unBoxing splits
 * and decodes in the reverse order, keeping the list order. A null or empty list boxes to "", and
 * a null or empty string gives an empty list.
 */
package com.mirero.app.ktv.model.utils;

import android.os.Parcel;
import android.text.TextUtils;
import android.util.Base64;

import com.mirero.app.ktv.model.Gift;

import java.util.ArrayList;
import java.util.List;

public class GiftBoxingUtils {

	private static final String SPLIT_CHAR = " ";

	public static List<Gift> unBoxing(String str) {

		List<Gift> gifts = new ArrayList<Gift>();

		if (!TextUtils.isEmpty(str)) {
			String[] array = str.split(SPLIT_CHAR);

			for (String string : array) {
				Parcel p = Parcel.obtain();
				byte[] ba = Base64.decode(string, Base64.DEFAULT);
				p.unmarshall(ba, 0, ba.length);
				// unmarshall leaves the read position at the end of the data, so it must be
				// rewound to 0 before readValue can find the gift.
				p.setDataPosition(0);
				Gift gift = (Gift) p.readValue(Gift.class
						.getClassLoader());
				p.recycle();
				gifts.add(gift);
			}
		}

		return gifts;
	}

	public static String boxing(List<Gift> gifts) {
		StringBuffer buffer = new StringBuffer();

		if (gifts != null && !gifts.isEmpty()) {
			for (int index = 0; index < gifts.size(); index++) {
				Parcel p = Parcel.obtain();

				p.writeValue(gifts.get(index));
				buffer.append(Base64.encodeToString(p.marshall(), Base64.DEFAULT));
				p.recycle();

				if (index < gifts.size() - 1) {
					buffer.append(SPLIT_CHAR);
				}
			}
		}

		return buffer.toString();
	}

}
