/*
 * Asks "/usercurrentktv" whether the user with the given uid currently has a KTV room, and parses
 * the reply. getRequestParams adds the uid to the base parameters. The inner response reads the
 * exist flag first and only then the nested ktv object; parseResponse returns null on any
 * JSONException.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.app.ktv.model.KtvRoom;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCurrentKtvAPI extends KTVServerAPI {
    private static final String RELATIVE_URL = "/usercurrentktv";

    private final int mUid;

    public UserCurrentKtvAPI(int uid) {
        super(RELATIVE_URL);
        mUid = uid;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams ret = super.getRequestParams();
        ret.put("uid", String.valueOf(mUid));
        return ret;
    }

    @Override
    public UserCurrentKtvAPIResponse parseResponse(JSONObject json) {
        UserCurrentKtvAPIResponse response;
        try {
            response = new UserCurrentKtvAPIResponse(json);
        } catch (JSONException e) {
            e.printStackTrace();
            response = null;
        }

        return response;
    }

    public class UserCurrentKtvAPIResponse extends BasicResponse {
        public final boolean isExist;
        public final KtvRoom mCurrentKtv;
        public final String password;

        public UserCurrentKtvAPIResponse(JSONObject json) throws JSONException {
            super(json);

            // Only the exact value 1 counts as existing; 0, 2 or any other number gives false.
            isExist = json.getInt("exist") == 1;
            // passwd is optional: when the key is absent the password falls back to an empty
            // string instead of throwing.
            password = json.has("passwd") ? json.getString("passwd") : "";

            // The ktv object is read only when exist is 1; otherwise mCurrentKtv stays null, so
            // callers must check isExist or null before using it.
            if (isExist) {
                JSONObject ktv = json.getJSONObject("ktv");
                mCurrentKtv = new KtvRoom(ktv.getInt("kiid"), ktv.getInt("krid"),
                    ktv.getString("roomname"), ktv.getString("roomtype"));
                mCurrentKtv.setKtvName(ktv.getString("ktvname"));
            } else {
                mCurrentKtv = null;
            }
        }
    }

    @Override
    public int isCookiedRequired() {
        return 2;
    }
}
