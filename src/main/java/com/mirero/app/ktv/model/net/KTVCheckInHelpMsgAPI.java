/*
 * Fetches the check-in help text. getRequestParams adds a fixed client type of "2",
 * getHttpRequestType returns 1, and parseResponse reads the "content" string, returning null if it
 * is missing or not a string.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The api to get the help message from server.
 *
 *
 */
public class KTVCheckInHelpMsgAPI extends KTVServerAPI {

    public static final String RELATIVE_URL = "/checkinhelpmessage";

    public KTVCheckInHelpMsgAPI() {
        super(RELATIVE_URL);
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams params = super.getRequestParams();
        // The client type is a constant, so every instance sends the same value.
        params.put("clienttype", String.valueOf(2));
        return params;
    }

    public class KTVCheckInHelpMsgAPIResponse extends BasicResponse {

        public final String mContent;

        public KTVCheckInHelpMsgAPIResponse(JSONObject json) throws JSONException {
            super(json);

            mContent = json.getString("content");
        }
    }

    @Override
    public KTVCheckInHelpMsgAPIResponse parseResponse(JSONObject json) {
        KTVCheckInHelpMsgAPIResponse response;
        try {
            response = new KTVCheckInHelpMsgAPIResponse(json);
        } catch (JSONException e) {
            e.printStackTrace();
            response = null;
        }
        return response;
    }

    @Override
    public int getHttpRequestType() {
        return 1;
    }
}
