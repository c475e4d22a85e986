/*
 * Fetches a page of the users someone follows from /userfollow and turns each entry into a
 * FriendFollowInfo, mirroring FriendFanListAPI field for field. The constructor gives the caller's
 * map to the base class with uid, start and num as required keys. parseResponse prints any
 * JSONException and yields null.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.app.ktv.dao.FriendFollowInfo;
import com.mirero.sdk.net.http.BasicResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：关注列表
 * 
 */
public class FriendFollowListAPI extends KTVServerAPI {

	private static final String RELATIVE_URL = "/userfollow";

	public class FriendFollowListAPIResponse extends BasicResponse {

		public final List<FriendFollowInfo> mList;

		public FriendFollowListAPIResponse(JSONObject json) throws JSONException {
			super(json);

			mList = new ArrayList<FriendFollowInfo>();

			// count comes from num, not the array's length. A num of 3 with only 2 data entries
			// makes the third getJSONObject throw, and the whole response is then lost.
			final int count = json.getInt("num");
			final JSONArray userInfoArray = json.getJSONArray("data");

			for (int i = 0; i < count; i++) {
				String nick;
				String picName;
				int sex;
				int grade;
				int type;
				boolean isFollowed;

				final JSONObject jsonObj = userInfoArray.getJSONObject(i);
				final JSONObject userObj = jsonObj.getJSONObject("user");
				final int uid = userObj.getInt("uid");
				// A missing nick or picsrc becomes an empty string. uid, sex, grade and type have
				// no fallback and throw when absent.
				nick = userObj.optString("nick", "");
				picName = userObj.optString("picsrc", "");
				sex = userObj.getInt("sex");
				grade = userObj.getInt("grade");
				type = userObj.getInt("type");
				// The reverse flag is read from the outer entry; 1 sets isFollowed, and any other
				// number clears it.
				isFollowed = jsonObj.getInt("reverse") == 1;

				FriendFollowInfo userInfo = new FriendFollowInfo();

				userInfo.setUid(uid);
				userInfo.setNick(nick);
				userInfo.setPicName(picName);
				userInfo.setSex(sex);
				userInfo.setGrade(grade);
				userInfo.setType(type);
				userInfo.setIsFollowed(isFollowed);
				// Each record is stamped with the device clock at parse time.
				userInfo.setCreateTime(System.currentTimeMillis());

				mList.add(userInfo);

			}

		}
	}

	public FriendFollowListAPI(Map<String, Object> params) {
		super(RELATIVE_URL, params, new String[] { "uid", "start", "num" });
	}

	@Override
	protected FriendFollowListAPIResponse parseResponse(JSONObject json) {
		FriendFollowListAPIResponse response = null;
		try {
			response = new FriendFollowListAPIResponse(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;
	}

}
