/*
 * Converts a list of Comment objects to and from one string. boxing writes each comment into a
 * Parcel, Base64-encodes the marshalled bytes and joins the pieces with single spaces. unBoxing
 * splits on spaces and reverses each step. A null or empty list boxes to an empty string, and a
 * null or empty string unboxes to an empty list.
 */
package com.mirero.app.ktv.model.utils;

import android.os.Parcel;
import android.text.TextUtils;
import android.util.Base64;

import com.mirero.app.ktv.model.Comment;

import java.util.ArrayList;
import java.util.List;

public class CommentBoxingUtils {

	private static final String SPLIT_CHAR = " ";

	public static List<Comment> unBoxing(String str) {

		List<Comment> comments = new ArrayList<Comment>();

		if (!TextUtils.isEmpty(str)) {
			String[] array = str.split(SPLIT_CHAR);

			for (String string : array) {
				Parcel p = Parcel.obtain();
				byte[] ba = Base64.decode(string, Base64.DEFAULT);
				p.unmarshall(ba, 0, ba.length);
				p.setDataPosition(0);
				Comment comment = (Comment) p.readValue(Comment.class
						.getClassLoader());
				p.recycle();
				comments.add(comment);
			}
		}

		return comments;
	}

	public static String boxing(List<Comment> comments) {
		StringBuffer buffer = new StringBuffer();

		if (comments != null && !comments.isEmpty()) {
			for (int index = 0; index < comments.size(); index++) {
				Parcel p = Parcel.obtain();

				p.writeValue(comments.get(index));
				// Base64.DEFAULT may insert line breaks but never spaces, so splitting on a single
				// space cannot cut one encoded comment apart.
				buffer.append(Base64.encodeToString(p.marshall(), Base64.DEFAULT));
				p.recycle();

				// The separator is skipped after the last item, so three comments produce exactly
				// two spaces.
				if (index < comments.size() - 1) {
					buffer.append(SPLIT_CHAR);
				}
			}
		}

		return buffer.toString();
	}

}
