/*
 * Requests a page of singer categories of one type and maps each JSON entry to a Singer. The
 * constructor requires type, start and num, and it keeps the type. The response stamps that type
 * onto every Singer, so it comes from the request rather than the reply. parseResponse returns
 * null if any entry lacks an expected key.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.app.ktv.dao.Singer;
import com.mirero.sdk.net.http.BasicResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KTVSingerListAPI extends KTVServerAPI {
    private static final String RELATIVE_URL = "/vodsingerlist";

    private final int mSingerType;
    public KTVSingerListAPI(Map<String,Object> args) {
        super(RELATIVE_URL, args, new String[]{"type","start","num"});
        // type must be passed as a String. Other types throw ClassCastException, and non-numeric
        // text throws NumberFormatException.
        mSingerType = Integer.valueOf((String)args.get("type"));
    }

    @Override
    protected KTVSingerListAPIResponse parseResponse(JSONObject rawResult) {
        KTVSingerListAPIResponse response = null;
        try {
            response = new KTVSingerListAPIResponse(rawResult);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    public class KTVSingerListAPIResponse extends BasicResponse {
        public KTVSingerListAPIResponse(JSONObject result) throws JSONException {
            super(result);

            JSONArray dataArray = result.getJSONArray("data");
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject dataObj = dataArray.getJSONObject(i);
                Singer singer = new Singer();
                // Reads the enclosing request's field, so each Singer gets the type that was asked
                // for.
                singer.setSingerType(mSingerType);
                singer.setCategoryId(dataObj.getInt("cid"));
                singer.setCategoryName(dataObj.getString("name"));
                // The hascategory flag is stored as the integer received, without converting it to
                // a boolean.
                singer.setIsHasCategory(dataObj.getInt("hascategory"));
                singer.setPictureSource(dataObj.getString("picsrc"));
                // Each Singer carries the device time at parse, not a server timestamp.
                singer.setCreateTime(System.currentTimeMillis());
                mList.add(singer);
            }
        }
        public final List<Singer> mList = new ArrayList<Singer>();
    }
}
