/*
 * Immutable picture entry for a room, holding its source, the poster's nickname and a creation
 * time. It is built from JSON or from a Parcel and can be written back to a Parcel.
 */
package com.mirero.app.ktv.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomPicture implements Parcelable {
    public final String mPicSrc;
    public final String mNickName;
    public final long mCreateTime;

    public RoomPicture(final String picsrc, final String nick, final long createTime) {
        mPicSrc = picsrc;
        mNickName = nick;
        mCreateTime = createTime;
    }

    public RoomPicture(final JSONObject jObject) throws JSONException {
        mPicSrc = jObject.getString("picsrc");
        mNickName = jObject.getString("nick");
        // The JSON value is scaled by 1000, so 1500 is stored as 1500000.
        mCreateTime = jObject.getLong("createtime") * 1000L;
    }

    public RoomPicture(final Parcel src) {
        // The read order must match writeToParcel: source, then nickname, then time.
        mPicSrc = src.readString();
        mNickName = src.readString();
        mCreateTime = src.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeString(mPicSrc);
        p.writeString(mNickName);
        p.writeLong(mCreateTime);
    }

    /**
     * Android uses this CREATOR to rebuild instances from a Parcel.
     */
    public static Parcelable.Creator<RoomPicture> CREATOR = new Parcelable.Creator<RoomPicture>() {
        @Override
        public RoomPicture createFromParcel(final Parcel p) {
            return new RoomPicture(p);
        }

        @Override
        public RoomPicture[] newArray(int size) {
            return new RoomPicture[size];
        }
    };

}
