/*
 * Turns a singer's nickname into colored display text, with one color for the current user, one
 * for other named singers and one for unnamed singers, all read from resources. A placeholder
 * string stands in for an empty nickname. The User-based overloads unpack the model and delegate
 * to the primitive overloads; for a null User they pass type 1, an empty nick and uid 0.
 * formatUserName gets its color from getUserNameTextColor, so text and color follow the same rule.
 */
package com.mirero.app.ktv.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.mirero.app.ktv.R;
import com.mirero.app.ktv.model.User;

public class UserNameUtil {

    private final int mSingerTextColor;
    private final int mMyselfTextColor;
    private final int mUnknowSingerTextColor;
    private final String mUnknownSingerName;
    /**
     * Resolves the colors and the placeholder once, so later formatting calls need no resource
     * lookups.
     */
    public UserNameUtil(Context context) {
        Resources res = context.getResources();
        mSingerTextColor = res.getColor(R.color.dark_color);
        mMyselfTextColor = res.getColor(R.color.singer_myself_color);
        mUnknowSingerTextColor = res.getColor(R.color.unknow_singer_color);
        mUnknownSingerName = res.getString(R.string.singer_unknown);
    }

    public Spannable formatUserName(User singer,
            int myUID){
        if (singer != null){
            return formatUserName(singer.mType,singer.mNick,singer.mUid,
                    myUID);
        }else {
            return formatUserName(1,"",0,myUID);
        }

    }

    public int getUserNameTextColor(User singer,int myUID) {
        if (singer != null){
            return getUserNameTextColor(singer.mType,singer.mNick,singer.mUid,
                    myUID);
        }else {
            return getUserNameTextColor(1,"",0,myUID);
        }
    }

    /**
     * singerType is not consulted. An empty or null nick is checked before the uid, so an unnamed
     * singer whose uid equals myUID still gets the unknown color.
     */
    public int getUserNameTextColor(int singerType, String singerNick,int singerUID,int myUID){
        int textColor = mSingerTextColor;
        if (!TextUtils.isEmpty(singerNick)){
            if (singerUID == myUID){
                textColor = mMyselfTextColor;
            }else {
                textColor = mSingerTextColor;
            }

        }else{
            textColor = mUnknowSingerTextColor;
        }
        return textColor;
    }

    public Spannable formatUserName(int singerType, String singerNick,int singerUID,
            int myUID) {
        int textColor = getUserNameTextColor(singerType,singerNick,
                singerUID,myUID);
        String text = TextUtils.isEmpty(singerNick)?mUnknownSingerName:singerNick;
        Spannable span = new SpannableString(text);
        // The span covers the whole text with exclusive ends, so characters appended later stay
        // uncolored.
        span.setSpan(new ForegroundColorSpan(textColor), 0,
                text.length(),
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
