/*
 * Requests a user's count summary. pawncnt is required, while wincnt and losscnt are optional and
 * default to 0. The uid is added in getRequestParams because this request has no argument map.
 * parseResponse returns null on a JSONException.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取数量我的相关数量信息
 */
public class MyPawnAPI extends KTVServerAPI {
    public static final String RELATIVE_URL = "/pawncnt";

    private final long mUid;

    public MyPawnAPI(long uid) {
        super(RELATIVE_URL);
        mUid = uid;
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams ret = super.getRequestParams();
        // Adds the uid as decimal text on top of the base parameters.
        ret.put("uid", String.valueOf(mUid));
        return ret;
    }

    @Override
    public MyPawnAPIResponse parseResponse(JSONObject rawResult) {
        MyPawnAPIResponse response = null;
        try {
            response = new MyPawnAPIResponse(rawResult);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    public class MyPawnAPIResponse extends BasicResponse {
        public MyPawnAPIResponse(JSONObject result) throws JSONException {
            super(result);

            // getInt throws when "pawncnt" is missing, which makes parseResponse return null.
            // optInt yields 0 for a missing win or loss count.
            mPawnCount = result.getInt("pawncnt");
            mWinCount = result.optInt("wincnt");
            mLossCount = result.optInt("losscnt");
        }

        public final int mPawnCount,mWinCount,mLossCount;
    }
}
