/*
 * Holds one PK message record: an id string, message text and an int user id. It can be built from
 * a JSON object, passed through an Android Parcel or Java-serialized. Both Parcel paths must use
 * the same field order: writeToParcel writes mSid, mMsg, mLatestPkUid, and the Parcel constructor
 * reads them back in that order.
 */
package com.mirero.app.ktv.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SongPkMessage implements Parcelable, Serializable {
    /**
     * Fixed serialization id; Java deserialization of previously serialized instances fails if
     * this value changes.
     */
    private static final long serialVersionUID = 8449850344588253980L;

    public String mSid;
    public String mMsg;
    public int mLatestPkUid;

    public String getSid() {
        return mSid;
    }

    public void setSid(String sid) {
        this.mSid = sid;
    }

    public String getMsg() {
        return mMsg;
    }

    public void setMsg(String mMsgContent) {
        this.mMsg = mMsgContent;
    }

    public int getLatestPkUid() {
        return mLatestPkUid;
    }

    public void setLatestPkUid(int mLatestPkUid) {
        this.mLatestPkUid = mLatestPkUid;
    }

    /**
     * Android uses CREATOR to rebuild instances; createFromParcel delegates to the Parcel
     * constructor, and newArray returns an array of nulls.
     */
    public static Parcelable.Creator<SongPkMessage> CREATOR = new Parcelable.Creator<SongPkMessage>() {
        public SongPkMessage createFromParcel(Parcel in) {
            return new SongPkMessage(in);
        }

        public SongPkMessage[] newArray(int size) {
            return new SongPkMessage[size];
        }
    };

    public SongPkMessage() {}

    public SongPkMessage(Parcel in) {
        mSid = in.readString();
        mMsg = in.readString();
        mLatestPkUid = in.readInt();
    }

    /**
     * The JSON keys differ from the field names: "siid" fills mSid, "message" fills mMsg and "uid"
     * fills mLatestPkUid. A missing key or a non-int "uid" throws JSONException.
     */
    public SongPkMessage(JSONObject jo) throws JSONException {
        mSid = jo.getString("siid");
        mMsg = jo.getString("message");
        mLatestPkUid = jo.getInt("uid");
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mSid);
        dest.writeString(mMsg);
        dest.writeInt(mLatestPkUid);
    }
}
