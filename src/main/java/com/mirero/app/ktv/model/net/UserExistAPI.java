/*
 * Queries "/userexist" with an olsid and a uid and reduces the reply to one boolean.
 * getRequestParams sends both constructor values as strings. parseResponse returns null when the
 * isexist field is missing or is not a number.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class UserExistAPI extends KTVServerAPI {

    public static final String RELATIVE_URL = "/userexist";

    public final int mOlsid;

    public final String mUid;

    public UserExistAPI(int olsid, String uid) {
        super(RELATIVE_URL);
        mOlsid = olsid;
        mUid = uid;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams ret = super.getRequestParams();
        // Both values are added on top of whatever the base parameters already hold.
        ret.put("olsid", String.valueOf(mOlsid));
        ret.put("uid", String.valueOf(mUid));
        return ret;
    }

    @Override
    public UserExistAPIResponse parseResponse(JSONObject json) {
        UserExistAPIResponse response;
        try {
            response = new UserExistAPIResponse(json);
        } catch (JSONException e) {
            e.printStackTrace();
            response = null;
        }

        return response;
    }

    public class UserExistAPIResponse extends BasicResponse {
        public final boolean isExist;

        public UserExistAPIResponse(JSONObject json) throws JSONException {
            super(json);
            // True only when isexist equals 1; any other integer means false.
            isExist = json.getInt("isexist") == 1;
        }
    }

    @Override
    public int isCookiedRequired() {
        return 0;
    }
}
