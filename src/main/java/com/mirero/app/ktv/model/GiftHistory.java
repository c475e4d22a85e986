/*
 * Holds one sent or received gift order, parsed from a server JSON object with nested user and ktv
 * objects. The type and status ints are meant to be compared with the TYPE_ and STATUS_ constants,
 * but the constructor stores them without checking. Times arrive in seconds and are kept in
 * milliseconds. Only givemessage is optional.
 */
package com.mirero.app.ktv.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftHistory implements Serializable {

    private static final long serialVersionUID = 1999211821858408829L;

    /**
     * Values expected in type; STATUS_ values below are expected in status.
     */
    public static final int TYPE_SEND = 0;
    public static final int TYPE_RECEIVED = 1;

    public static final int STATUS_SEND = 0;
    public static final int STATUS_SEND_AND_ACCEPTED = 1;
    public static final int STATUS_SEND_AND_REJECTED = 2;
    public static final int STATUS_SEND_AND_RECEIVED = 3;
    public static final int STATUS_SEND_AND_FAILED = 4;

    public final int type;
    public final int giftOrderId;
    public final User user;
    public final KtvRoom ktvRoom;
    public final double pay;
    public final long createTime;
    public final int status;

    public final String giveMessage;
    public final String respond;
    public final long respTime;

    public GiftHistory(JSONObject giftHistoryObj) throws JSONException {
        type = giftHistoryObj.getInt("type");
        user = new User(giftHistoryObj.getJSONObject("user"));

        JSONObject ktvObj = giftHistoryObj.getJSONObject("ktv");

        // Builds the room from kiid, krid, roomname and roomtype, then sets the store name
        // separately from ktvname; all five keys are required.
        ktvRoom = new KtvRoom(ktvObj.getInt("kiid"), ktvObj.getInt("krid"),
                ktvObj.getString("roomname"), ktvObj.getString("roomtype"));
        
        ktvRoom.setKtvName(ktvObj.getString("ktvname"));

        giftOrderId = giftHistoryObj.getInt("ugoid");
        pay = giftHistoryObj.getDouble("pay");
        createTime = giftHistoryObj.getLong("createtime") * 1000;
        status = giftHistoryObj.getInt("status");

        // A missing givemessage becomes an empty string instead of null.
        if (giftHistoryObj.has("givemessage")) {
            giveMessage = giftHistoryObj.getString("givemessage");
        } else {
            giveMessage = "";
        }
        // respond and respondtime are required even for gifts that have no reply, and respondtime
        // is converted from seconds to milliseconds.
        respond = giftHistoryObj.getString("respond");
        respTime = giftHistoryObj.getLong("respondtime") * 1000;
    }
}
