/*
 * Chat message for a received gift, built from a JSON payload holding an order id, a message, a
 * room name and a gift array. It can also be written to a Parcel: the base fields go first, and
 * the gift list is boxed into one string for writing and unboxed when read back.
 */
package com.mirero.app.ktv.model.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.mirero.app.ktv.model.Gift;
import com.mirero.app.ktv.model.User;
import com.mirero.app.ktv.model.utils.GiftBoxingUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageReceivedGift extends ChatMessage implements Parcelable {

    public final int orderId;

    public final String giveMessage;

    public final String roomName;

    public final List<Gift> giftList;

    public ChatMessageReceivedGift(int messageType, long time, User user, String jsonStr)
            throws JSONException {
        super(messageType, time, user);
        // A missing key or a value of the wrong type makes the JSON getters throw JSONException,
        // so no object is built from a partial payload. For example,
        // {"ugoid":5,"givemessage":"hi","roomname":"A","gift":[]} gives orderId 5 and an empty
        // giftList.
        JSONObject json = new JSONObject(jsonStr);
        orderId = json.getInt("ugoid");
        giveMessage = json.getString("givemessage");
        roomName = json.getString("roomname");
        JSONArray jsonArray = json.getJSONArray("gift");
        giftList = new ArrayList<Gift>();
        // Each array element becomes one Gift in array order; an empty array gives an empty list.
        for (int index = 0; index < jsonArray.length(); index++) {
            JSONObject jsonGift = jsonArray.getJSONObject(index);
            giftList.add(new Gift(jsonGift));
        }
    }

    /**
     * Field order must match writeToParcel: base fields first, then orderId, giveMessage,
     * roomName, and finally the boxed gift string.
     */
    public ChatMessageReceivedGift(Parcel source) {
        super(source);
        orderId = source.readInt();
        giveMessage = source.readString();
        roomName = source.readString();
        giftList = GiftBoxingUtils.unBoxing(source.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(orderId);
        dest.writeString(giveMessage);
        dest.writeString(roomName);
        dest.writeString(GiftBoxingUtils.boxing(giftList));
    }

    /**
     * Lets the Parcel machinery rebuild instances through the Parcel constructor and create typed
     * arrays.
     */
    public static Parcelable.Creator<ChatMessageReceivedGift> CREATOR = new Parcelable.Creator<ChatMessageReceivedGift>() {
        @Override
        public ChatMessageReceivedGift createFromParcel(Parcel source) {
            return new ChatMessageReceivedGift(source);
        }

        @Override
        public ChatMessageReceivedGift[] newArray(int size) {
            return new ChatMessageReceivedGift[size];
        }
    };
}
