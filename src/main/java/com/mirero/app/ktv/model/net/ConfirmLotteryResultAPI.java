/*
 * Sends the user id to /confirmlotteryresult with request type code 2 and cookie code 2, and adds
 * no response parsing of its own.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.sdk.net.http.RequestParams;

public class ConfirmLotteryResultAPI extends KTVServerAPI {
    /**
     * url地址
     */
    public static final String RELATIVE_URL = "/confirmlotteryresult";
    //请求参数
    private final int mUid;
    
    public ConfirmLotteryResultAPI(int uid) {
        super(RELATIVE_URL);
        this.mUid = uid;
    }
    
    @Override
    public RequestParams getRequestParams() {
        RequestParams ret = super.getRequestParams();
        // The uid is sent as a decimal string.
        ret.put("uid", String.valueOf(mUid ));
        return ret;
    }
    
    @Override
    public int isCookiedRequired() {
        return 2;
    }
    
    @Override
    public int getHttpRequestType() {
        return 2;
    }
}
