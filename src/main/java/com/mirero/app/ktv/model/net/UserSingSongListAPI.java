/*
 * Requests a page of songs a user has sung from "/singsongs". The caller's params map supplies
 * uid, start, num and order. parseResponse reads the total sung count, hands song parsing to
 * SongListResponse.ParseResponse, and returns null on any JSONException.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.app.ktv.model.Song;
import com.mirero.sdk.net.http.BasicResponse;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// 参数json key: uid, start, num, order
public class UserSingSongListAPI extends KTVServerAPI {

    /**
     * Values for the order key of the params map: ORDER_BY_TIME is 0 and ORDER_BY_ENJOYED_CNT is
     * 1.
     */
    public static final int ORDER_BY_TIME = 0;
    public static final int ORDER_BY_ENJOYED_CNT = 1;

    private final static String RELATIVE_URL = "/singsongs";

    public UserSingSongListAPI(Map<String, Object> params) {
        super(RELATIVE_URL, params, new String[] { "uid", "start", "num", "order" });
    }

    @Override
    protected UserSingSongListAPIResponse parseResponse(JSONObject json) {
        UserSingSongListAPIResponse response;
        try {
            response = new UserSingSongListAPIResponse(json);
        } catch (JSONException e) {
            e.printStackTrace();
            response = null;
        }
        return response;
    }

    public class UserSingSongListAPIResponse extends BasicResponse {
        public final int totalCount;
        public final List<Song> mSongList;

        public UserSingSongListAPIResponse(JSONObject json) throws JSONException {
            super(json);
            // singcnt is read as a total count, separate from the songs parsed into mSongList for
            // this page.
            totalCount = json.getInt("singcnt");
            mSongList = SongListResponse.ParseResponse(json);
        }
    }
}
