/*
 * Fetches a page of a user's fans from /userfan and converts each entry into a FriendFanInfo. The
 * constructor hands the caller's parameter map to the base class, naming uid, start and num as the
 * required keys. parseResponse builds the response and returns null if any JSONException is thrown
 * while parsing.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.app.ktv.dao.FriendFanInfo;
import com.mirero.sdk.net.http.BasicResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：粉丝列表
 * 
 */
public class FriendFanListAPI extends KTVServerAPI {

	private static final String RELATIVE_URL = "/userfan";

	public class FriendFanListAPIResponse extends BasicResponse {

		public final List<FriendFanInfo> mList;

		public FriendFanListAPIResponse(JSONObject json) throws JSONException {
			super(json);

			mList = new ArrayList<FriendFanInfo>();

			// The loop runs num times over the data array, so num must not exceed the array's
			// length. If it does, getJSONObject throws and the whole response is lost, not just
			// the extra entries.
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
				// nick and picsrc fall back to empty strings. uid, sex, grade, type and the
				// entry-level reverse flag are required, so one missing required key in any entry
				// discards the entire list.
				nick = userObj.optString("nick", "");
				picName = userObj.optString("picsrc", "");
				sex = userObj.getInt("sex");
				grade = userObj.getInt("grade");
				type = userObj.getInt("type");
				// reverse sits beside user rather than inside it; only the value 1 sets isFollowed
				// to true.
				isFollowed = jsonObj.getInt("reverse") == 1;

				FriendFanInfo userInfo = new FriendFanInfo();

				userInfo.setUid(uid);
				userInfo.setNick(nick);
				userInfo.setPicName(picName);
				userInfo.setSex(sex);
				userInfo.setGrade(grade);
				userInfo.setType(type);
				userInfo.setIsFollowed(isFollowed);
				// The creation time is the device clock at the moment of parsing, not a value
				// taken from the reply.
				userInfo.setCreateTime(System.currentTimeMillis());

				mList.add(userInfo);

			}

		}
	}

	public FriendFanListAPI(Map<String, Object> params) {
		super(RELATIVE_URL, params, new String[] { "uid", "start", "num" });
	}

	@Override
	protected FriendFanListAPIResponse parseResponse(JSONObject json) {
		FriendFanListAPIResponse response = null;
		try {
			response = new FriendFanListAPIResponse(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;
	}
}
