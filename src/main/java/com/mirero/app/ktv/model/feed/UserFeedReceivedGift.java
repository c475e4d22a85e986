/*
 * Parses a gift feed message that holds the sender's uid and nick and a "gift" array, building
 * each array element into a Gift, and renders all the gifts as one colored line. bindSpan joins
 * every gift as quantity, unit and name with commas between them, fills the gift format string
 * with the result and colors the whole text. It ignores the current user and both clickable spans.
 * This feed has no song, so the song getters return null.
 */
package com.mirero.app.ktv.model.feed;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;

import com.mirero.app.ktv.R;
import com.mirero.app.ktv.model.Gift;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserFeedReceivedGift extends UserFeed {
    public final int         userid;
    public final String      usernick;
    public final List<Gift>  gifts;

    public UserFeedReceivedGift(long time, String message) throws JSONException {
        super(2, time, message);
        JSONObject msg = new JSONObject(message);
        userid = msg.getInt("uid");
        usernick = msg.getString("nick");
        gifts = new ArrayList<Gift>();
        // A missing "gift" key throws JSONException and fails the constructor, while an empty
        // array leaves gifts empty.
        JSONArray array = msg.getJSONArray("gift");
        for (int i=0; i<array.length(); ++i) {
            gifts.add(new Gift(array.getJSONObject(i)));
        }
    }

    @Override
    public String getSongId() {
        return null;
    }

    @Override
    public String getUserNick() {
        return usernick;
    }

    @Override
    public String getSongName() {
        return null;
    }

    @Override
    public int getUserId() {
        return userid;
    }

    @Override
    public void bindSpan(Context context, int currentUserId, SpannableStringBuilder msp, ClickableSpan spanSinger, ClickableSpan spanSong) {
        msp.delete(0, msp.length());
        String formatstr = context.getString(R.string.user_feed_receiver_gift);
        StringBuilder builder = new StringBuilder();
        // Needs at least one gift, because get(0) throws IndexOutOfBoundsException on an empty
        // list; gifts (3, "x", "rose") and (1, "x", "cake") join to "3xrose,1xcake".
        Gift gift = gifts.get(0);
        builder.append(gift.quantity);
        builder.append(gift.unit);
        builder.append(gift.name);
        for (int i=1; i<gifts.size(); ++i) {
            gift = gifts.get(i);
            builder.append(",");
            builder.append(gift.quantity);
            builder.append(gift.unit);
            builder.append(gift.name);
        }

        String feedString = String.format(formatstr, builder.toString());
        msp.append(feedString); 
        // The color span runs from 0 to feedString.length(), which is the entire text because the
        // builder was cleared first.
        msp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.profile_text_gift)), 
                    0, feedString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
