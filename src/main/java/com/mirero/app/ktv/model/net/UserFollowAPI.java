/*
 * Fetches a page of users that a given user follows from "/userfollow", by uid, start offset and
 * count. getRequestParams sends the three values. The response builds a User list and a parallel
 * Boolean list from the data array, where index i in both refers to the same entry; parseResponse
 * returns null on any JSONException.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.app.ktv.model.User;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  用户关注列表请求接口
 */
public class UserFollowAPI extends KTVServerAPI {

    private final static String RELATIVE_URL = "/userfollow";

    private final int mUid;
    private final int mQueryStart;
    private final int mRequestCount;

    public UserFollowAPI(int uid, int start, int count) {
        super(RELATIVE_URL);
        mUid = uid;
        mQueryStart = start;
        mRequestCount = count;
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams ret = super.getRequestParams();
        ret.put("uid", String.valueOf(mUid));
        ret.put("start", String.valueOf(mQueryStart));
        ret.put("num", String.valueOf(mRequestCount));
        return ret;
    }

    @Override
    protected UserFollowAPIResponse parseResponse(JSONObject json) {
        UserFollowAPIResponse response;
        try {
            response = new UserFollowAPIResponse(json);
        } catch (JSONException e) {
            e.printStackTrace();
            response = null;
        }
        return response;
    }

    public class UserFollowAPIResponse extends BasicResponse {
        public final List<User> followList;
        public final List<Boolean> isMyFan;

        public UserFollowAPIResponse(JSONObject json) throws JSONException {
            super(json);
            // num, not the array length, drives the loop. A num above the array size makes
            // getJSONObject throw and the page parses to null; a smaller num drops the tail. The
            // assert only runs with assertions enabled.
            int count = json.getInt("num");
            JSONArray dataArray = json.getJSONArray("data");
            assert (count == dataArray.length());

            followList = new ArrayList<User>();
            isMyFan = new ArrayList<Boolean>();

            for (int i = 0; i < count; i++) {
                JSONObject dataObj = dataArray.getJSONObject(i);
                User user = new User(dataObj.getJSONObject("user"));
                // A reverse of 1 becomes true in isMyFan, kept at the same index as the followed
                // user.
                boolean reverse  = dataObj.getInt("reverse") == 1;

                followList.add(user);
                isMyFan.add(reverse);
            }
        }
    }
}
