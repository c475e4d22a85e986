/*
 * Parses a JSON feed message that names a user, a song id and a song name, and renders it as
 * clickable text in a SpannableStringBuilder. The constructor reads all four fields at once, so a
 * message without uid, nick, siid or name fails with JSONException. bindSpan then fills the
 * publish format string with the singer and the song. It makes the song clickable, and makes the
 * singer clickable too unless the viewer is that user.
 */
package com.mirero.app.ktv.model.feed;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;

import com.mirero.app.ktv.R;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFeedPublish extends UserFeed {
    public final int    userid;
    public final String usernick;
    public final String siid;
    public final String songName;

    public UserFeedPublish(long time, String message) throws JSONException {
        super(1, time, message);
        JSONObject msg = new JSONObject(message);
        userid = msg.getInt("uid");
        usernick = msg.getString("nick");
        siid = msg.getString("siid");
        songName = msg.getString("name");
    }

    @Override
    public String getSongId() {
        return siid;
    }

    @Override
    public String getUserNick() {
        return usernick;
    }

    @Override
    public int getUserId() {
        return userid;
    }

    @Override
    public String getSongName() {
        return songName;
    }

    @Override
    public void bindSpan(Context context,
                         int currentUserId,
                         SpannableStringBuilder msp,
                         ClickableSpan spanSinger,
                         ClickableSpan spanSong) {
        // Clears any earlier content so the same builder can be reused for each binding.
        msp.delete(0, msp.length());
        // The viewer's own feed shows the "myself" string instead of the nick, and uid 0 overrides
        // both cases with the unknown-singer string.
        String nameSinger = (currentUserId == userid) 
            ? context.getString(R.string.user_feed_myself) : usernick;
        if (userid == 0) {
            nameSinger = context.getString(R.string.user_feed_unknown_singer);
        }
        String formatstr = context.getString(R.string.user_feed_publish);
        String feedString = String.format(formatstr, 
                                          nameSinger, songName);
        msp.append(feedString);

        if (currentUserId != userid) {
            // The offset of %1$s in the format equals the name's offset in feedString only while
            // no substituted text comes before it; for a format "X %1$s" the span covers 2 up to 2
            // plus the name length.
            int indexSinger = formatstr.indexOf("%1$s");
            int spanYYLen = indexSinger + nameSinger.length();
            msp.setSpan(spanSinger, indexSinger, 
                        spanYYLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // lastIndexOf is used so that, when the song follows the singer, a singer name that
        // contains the song title does not take the song span.
        int indexOfSong = feedString.lastIndexOf(songName);
        int spanSongLen = indexOfSong + songName.length();

        msp.setSpan(spanSong, indexOfSong, 
                    spanSongLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
