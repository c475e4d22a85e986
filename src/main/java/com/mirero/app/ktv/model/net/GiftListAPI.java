/*
 * Asks the KTV server for the gift list of one KTV, sending its id as kiid, and parses the data
 * array into Gift objects. getRequestParams adds the id to the base parameters, and parseResponse
 * wraps the reply in GiftListAPIResponse.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.app.ktv.model.Gift;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取KTV的礼物列表
 */
public class GiftListAPI extends KTVServerAPI {

    private static final String RELATIVE_URL = "/giftlist";

    private final int mKtvId;

    public GiftListAPI(int ktvId) {
        super(RELATIVE_URL);
        mKtvId = ktvId;
    }

    @Override
    protected RequestParams getRequestParams() {
        // Starts from the base class's parameters so the common ones stay, then adds the id as its
        // decimal string, e.g. 12 becomes "12".
        RequestParams ret = super.getRequestParams();
        ret.put("kiid", String.valueOf(mKtvId));
        return ret;
    }

    @Override
    protected GiftListAPIResponse parseResponse(JSONObject json) {
        // Stays null when the JSON can't be parsed. The exception is only printed.
        GiftListAPIResponse response = null;
        try {
            response = new GiftListAPIResponse(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    public class GiftListAPIResponse extends BasicResponse {
        // an ArrayList, so that it can be cached as a Serializable
        public final ArrayList<Gift> mGiftList;

        public GiftListAPIResponse(JSONObject json) throws JSONException {
            super(json);
            mGiftList = new ArrayList<Gift>();
            JSONArray dataArray = json.getJSONArray("data");
            for (int i = 0; i < dataArray.length(); i++) {
                mGiftList.add(new Gift(dataArray.getJSONObject(i)));
            }
        }
    }
}
