/*
 * Fetches the activity entries for one KTV and converts each JSON element into a KTVActivity
 * record. parseResponse builds the inner response, whose constructor walks the data array; it
 * returns null on any JSONException.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.app.ktv.dao.KTVActivity;
import com.mirero.sdk.net.http.BasicResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The api to get the advertise message from server.
 *
 *
 */
public class KTVAdvertiseAPI extends KTVServerAPI {

    private static final String RELATIVE_URL = "/ktvactivity";

    public KTVAdvertiseAPI(Map<String, Object> fieldMap) {
        super(RELATIVE_URL, fieldMap, new String[] { "kiid" });
    }

    public class KTVAdvertiseAPIResponse extends BasicResponse {

        public final List<KTVActivity> mList = new ArrayList<KTVActivity>();

        public KTVAdvertiseAPIResponse(JSONObject json) throws JSONException {
            super(json);

            // The loop is bounded by "num", not by the array length. The assert compares the two
            // only when assertions are enabled. If num exceeds the array size, getJSONObject
            // throws and the whole response becomes null; if num is smaller, the extra elements
            // are ignored.
            int count = json.getInt("num");
            JSONArray array = json.getJSONArray("data");

            assert (count == array.length());

            for (int i = 0; i < count; i++) {
                JSONObject obj = array.getJSONObject(i);

                KTVActivity KTVActivity = new KTVActivity();
                KTVActivity.setTitle(obj.getString("title"));
                KTVActivity.setUrl(obj.getString("url"));
                KTVActivity.setPhoto(obj.getString("picsrc"));
                KTVActivity.setContent(obj.getString("content"));
                // Both server times are multiplied by 1000, so a starttime of 1500 is stored as
                // 1500000. Code that compares these values must use the same scale.
                KTVActivity.setStartTime(obj.getLong("starttime") * 1000);
                KTVActivity.setEndTime(obj.getLong("endtime") * 1000);
                // Local time at which the record was built.
                KTVActivity.setCreateTime(System.currentTimeMillis());

                mList.add(KTVActivity);
            }
        }
    }

    @Override
    protected KTVAdvertiseAPIResponse parseResponse(JSONObject json) {
        KTVAdvertiseAPIResponse response;
        try {
            response = new KTVAdvertiseAPIResponse(json);
        } catch (JSONException e) {
            e.printStackTrace();
            response = null;
        }
        return response;
    }
}
