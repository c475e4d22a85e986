/*
 * Builds the account creation request for /createuser from sex, nick, an olsid, the OAuth uid,
 * nick and token, and a push token, plus an optional name and password. getRequestParams adds a
 * verifykey hashed from the OAuth token and a fixed suffix, along with clienttype 2. The reply is
 * read into CreateUserAPIResponse, which keeps the server's push token or an empty string. A
 * JSONException during parsing is printed and the method returns null.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.RequestParams;
import com.mirero.sdk.utils.Md5Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateUserAPI extends KTVServerAPI {
    /**
     * url地址
     */
    private static final String RELATIVE_URL = "/createuser";
    
    //请求参数
    private String mName = null;
    /**
     * The name and password stay null unless their setters run, and they must be set before
     * getRequestParams for them to be sent.
     */
    private String mPasswd = null;
    private final int mSex;
    private final String mNick;
    private final int mOlsid;
    private final String mOauthUid;
    private final String mOauthUnick;
    private final String mOauthToken;
    private final String mPushToken;
    
    public CreateUserAPI(
            int sex,
            String nick,
            int olsid,
            String oauthuid,
            String oauthunick,
            String oauthtoken,
            String pushToken) {
        super(RELATIVE_URL);
        mSex = sex;
        mNick = nick;
        mOlsid = olsid;
        mOauthUid = oauthuid;
        mOauthUnick = oauthunick;
        mOauthToken = oauthtoken;
        mPushToken = pushToken;
    }
    
    public void setName(String name) {
        mName = name;
    }
    
    public void setPasswd(String passwd) {
        mPasswd = passwd;
    }
    
    @Override
    public RequestParams getRequestParams() {
        RequestParams ret = super.getRequestParams();
        // A null name or password is left out of the request entirely rather than sent as an empty
        // value.
        if (mName != null) {
            ret.put("name", mName);
        }
        if (mPasswd != null) {
            ret.put("passwd", mPasswd);
        }
        ret.put("sex", String.valueOf(mSex));
        ret.put("nick", mNick);
        ret.put("olsid", String.valueOf(mOlsid));
        ret.put("oauthuid", mOauthUid);
        ret.put("oauthunick", mOauthUnick);
        ret.put("oauthtoken", mOauthToken);
        // This is the MD5 of the token followed by a fixed suffix; a null token is joined as the
        // text "null".
        ret.put("verifykey", Md5Utils.md5(mOauthToken+"ktv.example"));
        ret.put("pushtoken", mPushToken);
        // clientType: 1:酒之家，2:We丫丫
        ret.put("clienttype", String.valueOf(2));
        return ret;
    }
    
    @Override
    public CreateUserAPIResponse parseResponse(JSONObject json) {
        CreateUserAPIResponse response = null;
        try {
            response = new CreateUserAPIResponse(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    public int isCookiedRequired() {
        // Returns cookie code 0, unlike the code 2 that ActiveMemberCardAPI and
        // ConfirmLotteryResultAPI return.
        return 0;
    }

    @Override
    public int getHttpRequestType() {
        return 2;
    }

    public class CreateUserAPIResponse extends BasicResponse {
        public final String pushDeviceToken;

        public CreateUserAPIResponse(JSONObject json) throws JSONException {
            super(json);
            // A reply without "pushtoken" gives an empty string, so pushDeviceToken is never null.
            if (json.has("pushtoken")) {
                pushDeviceToken = json.getString("pushtoken");
            } else {
                pushDeviceToken = "";
            }
        }
    }
}
