/*
 * Turns a feed reply into a list of UserFeed objects, one per data entry, each built by
 * UserFeedFactory from the entry's type, creation time and message. JSON errors are not caught
 * here; they propagate to the caller through the throws clause.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.app.ktv.model.feed.UserFeed;
import com.mirero.app.ktv.model.feed.UserFeedFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedListResponse {

	public static List<UserFeed> ParseResponse(JSONObject jsonObject)
			throws JSONException {
		List<UserFeed> feedList = new ArrayList<UserFeed>();

		// The loop is driven by num, not the array length. The assert only runs when assertions
		// are enabled, so a num larger than the array makes getJSONObject throw, and a smaller one
		// silently drops the trailing entries.
		final int count = jsonObject.getInt("num");
		final JSONArray dataArray = jsonObject.getJSONArray("data");
		assert count == dataArray.length();

		for (int i = 0; i < count; i++) {
			final JSONObject dataObj = dataArray.getJSONObject(i);
			final int type = dataObj.getInt("type");
			final String message = dataObj.getString("message");
			// createtime is in seconds and is scaled to milliseconds, so 1400000000 becomes
			// 1400000000000. getLong keeps the product in a long, so it does not overflow an int.
			final long time = dataObj.getLong("createtime") * 1000;
			feedList.add(UserFeedFactory.newUserFeed(type, time, message));
		}

		return feedList;
	}

}
