/*
 * Asks "/pushinvitepkuser" to send PK invitations for one song id to a list of friends. The
 * constructor flattens the uid list into one comma-separated string, and getRequestParams adds it
 * together with the song id. The response class keeps only what BasicResponse parses.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PushInvitePkUserAPI extends KTVServerAPI {
    public static final String RELATIVE_URL = "/pushinvitepkuser";

    private final String uids, siid;

    public PushInvitePkUserAPI(List<Integer> friendUids, String siid) {
        super(RELATIVE_URL);
        // Joins without a trailing comma: [3, 17, 42] becomes "3,17,42", a single uid gives "3",
        // and an empty list gives an empty string.
        StringBuilder sb = new StringBuilder();
        int size = friendUids.size();
        for (int i = 0; i < size; i++) {
            sb.append(friendUids.get(i).intValue());
            if (i < size - 1)
                sb.append(",");
        }
        this.uids = sb.toString();
        this.siid = siid;
    }

    @Override
    protected RequestParams getRequestParams() {
        final RequestParams ret = super.getRequestParams();
        ret.put("uids", uids);
        ret.put("siid", siid);
        return ret;
    }

    @Override
    protected int getHttpRequestType() {
        return 2;
    }

    @Override
    protected BasicResponse parseResponse(final JSONObject json) throws JSONException {
        PushInvitePkUserAPIResponse ret = null;
        try {
            ret = new PushInvitePkUserAPIResponse(json);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public class PushInvitePkUserAPIResponse extends BasicResponse {

        public PushInvitePkUserAPIResponse(final JSONObject json) throws JSONException {
            super(json);
        }

    }

}
