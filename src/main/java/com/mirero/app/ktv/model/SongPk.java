/*
 * Holds one song's PK record: score, win, loss and draw counts, whether it can be PKed with a
 * reason, a nested message and a creation time. It is built from server JSON, through the
 * no-argument constructor and setters, or from a Parcel. writeToParcel and the Parcel constructor
 * must keep the same field order. The boolean travels as an int and the message as a nested
 * Parcelable.
 */
package com.mirero.app.ktv.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SongPk
        implements
        Parcelable,
        Serializable
{
    private static final long serialVersionUID = 1959608134542119372L;

    public static Parcelable.Creator<SongPk> CREATOR = new Parcelable.Creator<SongPk>()
    {
        @Override
        public SongPk createFromParcel(
                Parcel src)
        {
            return new SongPk(
                    src);
        }

        @Override
        public SongPk[] newArray(
                int size)
        {
            return new SongPk[size];
        }
    };

    public String mSid;
    public int mScore;
    public int mWinCnt;
    public int mLossCnt;
    public int mDrawCnt;
    public boolean mPkable;
    public SongPkMessage mPkMsgs;
    public String mReason;
    public long mCreateTime;

    /**
     * Leaves every field at its Java default: null strings and message, zero counts, false and 0
     * time.
     */
    public SongPk()
    {
    }

    public SongPk(
            Parcel src)
    {
        mSid = src.readString();
        mScore = src.readInt();
        mWinCnt = src.readInt();
        mLossCnt = src.readInt();
        mDrawCnt = src.readInt();
        // Any nonzero int reads as true. This matches writeToParcel, which writes 1 or 0.
        mPkable = src.readInt() != 0;
        mReason = src.readString();
        // If the nested object is not a SongPkMessage, the cast fails and mPkMsgs becomes null.
        // The read already happened, so mCreateTime below still comes from the right place.
        try
        {
            mPkMsgs = (SongPkMessage) src
                    .readParcelable(SongPkMessage.class.getClassLoader());
        }
        catch (ClassCastException e)
        {
            e.printStackTrace();
            mPkMsgs = null;
        }
        mCreateTime = src.readLong();
    }

    public SongPk(
            JSONObject json)
                    throws JSONException
    {
        mSid = json.getString("siid");
        // Only ispk equal to 1 counts as pkable: 0, 2 or -1 all give false.
        mPkable = 1 == json.getInt("ispk");
        mReason = json.getString("reason");
        mScore = json.getInt("score");
        mWinCnt = json.getInt("wincnt");
        mLossCnt = json.getInt("losscnt");
        mDrawCnt = json.getInt("drawcnt");

        // createtime is stored as the server sends it, with no unit conversion. Song's JSON
        // constructor, by contrast, multiplies its time by 1000.
        mCreateTime = json.getLong("createtime");

        // pkmessage is required. getJSONObject throws JSONException when it is absent or not an
        // object.
        mPkMsgs = new SongPkMessage(
                json.getJSONObject("pkmessage"));
    }

    public String getReason()
    {
        return mReason;
    }

    public void setReason(
            String reason)
    {
        mReason = reason;
    }

    public String getSid()
    {
        return mSid;
    }

    public void setSid(
            String sid)
    {
        mSid = sid;
    }

    public int getScore()
    {
        return mScore;
    }

    public void setScore(
            int score)
    {
        mScore = score;
    }

    public int getWinCnt()
    {
        return mWinCnt;
    }

    public void setWinCnt(
            int winCnt)
    {
        mWinCnt = winCnt;
    }

    public int getLossCnt()
    {
        return mLossCnt;
    }

    public void setLossCnt(
            int lossCnt)
    {
        mLossCnt = lossCnt;
    }

    public boolean isPkable()
    {
        return mPkable;
    }

    public void setPkable(
            boolean pkable)
    {
        mPkable = pkable;
    }

    public SongPkMessage getPkMsgs()
    {
        return mPkMsgs;
    }

    public void setPkMsgs(
            SongPkMessage pkMsgs)
    {
        mPkMsgs = pkMsgs;
    }

    public long getCreateTime()
    {
        return mCreateTime;
    }

    public void setCreateTime(
            long createTime)
    {
        mCreateTime = createTime;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(
            Parcel dest,
            int flags)
    {
        dest.writeString(mSid);
        dest.writeInt(mScore);
        dest.writeInt(mWinCnt);
        dest.writeInt(mLossCnt);
        dest.writeInt(mDrawCnt);
        // Booleans are written as an int, 1 or 0, and read back by comparing with 0.
        dest.writeInt(mPkable ? 1 : 0);
        dest.writeString(mReason);
        // Written between mReason and mCreateTime to match the read order. A null message writes a
        // null marker that reads back as null.
        dest.writeParcelable(mPkMsgs, flags);
        dest.writeLong(mCreateTime);
    }

}
