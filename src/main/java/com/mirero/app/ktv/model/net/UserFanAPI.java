/*
 * Fetches one page of a user's fans from "/userfan", chosen by uid, start offset and count, and
 * turns each entry into a User plus a flag. getRequestParams sends the three values. The response
 * constructor walks the data array and fills two lists in step, so index i in both lists describes
 * the same fan.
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
 *  粉丝列表接口.
 */
public class UserFanAPI extends KTVServerAPI {

    private final static String RELATIVE_URL = "/userfan";

    private final int mUid;
    private final int mQueryStart;
    private final int mRequestCount;

    public UserFanAPI(int uid, int start, int count) {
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
    protected UserFanAPIResponse parseResponse(JSONObject json) {
        UserFanAPIResponse response;
        try {
            response = new UserFanAPIResponse(json);
        } catch (JSONException e) {
            e.printStackTrace();
            response = null;
        }
        return response;
    }

    public class UserFanAPIResponse extends BasicResponse {
        public final List<User> fanList;
        public final List<Boolean> isFollowedBymyself;

        public UserFanAPIResponse(JSONObject json) throws JSONException {
            super(json);
            // The loop runs num times, not over the array's length. If num is larger than data,
            // getJSONObject throws and parseResponse yields null; if it is smaller, the extra
            // entries are ignored. The assert is only checked when Java assertions are enabled.
            int count = json.getInt("num");
            JSONArray dataArray = json.getJSONArray("data");
            assert (count == dataArray.length());
            
            fanList = new ArrayList<User>();
            isFollowedBymyself = new ArrayList<Boolean>();
            
            for (int i = 0; i < count; i++) {
                JSONObject dataObj = dataArray.getJSONObject(i);
                User user = new User(dataObj.getJSONObject("user"));
                // The reverse flag, where 1 means true, goes into isFollowedBymyself at the same
                // index as the user.
                boolean reverse  = dataObj.getInt("reverse") == 1;
                fanList.add(user);
                isFollowedBymyself.add(reverse);
            }
        }
    }
}
