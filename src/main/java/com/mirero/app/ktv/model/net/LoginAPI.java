/*
 * Sends a login request with a name, password, online status and push token, and reads back the
 * push token that the server returns. getRequestParams adds these fields, together with an
 * MD5-derived verify key and a fixed client type, on top of the base parameters. The request
 * returns 0 from isCookiedRequired and 2 from getHttpRequestType.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.RequestParams;
import com.mirero.sdk.utils.Md5Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录接口
 */
public class LoginAPI extends KTVServerAPI {
    private static final String RELATIVE_URL = "/login";

    public LoginAPI(String name, String password, int olstate, String pushToken) {
        // Uses the constructor without an argument map, so no required-parameter check applies and
        // every field is added in getRequestParams.
        super(RELATIVE_URL);
        mName = name;
        mPasswd = password;
        mOlsid = olstate;
        mPushToken = pushToken;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams ret = super.getRequestParams();
        ret.put("name", mName);
        ret.put("passwd", mPasswd);
        // The MD5 digest of the password joined to a fixed suffix, so the key changes whenever the
        // password changes.
        ret.put("verifykey", Md5Utils.md5(mPasswd + "ktv.example"));
        // The online status is sent as decimal text.
        ret.put("olsid", String.valueOf(mOlsid));
        ret.put("pushtoken", mPushToken);
        // Every login sends the same client type value, 2.
        ret.put("clienttype", String.valueOf(2));
        return ret;
    }

    @Override
    public LoginAPIResponse parseResponse(JSONObject rawResult) {
        LoginAPIResponse response = null;
        try {
            response = new LoginAPIResponse(rawResult);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    public int isCookiedRequired() {
        return 0;
    }

    @Override
    public int getHttpRequestType() {
        return 2;
    }

    public class LoginAPIResponse extends BasicResponse {
        public final String pushDeviceToken;
        public LoginAPIResponse(JSONObject result) throws JSONException {
            super(result);
            // getString throws when "pushtoken" is absent, so such a reply makes parseResponse
            // return null.
            pushDeviceToken = result.getString("pushtoken");
        }
    }

    private final String mName;
    private final String mPasswd;
    private final int mOlsid; // online status id
    private final String mPushToken;
}
