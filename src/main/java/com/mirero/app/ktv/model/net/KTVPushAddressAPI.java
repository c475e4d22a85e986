/*
 * Requests the push server address for a device. getRequestParams adds the IMEI string under
 * "imei", and parseResponse reads the "ip" string and the "port" integer. It returns null if
 * either key is missing or has the wrong type.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The api to get the IP and port for PUSH.
 *
 *
 */
public class KTVPushAddressAPI extends KTVServerAPI {
    private static final String RELATIVE_URL = "/ktvpushaddr";

    private final String mIMEI;

    public KTVPushAddressAPI(String imei) {
        super(RELATIVE_URL);
        mIMEI = imei;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams ret = super.getRequestParams();
        ret.put("imei", mIMEI);
        return ret;
    }

    public class KTVPushAddressAPIResponse extends BasicResponse {

        public final String ip;

        public final int port;

        public KTVPushAddressAPIResponse(JSONObject json) throws JSONException {
            super(json);
            // Both fields are read unconditionally, so any reply without them parses to null,
            // whatever its status.
            ip = json.getString("ip");
            port = json.getInt("port");
        }
    }

    @Override
    protected KTVPushAddressAPIResponse parseResponse(JSONObject json) {
        KTVPushAddressAPIResponse response;
        try {
            response = new KTVPushAddressAPIResponse(json);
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
