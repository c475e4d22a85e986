/*
 * Fetches a user's profile from "/getprofile": nickname, sex, avatar and cover, grade, type, fan
 * and follow counts, push setting, extra pictures and linked oauth accounts. The uid can be given
 * directly or through a map that must hold "uid". In both cases getRequestParams adds the uid from
 * mUid, and the response copies that same uid. Any required field missing from the reply makes
 * parseResponse return null.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.app.ktv.model.OauthInfo;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetProfileAPI extends KTVServerAPI {

    public final static String RELATIVE_URL = "/getprofile";

    private final int mUid;

    public GetProfileAPI(int uid) {
        super(RELATIVE_URL);
        mUid = uid;
    }

    public GetProfileAPI(Map<String, Object> requestParams) {
        super(RELATIVE_URL, requestParams, new String[]{
                "uid"
        });
        // Parsed from the string form of the map value, as a number or a numeric string; a missing
        // key throws NumberFormatException.
        mUid = Integer.valueOf(String.valueOf(requestParams.get("uid")));
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams ret = super.getRequestParams();
        // The uid is sent from mUid whichever constructor was used.
        ret.put("uid", Integer.toString(mUid));
        return ret;
    }

    @Override
    public GetProfileAPIResponse parseResponse(JSONObject response) {
        GetProfileAPIResponse obj = null;
        try {
            obj = new GetProfileAPIResponse(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public class GetProfileAPIResponse extends BasicResponse {

        public final int mUid;
        public final String mNickname;
        public final int mSex;
        public final String mPicsrc;
        public final String mCoverpicsrc;
        public final int mGrade;
        public final int mType;
        public final int mFanCount;
        public final int mFollowCount;
        public final List<String> userPics;
        public final List<OauthInfo> oauthInfo;
        //消息推送
        //0表示接收消息提醒
        //1表示不接受消息提醒
        public final int mEnablepushtoken;

        public GetProfileAPIResponse(JSONObject response) throws JSONException {
            super(response);
            // Taken from the request, not from the reply.
            mUid = GetProfileAPI.this.mUid;
            mNickname = response.getString("nick");
            mSex = response.getInt("sex");
            mPicsrc = response.getString("picsrc");
            mCoverpicsrc = response.getString("coverpicsrc");
            mGrade = response.getInt("grade");
            mType = response.getInt("type");
            mFanCount = response.getInt("fancnt");
            mFollowCount = response.getInt("followcnt");
            // Unlike the required fields around it, the push flag is optional and defaults to 1
            // (no reminders) when absent.
            mEnablepushtoken = response.optInt("enablepushtoken", 1);

            // Both "userpic" and "data" are required arrays; an empty array yields an empty list.
            JSONArray userPicArrary = response.getJSONArray("userpic");
            userPics = new ArrayList<String>();
            for (int i = 0, length = userPicArrary.length(); i < length; i++) {
                userPics.add(userPicArrary.getString(i));
            }
            JSONArray oauthArrary = response.getJSONArray("data");
            oauthInfo = new ArrayList<OauthInfo>();
            // Each oauth element must have "olsid", "oauthuid" and "oauthunick", and they are kept
            // in reply order.
            for (int i = 0, length = oauthArrary.length(); i < length; i++) {
                JSONObject jsonObj = oauthArrary.getJSONObject(i);
                int olsid = jsonObj.getInt("olsid");
                String oauthUid = jsonObj.getString("oauthuid");
                String oauthUnick = jsonObj.getString("oauthunick");
                oauthInfo.add(new OauthInfo(olsid, oauthUid, oauthUnick));
            }
        }
    }
}
