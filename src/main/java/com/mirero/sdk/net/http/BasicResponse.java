package com.mirero.sdk.net.http;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of a WandaServerAPI: status 0 is success, anything else an error described by msg.
 */
public class BasicResponse {

    public interface APIFinishCallback {
        void OnRemoteApiFinish(BasicResponse response);
    }

    public final int status;

    public final String msg;

    /** true when the error happened on this side (network, timeout, parsing, missing cookie). */
    final boolean mLocalError;

    public BasicResponse(JSONObject json) throws JSONException {
        status = json.getInt("status");
        msg = json.optString("msg");
        mLocalError = false;
    }

    BasicResponse(int status, String msg) {
        this.status = status;
        this.msg = msg;
        mLocalError = true;
    }

    @Override
    public String toString() {
        return "status = " + status + ", msg = " + msg + ", ";
    }
}
