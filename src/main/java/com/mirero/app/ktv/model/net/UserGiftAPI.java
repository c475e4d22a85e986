/*
 * Requests a page of the user's gift orders from "/usergiftorder" by start offset, count and
 * status, and turns each data entry into a GiftHistory. getRequestParams sends the three values.
 * parseResponse returns null when the reply lacks num or data, or when an entry fails to parse.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.app.ktv.model.GiftHistory;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  获取用户礼包列表
 */
public class UserGiftAPI extends KTVServerAPI {

    private static final String RELATIVE_URL = "/usergiftorder";

    /**
     * Values a caller can pass as status: STATUS_SEND is sent as "0" and STATUS_ALL as "1".
     */
    public static final int STATUS_SEND = 0;

    public static final int STATUS_ALL = 1;

    private final int mQueryStart;

    private final int mRequestCount;

    private final int mStatus;

    public UserGiftAPI(int start, int count, int status) {
        super(RELATIVE_URL);
        mQueryStart = start;
        mRequestCount = count;
        mStatus = status;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams ret = super.getRequestParams();
        ret.put("start", String.valueOf(mQueryStart));
        ret.put("num", String.valueOf(mRequestCount));
        ret.put("status", String.valueOf(mStatus));
        return ret;
    }

    @Override
    public UserGiftAPIResponse parseResponse(JSONObject json) {
        UserGiftAPIResponse response;
        try {
            response = new UserGiftAPIResponse(json);
        } catch (JSONException e) {
            e.printStackTrace();
            response = null;
        }

        return response;
    }

    public class UserGiftAPIResponse extends BasicResponse{

        public final List<GiftHistory> giftHistoryList;

        public UserGiftAPIResponse(JSONObject json) throws JSONException {
            super(json);
            int count = json.getInt("num");
            JSONArray dataArray = json.getJSONArray("data");
            assert(count == dataArray.length());
            giftHistoryList =  new ArrayList<GiftHistory>();
            // Unlike the num-driven loops in the other list APIs, this loop walks the actual array
            // length. num must still be present but does not bound the result.
            for(int i = 0; i < dataArray.length(); i++){
                JSONObject dataObj = dataArray.getJSONObject(i);
                (giftHistoryList).add(new GiftHistory(dataObj));
            }
        }
    }

    @Override
    public int isCookiedRequired() {
        return 2;
    }
}
