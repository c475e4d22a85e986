/*
 * Fetches a page of fans from "/userfan" and flattens each entry into a UserFanInfo record. The
 * uid, start and num keys are handed to the base constructor along with the caller's map, rather
 * than built here. parseResponse reads num, walks that many data entries and copies the nested
 * user fields plus the reverse flag into each record.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.app.ktv.dao.UserFanInfo;
import com.mirero.sdk.net.http.BasicResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 参数json key: uid, start, num
public class UserFanListAPI extends KTVServerAPI {

    private final static String RELATIVE_URL = "/userfan";

    public UserFanListAPI(Map<String, Object> params) {
        super(RELATIVE_URL, params, new String[] {"uid", "start", "num"});
    }

    @Override
    protected UserFanListAPIResponse parseResponse(JSONObject json) {
        UserFanListAPIResponse response;
        try {
            response = new UserFanListAPIResponse(json);
        } catch (JSONException e) {
            e.printStackTrace();
            response = null;
        }
        return response;
    }

    public class UserFanListAPIResponse extends BasicResponse {
        public final List<UserFanInfo> mList;

        public UserFanListAPIResponse(JSONObject json) throws JSONException {
            super(json);

            int count = json.getInt("num");
            JSONArray userInfoArray = json.getJSONArray("data");

            mList = new ArrayList<UserFanInfo>();
            // num bounds the loop: a num larger than the data array makes getJSONObject throw, and
            // the whole page comes back null.
            for (int i = 0; i < count; i++) {
                JSONObject jsonObj = userInfoArray.getJSONObject(i);
                JSONObject userObj = jsonObj.getJSONObject("user");
                int uid = userObj.getInt("uid");
                // nick, picsrc and score are optional, giving "", "" and 0 when missing. uid, sex,
                // grade and type must be present or the parse fails.
                String nick = userObj.optString("nick", "");
                String picName = userObj.optString("picsrc", "");

                int sex = userObj.getInt("sex");
                int grade = userObj.getInt("grade");
                int type = userObj.getInt("type");
                int score = userObj.optInt("score");
                boolean reverse  = jsonObj.getInt("reverse") == 1;

                UserFanInfo userInfo = new UserFanInfo();
                userInfo.setUid(uid);
                userInfo.setNick(nick);
                userInfo.setPicName(picName);
                userInfo.setSex(sex);
                userInfo.setGrade(grade);
                userInfo.setType(type);
                userInfo.setScore(score);
                userInfo.setIsFollowed(reverse);
                // Each record is stamped with the local parse time in milliseconds, not a time
                // from the server.
                userInfo.setCreateTime(System.currentTimeMillis());
                mList.add(userInfo);
            }
        }
    }
}
