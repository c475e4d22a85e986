/*
 * Searches users by keyword on /searchuser, one page at a time: start is the offset and count the
 * page size, sent as num. Each data entry wraps a user object, which becomes one User in mList in
 * the order the server gives.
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
 * 按关键字搜索用户
 */
public class SearchUserAPI extends KTVServerAPI {

    private static final String RELATIVE_URL = "/searchuser";

    private final String mKeyword;
    private final int mQueryStart;
    private final int mRequestCount;

    /**
     * Neither the keyword nor the numbers are checked here. They reach the server as strings, e.g.
     * start 20 and count 10 are sent as "20" and "10".
     */
    public SearchUserAPI(String keyword, int start, int count) {
        super(RELATIVE_URL);
        mKeyword = keyword;
        mQueryStart = start;
        mRequestCount = count;
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams ret = super.getRequestParams();
        ret.put("keyword", mKeyword);
        ret.put("start", String.valueOf(mQueryStart));
        ret.put("num", String.valueOf(mRequestCount));
        return ret;
    }

    @Override
    protected SearchUserAPIResponse parseResponse(JSONObject json) {
        // Null when parsing fails. The exception is printed and not passed on.
        SearchUserAPIResponse response = null;
        try {
            response = new SearchUserAPIResponse(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    public class SearchUserAPIResponse extends BasicResponse {
        public final List<User> mList;

        public SearchUserAPIResponse(JSONObject json) throws JSONException {
            super(json);
            mList = new ArrayList<User>();
            JSONArray dataArray = json.getJSONArray("data");
            for (int i = 0; i < dataArray.length(); i++) {
                // An entry without a user object throws, which fails the whole page, not just that
                // entry.
                mList.add(new User(dataArray.getJSONObject(i).getJSONObject("user")));
            }
        }
    }
}
