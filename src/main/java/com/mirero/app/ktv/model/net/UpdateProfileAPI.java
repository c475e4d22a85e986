/*
 * Sends the user's nickname, sex, avatar URL and, optionally, a cover picture to "/updateprofile",
 * with a cookie requirement value of 2.
 */
package com.mirero.app.ktv.model.net;

import android.text.TextUtils;

import com.mirero.sdk.net.http.RequestParams;

//URL请求参数包括以下几项:
//    nick 昵称   类型：string
//    sex 性别    类型：int
//    picsrc  头像url 类型：string
//    coverpicsrc 个人主页封面 类型：string (为空时不传)

public class UpdateProfileAPI extends KTVServerAPI {
    public static final String RELATIVE_URL = "/updateprofile";
    
    public final String mNick;
    public final int mSex;
    public final String mPicSrc;
    public final String mCoverPicSrc;
    
    public UpdateProfileAPI(String nick, int sex, String picsrc) {
        // Passing "" as the cover picture means getRequestParams leaves "coverpicsrc" out.
        this(nick, sex, picsrc, "");
    }
    
    public UpdateProfileAPI(String nick, int sex, String picsrc, String coverpicsrc) {
        super(RELATIVE_URL);
        
        mNick = nick;
        mSex = sex;
        mPicSrc = picsrc;
        mCoverPicSrc = coverpicsrc;
    }

    @Override
    public RequestParams getRequestParams() {
        final RequestParams ret = super.getRequestParams();
        ret.put("nick", mNick);
        ret.put("sex", String.valueOf(mSex));
        ret.put("picsrc", mPicSrc);
        
        // A null or empty cover picture is omitted rather than sent blank, while nick, sex and
        // picsrc are always put.
        if (!TextUtils.isEmpty(mCoverPicSrc)) {
            ret.put("coverpicsrc", mCoverPicSrc);
        }
        return ret;
    }

    @Override
    public int isCookiedRequired() {
        return 2;
    }

}
