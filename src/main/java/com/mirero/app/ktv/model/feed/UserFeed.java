package com.mirero.app.ktv.model.feed;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;

/**
 * One entry of a user's feed. message is the entry's JSON text, which each subclass reads.
 */
public abstract class UserFeed {

    public final int mType;

    public final long mTime;

    public final String mMessage;

    public UserFeed(int type, long time, String message) {
        mType = type;
        mTime = time;
        mMessage = message;
    }

    public abstract String getSongId();

    public abstract String getUserNick();

    public abstract int getUserId();

    public abstract String getSongName();

    /**
     * Writes the entry's text into msp, with spanSinger on the user and spanSong on the song.
     */
    public abstract void bindSpan(Context context, int currentUserId, SpannableStringBuilder msp,
            ClickableSpan spanSinger, ClickableSpan spanSong);
}
