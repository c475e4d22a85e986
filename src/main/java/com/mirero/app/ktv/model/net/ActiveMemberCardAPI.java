/*
 * Builds a request to /bindmembercard that carries a user id, mobile number, name, sex, birthday,
 * auth code, card number and type. These values are fixed at construction and added as string
 * parameters on top of the base parameters in getRequestParams. The reply is parsed into
 * ActiveMemberCardAPIResponse, which holds a MemberCard only when the status is 0.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.app.ktv.model.MemberCard;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定会员卡
 *
 */
public class ActiveMemberCardAPI extends KTVServerAPI {
    /**
     * url地址
     */
    public static final String RELATIVE_URL = "/bindmembercard";
    
    //请求参数
    private final int mUid;
    private final String mMobile;
    private final String mName;
    private final int mSex;
    private final String mBirthday;
    private final String mAuthcode;
    private final String mMemberCardNum;
    private final int mType;
    
    public ActiveMemberCardAPI(int uid, String mobile, String name, int sex, String birthday, 
            String authcode,String memberCardNum,int type) {
        super(RELATIVE_URL);
        this.mUid = uid;
        this.mMobile = mobile;
        this.mName = name;
        this.mSex = sex;
        this.mBirthday = birthday;
        this.mAuthcode = authcode;
        this.mMemberCardNum = memberCardNum;
        this.mType = type;
    }

    @Override    
    public int getHttpRequestType() {
        // Returns request type code 2, the same code that AddPkLockAPI, CreateUserAPI and
        // ConfirmLotteryResultAPI return.
        return 2;
    }

    @Override
    public int isCookiedRequired() {
        // Returns cookie code 2, as ConfirmLotteryResultAPI does, while CreateUserAPI returns 0.
        return 2;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams ret = super.getRequestParams();
        
        // The int fields uid, sex and type are sent as decimal strings, so sex 1 becomes "1".
        ret.put("uid", Integer.toString(mUid));
        ret.put("mobile", mMobile);
        ret.put("name", mName);
        ret.put("sex", Integer.toString(mSex));
        ret.put("birthday", mBirthday);
        ret.put("authcode", mAuthcode);
        ret.put("cardnumber", mMemberCardNum);
        ret.put("type", Integer.toString(mType));
        
        return ret;
    }

    @Override    
    protected ActiveMemberCardAPIResponse parseResponse(JSONObject json) throws JSONException {
        // A JSONException while building the response is printed and swallowed, so this returns
        // null and callers must check for it.
        ActiveMemberCardAPIResponse response = null;
        try {
            response = new ActiveMemberCardAPIResponse(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }
    
    public class ActiveMemberCardAPIResponse extends BasicResponse {
        public final MemberCard mMemberCard;

        public ActiveMemberCardAPIResponse(JSONObject json) throws JSONException {
            super(json);
            // With a non-zero status the card stays null and "membercard" is never read, so an
            // error reply without that object still parses.
            if (this.status == 0) {
                mMemberCard = new MemberCard(json.getJSONObject("membercard"));
            } else {
                mMemberCard = null;
            }
        }
    }
}
