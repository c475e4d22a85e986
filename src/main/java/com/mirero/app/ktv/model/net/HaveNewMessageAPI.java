/*
 * Asks the server whether new messages exist for a user and device since a given cursor.
 * getRequestParams appends the checked uid, the device id and the cursor to the base parameters.
 * parseResponse wraps the reply in HaveNewMessageAPIResponse and returns null if that constructor
 * throws JSONException.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Api to check whether there are new messages to get.
 *
 */
public class HaveNewMessageAPI extends KTVServerAPI {

    private static final String RELATIVE_URL = "/havenewmessage";

    private final int mCheckUid;

    private final String mDeviceId;

    private final long mCursor;

    public HaveNewMessageAPI(int checkUid, String deviceId, long cursor) {
        super(RELATIVE_URL);
        mCheckUid = checkUid;
        mDeviceId = deviceId;
        mCursor = cursor;
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams ret = super.getRequestParams();
        ret.put("checkuid", String.valueOf(mCheckUid));
        ret.put("deviceid", mDeviceId);
        // The long cursor goes out as its decimal text, so 1234567 becomes "1234567".
        ret.put("cursor", String.valueOf(mCursor));
        return ret;
    }

    public class HaveNewMessageAPIResponse extends BasicResponse {

        public final boolean mHaveNewMessage;

        public HaveNewMessageAPIResponse(JSONObject json) throws JSONException {
            super(json);

            // Only a successful status carries the "havemessage" flag.
            if (status == 0) {
                // Only the value 1 means true and any other integer gives false. A status-0 reply
                // without the key throws, so parseResponse returns null.
                mHaveNewMessage = (json.getInt("havemessage") == 1) ? true : false;
            } else {
                // A non-zero status reports no new messages instead of failing the parse.
                mHaveNewMessage = false;
            }
        }
    }

    @Override
    protected HaveNewMessageAPIResponse parseResponse(JSONObject json) {
        HaveNewMessageAPIResponse response;
        try {
            response = new HaveNewMessageAPIResponse(json);
        } catch (JSONException e) {
            e.printStackTrace();
            response = null;
        }
        return response;
    }

}
