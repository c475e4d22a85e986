/*
 * Fetches a page from "/userfollow" and flattens each followed user into a UserFollowInfo record.
 * The caller's params map and the uid, start and num keys go to the base constructor.
 * parseResponse reads num and copies the nested user fields of that many data entries, returning
 * null if any required field is missing.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.app.ktv.dao.UserFollowInfo;
import com.mirero.sdk.net.http.BasicResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 参数json key: uid, start, num
public class UserFollowListAPI extends KTVServerAPI {

    private final static String RELATIVE_URL = "/userfollow";

    public UserFollowListAPI(Map<String, Object> params) {
        super(RELATIVE_URL, params, new String[] {"uid", "start", "num"});
    }

    @Override
    protected UserFollowListAPIResponse parseResponse(JSONObject json) {
        UserFollowListAPIResponse response;
        try {
            response = new UserFollowListAPIResponse(json);
        } catch (JSONException e) {
            e.printStackTrace();
            response = null;
        }
        return response;
    }

    public class UserFollowListAPIResponse extends BasicResponse {
        public final List<UserFollowInfo> mList;

        public UserFollowListAPIResponse(JSONObject json) throws JSONException {
            super(json);

            int count = json.getInt("num");
            JSONArray userInfoArray = json.getJSONArray("data");

            mList = new ArrayList<UserFollowInfo>();
            for (int i = 0; i < count; i++) {
                // Only the user object of each entry is read; the reverse field that UserFollowAPI
                // reads from the same endpoint is not consulted here.
                JSONObject userObj = userInfoArray.getJSONObject(i).getJSONObject("user");
                int uid = userObj.getInt("uid");
                // nick and picsrc fall back to "" when absent; uid, sex, grade and type are
                // required.
                String nick = userObj.optString("nick", "");
                String picName = userObj.optString("picsrc", "");

                int sex = userObj.getInt("sex");
                int grade = userObj.getInt("grade");
                int type = userObj.getInt("type");

                UserFollowInfo userInfo = new UserFollowInfo();
                userInfo.setUid(uid);
                userInfo.setNick(nick);
                userInfo.setPicName(picName);
                userInfo.setSex(sex);
                userInfo.setGrade(grade);
                userInfo.setType(type);
                // isFan is set to true for every record regardless of the reply, and createTime is
                // the local parse time in milliseconds.
                userInfo.setIsFan(true);
                userInfo.setCreateTime(System.currentTimeMillis());
                mList.add(userInfo);
            }
        }
    }
}
