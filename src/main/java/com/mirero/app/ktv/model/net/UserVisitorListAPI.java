/*
 * Fetches a page of visitors from /uservisitor and turns the reply into UserVisitorInfo records.
 * The caller's parameter map is handed to the base class together with the key names start and
 * num. parseResponse then builds the response object. Its constructor walks the data array and
 * copies each entry's nested user fields and follow flag into a new record.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.app.ktv.dao.UserVisitorInfo;
import com.mirero.sdk.net.http.BasicResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserVisitorListAPI extends KTVServerAPI {

    private static final String RELATIVE_URL = "/uservisitor";

    public UserVisitorListAPI(Map<String, Object> params) {
        super(RELATIVE_URL, params, new String[] {"start","num"});
    }

    @Override
    protected UserVisitorListAPIResponse parseResponse(JSONObject json) {
        UserVisitorListAPIResponse response;
        try {
            response = new UserVisitorListAPIResponse(json);
        } catch (JSONException e) {
            e.printStackTrace();
            response = null;
        }

        return response;
    }
    
    public class UserVisitorListAPIResponse extends BasicResponse {

        public final List<UserVisitorInfo> mList = new ArrayList<UserVisitorInfo>();

        public UserVisitorListAPIResponse(JSONObject json) throws JSONException {
            super(json);

            // The server-sent num bounds the loop, not the array length. If num is larger than
            // data, getJSONObject throws and parseResponse returns null for the whole page.
            int count = json.getInt("num");
            JSONArray userInfoArray = json.getJSONArray("data");
            
            for (int i = 0; i < count; ++i) {
            	JSONObject jsonObj = userInfoArray.getJSONObject(i);
                JSONObject userObj = jsonObj.getJSONObject("user");
    			// Only an isfollow value of exactly 1 counts as followed; 0 or any other number
    			// gives false.
    			boolean isFollowed = (jsonObj.getInt("isfollow") == 1);
    			
    			UserVisitorInfo userInfo = new UserVisitorInfo();
    			userInfo.setUid(userObj.getInt("uid"));
    			// nick and picsrc fall back to empty strings and score falls back to 0 when
    			// absent. uid, sex, grade and type use getInt, so a missing one throws and fails
    			// the whole parse.
    			userInfo.setNick(userObj.optString("nick", ""));
    			userInfo.setPicName(userObj.optString("picsrc", ""));
    			userInfo.setSex(userObj.getInt("sex"));
    			userInfo.setGrade(userObj.getInt("grade"));
    			userInfo.setType(userObj.getInt("type"));
    			userInfo.setScore(userObj.optInt("score"));
    			userInfo.setIsFollowed(isFollowed);
    			// createTime records when this client parsed the entry, not any time sent by the
    			// server.
    			userInfo.setCreateTime(System.currentTimeMillis());
    		
    			mList.add(userInfo);
            }
        }

    }
}
