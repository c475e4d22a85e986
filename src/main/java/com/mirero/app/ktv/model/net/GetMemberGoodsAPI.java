/*
 * Calls /getmembergoods on the KTV server and turns the reply into a list of MemberCardGoods.
 * parseResponse builds the nested response class, whose constructor reads the data array in order.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.app.ktv.model.MemberCardGoods;
import com.mirero.sdk.net.http.BasicResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取会籍卡上的优惠券
 */
public class GetMemberGoodsAPI extends KTVServerAPI {

    public final static String RELATIVE_URL = "/getmembergoods";

    public GetMemberGoodsAPI() {
        super(RELATIVE_URL);
    }

    @Override
    public GetMemberGoodsAPIResponse parseResponse(JSONObject response) {
        // Left null when the reply lacks a data array or an entry can't be read, so callers get
        // null rather than an exception and must check for it.
        GetMemberGoodsAPIResponse obj = null;
        try {
            obj = new GetMemberGoodsAPIResponse(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public int isCookiedRequired() {
        return 2;
    }

    public class GetMemberGoodsAPIResponse extends BasicResponse {

        public final List<MemberCardGoods> mList;

        public GetMemberGoodsAPIResponse(JSONObject response) throws JSONException {
            super(response);
            mList = new ArrayList<MemberCardGoods>();
            // getJSONArray throws when data is missing, so an empty list only comes from an empty
            // array.
            JSONArray dataArray = response.getJSONArray("data");
            for (int i = 0; i < dataArray.length(); i++) {
                mList.add(new MemberCardGoods(dataArray.getJSONObject(i)));
            }
        }
    }
}
