/*
 * Fetches the details of one gift order from "/orderdetail" by its id, which is sent as ugoid, and
 * turns the reply into an Order. parseResponse builds an OrderDetailAPIResponse. Its constructor
 * reads the two users, both timestamps, the status, the payment and the "data" gift array, then
 * assembles the Order in one step. Any missing or mistyped key throws JSONException, and
 * parseResponse returns null.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.app.ktv.model.Gift;
import com.mirero.app.ktv.model.Order;
import com.mirero.app.ktv.model.User;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailAPI extends KTVServerAPI{
    private static final String RELATIVE_URL = "/orderdetail";
    private final int mOrderId;

    public OrderDetailAPI(int orderid) {
        super(RELATIVE_URL);
        this.mOrderId = orderid;
    }

    @Override
    protected RequestParams getRequestParams() {
        final RequestParams ret = super.getRequestParams();
        ret.put("ugoid", String.valueOf(mOrderId));
        return ret;
    }

    @Override
    public int isCookiedRequired() {
        return 2;
    }

    @Override
    protected BasicResponse parseResponse(JSONObject json) {
        OrderDetailAPIResponse ret = null;
        try {
            ret = new OrderDetailAPIResponse(json);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public class OrderDetailAPIResponse extends BasicResponse{
    	public final Order order;

    	public OrderDetailAPIResponse(JSONObject json) throws JSONException {
            super(json);
            User user = new User(json.getJSONObject("user"));
            User giftuser = new User(json.getJSONObject("giftuser"));
            // Scaled by 1000 as a seconds-to-milliseconds conversion, so 1400000000 becomes
            // 1400000000000; respondtime below is treated the same way.
            long createtime = json.getLong("createtime") * 1000L;
            long respondtime = json.getLong("respondtime") * 1000L;
            int orderstatus = json.getInt("orderstatus");
            double pay = json.getDouble("pay");
            
            final JSONArray dataArray = json.getJSONArray("data");
            // An empty "data" array yields an order with an empty gift list, not null.
            final List<Gift> giftList = new ArrayList<Gift>();
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject dataObj = dataArray.getJSONObject(i);
                giftList.add(new Gift(dataObj));
            }            
            order = new Order(user, giftuser, createtime, respondtime, orderstatus, pay, giftList);
        }
    }
}
