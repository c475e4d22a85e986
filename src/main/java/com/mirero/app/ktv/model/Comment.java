/*
 * Holds one user comment as an immutable value, built from a server JSON object or rebuilt from a
 * Parcel. Every JSON key it reads is required, so a missing key throws JSONException. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them, with booleans carried
 * as ints 1 or 0.
 */
package com.mirero.app.ktv.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Comment implements Parcelable, Serializable {

    private static final long serialVersionUID = 7060584014053752234L;

    public final int mCid;
    
    public final String mContent;
    
    public final boolean isTruncated;
    
    public final int mUid;
    
    public final long mTime;
    
    public final String mNick;
    
    public final boolean isPrivate;

    public Comment(JSONObject commentObj) throws JSONException {
        mCid = commentObj.getInt("cid");
        mContent = commentObj.getString("content");
        isTruncated = (commentObj.getInt("truncated") == 1);
        mUid = commentObj.getInt("uid");
        // The server sends seconds, stored here as milliseconds; for example, a createtime of 1500
        // becomes 1,500,000.
        mTime = commentObj.getLong("createtime") * 1000;
        mNick = commentObj.getString("nick");
        isPrivate = (commentObj.getInt("private") == 1);
    }

    /**
     * Package-private, used by CREATOR; any field added to writeToParcel must be read here at the
     * same position.
     */
    Comment(Parcel source) {
        mCid = source.readInt();
        mContent = source.readString();
        isTruncated = (source.readInt() == 1);
        mUid = source.readInt();
        mTime = source.readLong();
        mNick = source.readString();
        isPrivate = (source.readInt() == 1);
    }
    
    /**
     * Leaves out mTime and isPrivate.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Comment id = " + mCid).append(" ");
        builder.append("Comment content = " + mContent).append(" ");
        builder.append("Is Truncated = " + isTruncated).append(" "); 
        builder.append("Comment User id = " + mUid).append(" "); 
        builder.append("Comment User nick = " + mNick).append(" ");
        return builder.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mCid);
        dest.writeString(mContent);
        dest.writeInt(isTruncated ? 1 : 0);
        dest.writeInt(mUid);
        dest.writeLong(mTime);
        dest.writeString(mNick);
        dest.writeInt(isPrivate ? 1 : 0);
    }
    
    /**
     * Android looks up this field by name to rebuild Comment objects from a Parcel.
     */
    public static Creator<Comment> CREATOR = new Creator<Comment>() {

        @Override
        public Comment createFromParcel(Parcel source) {
            return new Comment(source);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };
}
