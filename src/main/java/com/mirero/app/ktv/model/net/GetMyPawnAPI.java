/*
 * Requests a user's coin count and finger-guessing statistics from "/pawncnt" with a "uid" taken
 * from the caller's map. The response also carries that uid, copied from the request rather than
 * read from the reply.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.sdk.net.http.BasicResponse;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取人气币
 */
public class GetMyPawnAPI extends KTVServerAPI {

    public final static String RELATIVE_URL = "/pawncnt";

    private final int mUid;

    public GetMyPawnAPI(Map<String, Object> requestParams) {
        super(RELATIVE_URL, requestParams, new String[]{
                "uid",
        });
        // The uid is parsed from the string form of the map value, so either an Integer or a
        // numeric String works. A missing key becomes "null" and makes the constructor throw
        // NumberFormatException.
        mUid = Integer.valueOf(String.valueOf(requestParams.get("uid")));
    }

    @Override
    protected BasicResponse parseResponse(JSONObject response)
            throws JSONException {
        // Although the method declares JSONException, it catches that exception here and returns
        // null instead.
        GetMyPawnAPIResponse obj = null;
        try {
            obj = new GetMyPawnAPIResponse(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public class GetMyPawnAPIResponse extends BasicResponse {

        public final int mUid;             //用户id
        public final int mMyPawnCount;     //人气币数
        public final int mWinCount;        //猜拳总胜数
        public final int mLoseCount;       //猜拳总输数
        public final int mDrawCount;       //猜拳总平数
        public final int mLotteryRemaintimes;  //剩余抽奖次数

        public GetMyPawnAPIResponse(JSONObject response) throws JSONException {
            super(response);
            mUid = GetMyPawnAPI.this.mUid;
            // optInt yields 0 for any absent or non-numeric field, so a sparse reply gives zero
            // counts instead of failing.
            mMyPawnCount = response.optInt("pawncnt");
            mWinCount = response.optInt("wincnt");
            mLoseCount = response.optInt("losscnt");
            mDrawCount = response.optInt("drawcnt");
            mLotteryRemaintimes = response.optInt("remaintimes");
        }
    }
}
