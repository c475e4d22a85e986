/*
 * Loads a user's profile counters and one page of feed entries from "/userfeed" for a uid, start
 * offset and count. getRequestParams adds the three values to the base parameters. The response
 * reads four integer counters and the isfollow flag, then hands the same JSON to
 * FeedListResponse.ParseResponse for the entries. Any missing counter makes parseResponse return
 * null.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.app.ktv.model.feed.UserFeed;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFeedAPI extends KTVServerAPI {

    private final static String RELATIVE_URL = "/userfeed";

    /**
     * The uid here is a long, unlike the int uid of the other user list APIs; it is sent as its
     * decimal string.
     */
    private final long mUid;
    private final int mQueryStart;
    private final int mRequestCount;

    public UserFeedAPI(long uid, int start, int count) {
        super(RELATIVE_URL);
        mUid = uid;
        mQueryStart = start;
        mRequestCount = count;
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams ret = super.getRequestParams();
        ret.put("uid", String.valueOf(mUid));
        ret.put("start", String.valueOf(mQueryStart));
        ret.put("num", String.valueOf(mRequestCount));
        return ret;
    }

    @Override
    protected UserFeedAPIResponse parseResponse(JSONObject json) {
        UserFeedAPIResponse response;
        try {
            response = new UserFeedAPIResponse(json);
        } catch (JSONException e) {
            e.printStackTrace();
            response = null;
        }
        return response;
    }

    public class UserFeedAPIResponse extends BasicResponse {
        public final int singCount;
        public final int enjoyedCount;
        public final int likedCount;
        public final int giftCount;
        public final boolean isFollowedByMe;

        public final List<UserFeed> feedList;

        public UserFeedAPIResponse(JSONObject json) throws JSONException {
            super(json);
            singCount = json.getInt("singcnt");
            enjoyedCount = json.getInt("enjoyedcnt");
            likedCount = json.getInt("likedcnt");
            giftCount = json.getInt("giftcnt");
            // Only isfollow equal to 1 is read as followed by the current user.
            isFollowedByMe = json.getInt("isfollow") == 1;
            feedList = FeedListResponse.ParseResponse(json);
        }
    }
}
