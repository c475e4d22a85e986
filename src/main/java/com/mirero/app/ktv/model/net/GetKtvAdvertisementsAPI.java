/*
 * Requests the "/getadlist" endpoint with a "kiid" value taken from the caller's map and turns the
 * reply's "data" array into KtvAdvertise entities. The constructor passes the path, the params map
 * and the required key names to KTVServerAPI. parseResponse builds the inner response object,
 * whose constructor does all of the JSON reading.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.app.ktv.dao.KtvAdvertise;
import com.mirero.sdk.net.http.BasicResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetKtvAdvertisementsAPI extends KTVServerAPI {

    private final static String RELATIVE_URL = "/getadlist";

    public GetKtvAdvertisementsAPI(Map<String, Object> requestParams) {
        super(RELATIVE_URL, requestParams, new String[]{
                "kiid"
        });
    }

    @Override
    protected BasicResponse parseResponse(JSONObject response) {
        // A JSONException from any missing or mistyped field is printed and swallowed, so the
        // caller gets null rather than a partial list.
        GetKtvAdvertiseResponse result = null;
        try {
            result = new GetKtvAdvertiseResponse(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public class GetKtvAdvertiseResponse extends BasicResponse {

        /**
         * One entity for each element of "data", in reply order; an empty array gives an empty
         * list.
         */
        public final List<KtvAdvertise> mList;

        public GetKtvAdvertiseResponse(JSONObject response) throws JSONException {
            super(response);
            mList = new ArrayList<KtvAdvertise>();
            JSONArray jsonArray = response.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                KtvAdvertise entity = new KtvAdvertise();
                entity.setAdvertiseId(jsonObj.getInt("aid"));
                entity.setAdvertiseType(jsonObj.getInt("type"));
                entity.setPosition(jsonObj.getInt("position"));
                entity.setDescription(jsonObj.getString("description"));
                entity.setImageUrl(jsonObj.getString("image"));
                entity.setUrl(jsonObj.getString("url"));
                // Each entity starts with its closed flag at 0 and is stamped with the local clock
                // at parse time rather than any server time.
                entity.setIsClosed(0);
                entity.setCreateTime(System.currentTimeMillis());
                mList.add(entity);
            }
        }
    }
}
