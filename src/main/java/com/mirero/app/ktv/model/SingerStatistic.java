/*
 * Holds a user's counters parsed once from a JSON object: favorites, sings, enjoys, shares,
 * points, experience, fans, follows, likes and gifts. All fields are final, so a built instance
 * never changes.
 */
package com.mirero.app.ktv.model;

import org.json.JSONException;
import org.json.JSONObject;

public class SingerStatistic
{
    public final int mFavoriteCount;
    public final int mSingCount;
    public final int mEnjoyCount;
    public final int mShareCount;
    public final int mEnjoyedCount;
    public final int mSharedCount;

    public final int mPoint;
    public final int mExperience;

    public final int mFanCount;
    public final int mFollowCount;
    public final int mLikedCount;
    public final int mGiftCount;

    /**
     * Every key is read with getInt, so a missing or non-integer value throws JSONException and no
     * partly filled object is returned.
     */
    public SingerStatistic(JSONObject data)
            throws JSONException
    {
        mFavoriteCount = data.getInt("favoritecnt");
        mSingCount = data.getInt("singcnt");
        mEnjoyCount = data.getInt("enjoycnt");
        mShareCount = data.getInt("sharecnt");
        mEnjoyedCount = data.getInt("enjoyedcnt");
        mSharedCount = data.getInt("sharedcnt");
        mPoint = data.getInt("point");
        mExperience = data.getInt("experience");
        mFanCount = data.getInt("fancnt");
        mFollowCount = data.getInt("followcnt");
        mLikedCount = data.getInt("likedcnt");
        mGiftCount = data.getInt("giftcnt");
    }
}
