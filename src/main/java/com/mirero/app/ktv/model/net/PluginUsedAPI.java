/*
 * Asks "/ispluginused" which plugins are in use and parses the reply into Plugin objects. The
 * request carries only the base parameters. parseResponse builds a PluginUsedAPIResponse, which
 * reads each "data" element's "enname" and "isused" and also keeps the whole reply as a JSON
 * string.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.app.ktv.model.Plugin;
import com.mirero.sdk.net.http.BasicResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginUsedAPI extends KTVServerAPI {

    private static final String RELATIVE_URL = "/ispluginused";

    public PluginUsedAPI() {
        super(RELATIVE_URL);

    }

    @Override
    protected PluginUsedAPIResponse parseResponse(JSONObject json) {
        PluginUsedAPIResponse ret = null;
        try {
            ret = new PluginUsedAPIResponse(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static class KtvRoomOpenStatus {
        public int mCheckInCount;
        public String mStartTimeString;
        public String mRoomPassword;
    }

    public class PluginUsedAPIResponse extends BasicResponse {

        public final List<Plugin> mList = new ArrayList<Plugin>();
        public final String mListJson;

        public PluginUsedAPIResponse(final JSONObject json) throws JSONException {
            super(json);
            JSONArray array = json.getJSONArray("data");
            final int len = array.length();
            for (int i = 0; i < len; i++) {
                final Plugin entity = new Plugin();
                JSONObject obj = array.getJSONObject(i);
                entity.setmPluginName(obj.getString("enname"));
                // Any nonzero isused counts as available: 0 gives false, while 1 or 2 gives true.
                // A missing key throws, and parseResponse returns null.
                entity.setAvailable(obj.getInt("isused") != 0);
                mList.add(entity);
            }
            // Serialises the entire reply, status fields included, not just the data array.
            mListJson = json.toString();
        }
    }
}
