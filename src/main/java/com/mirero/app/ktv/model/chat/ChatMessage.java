/*
 * Base for chat messages that travel between Android components as Parcels. It holds the type
 * code, timestamp and sender, and subclasses append their own fields to the parcel after these
 * three.
 */
package com.mirero.app.ktv.model.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.mirero.app.ktv.model.User;

public abstract class ChatMessage implements Parcelable {
    
    public static final int CHAT_TYPE_NORMAL = 0;

    public static final int CHAT_TYPE_RECEIVEDGIFT = 1;

    public static final int CHAT_TYPE_RECEIVEDSUPERGIFT = 2;

    public final int mType;

    public final long mTime;

    public final User mUser;

    public ChatMessage(int type, long time, User user) {
        mType = type;
        mTime = time;
        mUser = user;
    }

    /**
     * Fields are read in the same order writeToParcel writes them: type, time, then user.
     * Subclasses must read their own fields after calling this.
     */
    public ChatMessage(Parcel source) {
        mType = source.readInt();
        mTime = source.readLong();
        mUser = (User) source.readParcelable(User.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mType);
        dest.writeLong(mTime);
        dest.writeParcelable(mUser, 0);
    }
}
