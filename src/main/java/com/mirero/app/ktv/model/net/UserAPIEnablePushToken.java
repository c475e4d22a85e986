/*
 * Sends a push token and an enable flag to "/enablepushtoken", adding both to the base parameters;
 * the flag is sent as decimal text, so 1 becomes "1".
 */
package com.mirero.app.ktv.model.net;

import com.mirero.sdk.net.http.RequestParams;

public class UserAPIEnablePushToken extends KTVServerAPI{
    /**
       URL请求参数包括以下几项:
    1. pushtoken: Push Token, 类型: string
    2. enable: 是否可用, 类型: int
     */
    
    private static final String RELATIVE_URL = "/enablepushtoken";
    
    private final String mPushToken;
    private final int mEnable;
    public UserAPIEnablePushToken(String pushToken, int enable) {
        super(RELATIVE_URL);
        mPushToken = pushToken;
        mEnable = enable;
    }
    @Override
    protected RequestParams getRequestParams() {
        final RequestParams ret = super.getRequestParams();
        ret.put("pushtoken", mPushToken);
        ret.put("enable",Integer.toString(mEnable));
        return ret;
    }
}
