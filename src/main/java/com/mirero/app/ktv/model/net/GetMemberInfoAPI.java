/*
 * Fetches the member's card state from "/getmemberinfo" and parses it into either a member card or
 * a registration protocol, chosen by "memberstatus". Parsing also writes the card activation flag
 * into the shared preferences held by GlobalModel. Building a response therefore has a side effect
 * that is visible to the rest of the app.
 */
package com.mirero.app.ktv.model.net;

import android.content.SharedPreferences;

import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.MemberCard;
import com.mirero.app.ktv.model.MemberCardProtocol;
import com.mirero.sdk.net.http.BasicResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMemberInfoAPI extends KTVServerAPI {

    public final static String RELATIVE_URL = "/getmemberinfo";

    public GetMemberInfoAPI() {
        super(RELATIVE_URL);
    }

    @Override
    public GetMemberInfoAPIResponse parseResponse(JSONObject response) {
        GetMemberInfoAPIResponse obj = null;
        try {
            obj = new GetMemberInfoAPIResponse(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public int isCookiedRequired() {
        return 2;
    }

    public class GetMemberInfoAPIResponse extends BasicResponse {

        public final MemberCard mMemberCard;//会籍卡
        public final MemberCardProtocol mProtocol;//会员协议
        public final int mMemberStatus;//会籍卡状态

        public GetMemberInfoAPIResponse(JSONObject response) throws JSONException {
            super(response);
            mMemberStatus = response.getInt("memberstatus");
            // Exactly one of mMemberCard and mProtocol is non-null: status 0 reads "membercard",
            // and any other value reads "registermessage" instead.
            if (mMemberStatus == 0) {
                mMemberCard = new MemberCard(
                        response.getJSONObject("membercard"));
                mProtocol = null;
            } else {
                mMemberCard = null;
                JSONObject securityStatus = response
                        .getJSONObject("registermessage");
                mProtocol = new MemberCardProtocol(securityStatus);
            }
            // 记录会员开卡状态
            final GlobalModel model = GlobalModel.getInst();
            // The preference is written only after the card or protocol has been parsed. If
            // "activationstatus" is missing, getInt throws before commit and the stored flag keeps
            // its old value.
            SharedPreferences.Editor editor = model.mPrefs.edit();
            // Only an activation status of exactly 1 stores true; for example, 0 or 2 stores
            // false.
            editor.putBoolean
                    ("member_card_active_key",
                            response.getInt("activationstatus") == 1);
            editor.commit();
        }
    }
}
