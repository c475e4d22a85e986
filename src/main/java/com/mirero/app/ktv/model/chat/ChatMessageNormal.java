/*
 * Carries a plain text chat message and lets it pass between Android components as a Parcelable.
 * The parent ChatMessage writes and reads its own fields first, and this class then adds the
 * content string.
 */
package com.mirero.app.ktv.model.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.mirero.app.ktv.model.User;

public class ChatMessageNormal extends ChatMessage implements Parcelable {

    public final String mContent;

    public ChatMessageNormal(long time, User user, String message) {
        super(CHAT_TYPE_NORMAL, time, user);
        mContent = message;
    }

    /**
     * Called through CREATOR. super(source) must consume the parent's fields before mContent is
     * read, mirroring the write order in writeToParcel.
     */
    public ChatMessageNormal(Parcel source) {
        super(source);
        mContent = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mContent);
    }

    public static Parcelable.Creator<ChatMessageNormal> CREATOR = new Parcelable.Creator<ChatMessageNormal>() {
        @Override
        public ChatMessageNormal createFromParcel(Parcel source) {
            return new ChatMessageNormal(source);
        }

        @Override
        public ChatMessageNormal[] newArray(int size) {
            return new ChatMessageNormal[size];
        }
    };
}
