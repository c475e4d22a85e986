/*
 * Sends a gift request for one or more gifts to a receiving user and room. The constructor only
 * stores its arguments. getRequestParams adds them to the base parameters as strings, turning the
 * gift list into a JSON array string through getGiftJsonString. This class does not override
 * response parsing.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.app.ktv.model.Gift;
import com.mirero.sdk.net.http.RequestParams;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * API to give gifts to other users in KTV.
 *
 */
public class GiveGiftAPI extends KTVServerAPI {

    private static final String RELATIVE_URL = "/givegift";

    /**
     * The list reference is stored as given and read only when the parameters are built, so
     * changes made to it before then show up in the request.
     */
    private final List<Gift> mGiftList;

    private final int mKtvId;

    private final int mKtvRoomId;

    private final int mReceiveGiftUserId;

    private final int mReceiveGiftKtvRoomId;

    private final String mGiveMessage;

    public GiveGiftAPI(List<Gift> giftList, int ktvId, int ktvRoomId,
            int receiveGiftUserId, int receiveGiftKtvRoomId, String giveMessage) {
        super(RELATIVE_URL);
        mGiftList = giftList;
        mKtvId = ktvId;
        mKtvRoomId = ktvRoomId;
        mReceiveGiftUserId = receiveGiftUserId;
        mReceiveGiftKtvRoomId = receiveGiftKtvRoomId;
        mGiveMessage = giveMessage;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams ret = super.getRequestParams();

        // The gift list is sent as one JSON text value rather than as separate parameters.
        ret.put("giftlist", getGiftJsonString());
        ret.put("kiid", String.valueOf(mKtvId));
        ret.put("krid", String.valueOf(mKtvRoomId));
        ret.put("giftuid", String.valueOf(mReceiveGiftUserId));
        ret.put("giftkrid", String.valueOf(mReceiveGiftKtvRoomId));
        ret.put("givemessage", mGiveMessage);

        return ret;
    }

    /**
     * Builds an array of gid and quantity pairs and skips any gift whose quantity is 0 or less.
     * For example, gifts (gid 3, quantity 2) and (gid 5, quantity 0) give
     * [{"gid":3,"quantity":2}], and a list with no positive quantities gives "[]".
     */
    private String getGiftJsonString() {
        JSONArray array = new JSONArray();
        for (Gift gift : mGiftList) {
            if (gift.quantity > 0) {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("gid", gift.gid);
                    obj.put("quantity", gift.quantity);
                    array.put(obj);
                } catch (JSONException e) {
                    // A gift that fails to serialize is left out, and the remaining gifts are
                    // still sent.
                    e.printStackTrace();
                }
            }
        }
        return array.toString();
    }

    @Override
    public int isCookiedRequired() {
        return 2;
    }

    @Override
    protected int getHttpRequestType() {
        return 2;
    }
}
