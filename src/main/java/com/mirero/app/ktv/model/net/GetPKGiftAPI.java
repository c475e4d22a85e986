/*
 * Sends a user id to "/pkgift" and reads back whether the draw won, the remaining count and a text
 * message, all parsed in the response constructor.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取PK币（中奖概率，剩余PK币数量）
 */
public class GetPKGiftAPI extends KTVServerAPI {

    private final static String RELATIVE_URL = "/pkgift";

    private final int mUid;

    /**
     * Constructor
     *
     * @param uid 用户id
     */
    public GetPKGiftAPI(int uid) {
        super(RELATIVE_URL);
        mUid = uid;
    }

    @Override
    protected int getHttpRequestType() {
        return 2;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams ret = super.getRequestParams();
        // The uid is sent as a decimal string on top of the base parameters.
        ret.put("uid", String.valueOf(mUid));
        return ret;
    }

    @Override
    public GetPKGiftAPIResponse parseResponse(JSONObject response) {
        GetPKGiftAPIResponse obj = null;
        try {
            obj = new GetPKGiftAPIResponse(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public class GetPKGiftAPIResponse extends BasicResponse {

        public final boolean bingo;     //是否中奖成功
        public final int num;           //中奖后剩余PK币数量
        public final String msg;        //分享文案

        public GetPKGiftAPIResponse(JSONObject response) throws JSONException {
            super(response);
            // Only the value 1 counts as a win. "bingo" and "msg" are required, while "num" falls
            // back to 0 when absent.
            this.bingo = response.getInt("bingo") == 1;
            this.num = response.optInt("num");
            this.msg = response.getString("msg");
        }
    }
}
