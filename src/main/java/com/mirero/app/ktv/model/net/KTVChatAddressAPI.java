/*
 * Requests the chat server address for one KTV. getRequestParams adds its id under "kiid", and
 * parseResponse reads the "ip" string and the "port" integer. It returns null if either key is
 * missing or has the wrong type.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The api to get the IP and port for chat.
 *
 */
public class KTVChatAddressAPI extends KTVServerAPI {

    private static final String RELATIVE_URL = "/ktvchataddr";

    private final int mKtvId;

    public KTVChatAddressAPI(int ktvid) {
        super(RELATIVE_URL);
        mKtvId = ktvid;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams ret = super.getRequestParams();
        ret.put("kiid", String.valueOf(mKtvId));
        return ret;
    }

    public class KTVChatAddressAPIResponse extends BasicResponse {

        public final String ip;

        public final int port;

        public KTVChatAddressAPIResponse(JSONObject json) throws JSONException {
            super(json);
            // Both fields are read unconditionally, so any reply without them parses to null,
            // whatever its status.
            ip = json.getString("ip");
            port = json.getInt("port");
        }
    }

    @Override
    protected KTVChatAddressAPIResponse parseResponse(JSONObject json) {
        KTVChatAddressAPIResponse response;
        try {
            response = new KTVChatAddressAPIResponse(json);
        } catch (JSONException e) {
            e.printStackTrace();
            response = null;
        }
        return response;
    }

    @Override
    public int isCookiedRequired() {
        return 2;
    }
}
