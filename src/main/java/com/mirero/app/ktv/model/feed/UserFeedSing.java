/*
 * Parses a type 3 feed and keeps only the song id and song name from the JSON message. The feed
 * has no user of its own: getUserNick returns an empty string and getUserId reports the logged-in
 * uid from GlobalModel, so the feed counts as the viewer's. bindSpan fills the sing format string
 * with the song name and makes only that name clickable.
 */
package com.mirero.app.ktv.model.feed;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;

import com.mirero.app.ktv.R;
import com.mirero.app.ktv.model.GlobalModel;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFeedSing extends UserFeed {
    public final String siid;
    public final String songName;

    public UserFeedSing(long time, String message) throws JSONException {
        super(3, time, message);
        JSONObject msg = new JSONObject(message);
        siid = msg.getString("siid");
        songName = msg.getString("name");
    }

    @Override
    public String getSongId() {
        return siid;
    }

    @Override
    public String getUserNick() {
        return "";
    }

    @Override
    public String getSongName() {
        return songName;
    }

    @Override
    public int getUserId() {
        // The uid is read at call time, so it follows whoever is logged in when this is called.
        return GlobalModel.getInst().mLoginModel.getUid();
    }

    @Override
    public void bindSpan(Context context,
                         int currentUserId,
                         SpannableStringBuilder msp,
                         ClickableSpan spanSinger,
                         ClickableSpan spanSong) {
        msp.delete(0, msp.length());
        String formatstr = context.getString(R.string.user_feed_sing);
        String feedString = String.format(formatstr, 
                                          songName);
        // The offset is taken from the formatted text itself; the singer span and currentUserId
        // are not used here.
        int indexOfSong = feedString.lastIndexOf(songName);
        int spanSongLen = indexOfSong + songName.length();
        msp.append(feedString);
        msp.setSpan(spanSong, indexOfSong, 
                    spanSongLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
