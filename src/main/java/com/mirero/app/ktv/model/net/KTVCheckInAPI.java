/*
 * Checks a KTV password with the server. From the reply it builds a KtvRoom out of the nested
 * "ktv" object, together with a valid flag and a start and an end time. getRequestParams adds the
 * password, and parseResponse returns null if any expected key is absent.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.app.ktv.model.KtvRoom;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * API used to check if the input KTV password is correct.
 *
 *
 */
public class KTVCheckInAPI extends KTVServerAPI {

    private static final String RELATIVE_URL = "/ktvcheckin";

    private final String mPasswd;

    public KTVCheckInAPI(String passwd) {
        super(RELATIVE_URL);
        mPasswd = passwd;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams ret = super.getRequestParams();
        ret.put("passwd", mPasswd);
        return ret;
    }

    public class KTVCheckInAPIResponse extends BasicResponse {

        public final boolean isValid;

        public final KtvRoom ktvRoom;

        public final long startTime;

        public final long endTime;

        public KTVCheckInAPIResponse(JSONObject json) throws JSONException {
            super(json);
            // Only 1 counts as valid. The "ktv" object and both times are still read
            // unconditionally, so a reply lacking them fails to parse even when valid is 0.
            isValid = json.getInt("valid") == 1;

            JSONObject ktv = json.getJSONObject("ktv");
            // The room name and type are passed to the constructor, while the KTV name is set
            // separately on the next line.
            ktvRoom = new KtvRoom(ktv.getInt("kiid"), ktv.getInt("krid"), ktv.getString("roomname"),
                    ktv.getString("roomtype"));
            ktvRoom.setKtvName(ktv.getString("ktvname"));
            // Both times are multiplied by 1000, so 3600 becomes 3600000.
            startTime = json.getLong("starttime") * 1000;
            endTime = json.getLong("endtime") * 1000;
        }
    }

    @Override
    public KTVCheckInAPIResponse parseResponse(JSONObject json) {
        KTVCheckInAPIResponse response;
        try {
            response = new KTVCheckInAPIResponse(json);
        } catch (JSONException e) {
            e.printStackTrace();
            response = null;
        }
        return response;
    }

}
