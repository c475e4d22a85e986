/*
 * Sends a user id and a song id to /invitepkuser and returns the users the server lists for a PK
 * of that song. Each data entry wraps its user in a "user" object, which is unwrapped before a
 * User is built.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.app.ktv.model.User;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取可以邀请来PK一首歌的用户; 邀请本身由PushInvitePkUserAPI发出
 */
public class InvitePkUserAPI extends KTVServerAPI {

    private static final String RELATIVE_URL = "/invitepkuser";

    private final int mUid;
    private final String mSid;

    public InvitePkUserAPI(int uid, String sid) {
        super(RELATIVE_URL);
        mUid = uid;
        mSid = sid;
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams ret = super.getRequestParams();
        // uid goes as its decimal string, while sid is passed exactly as given.
        ret.put("uid", String.valueOf(mUid));
        ret.put("sid", mSid);
        return ret;
    }

    @Override
    protected InvitePkUserAPIResponse parseResponse(JSONObject json) {
        // Null if any entry can't be read, because one JSONException drops the whole reply.
        InvitePkUserAPIResponse response = null;
        try {
            response = new InvitePkUserAPIResponse(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    public class InvitePkUserAPIResponse extends BasicResponse {
        public final ArrayList<User> users;

        public InvitePkUserAPIResponse(JSONObject json) throws JSONException {
            super(json);
            users = new ArrayList<User>();
            JSONArray dataArray = json.getJSONArray("data");
            for (int i = 0; i < dataArray.length(); i++) {
                // Each array item is an object whose user field holds the user data. Other fields
                // of the item are ignored.
                users.add(new User(dataArray.getJSONObject(i).getJSONObject("user")));
            }
        }
    }
}
