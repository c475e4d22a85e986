/*
 * Requests a page of a user's favourite songs from "/favoritesongs" by start offset, count and
 * uid. getRequestParams sends the three values. The response reads the total favourite count and
 * leaves song parsing to SongListResponse.ParseResponse, and parseResponse turns any JSONException
 * into a null result.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.app.ktv.model.Song;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  获取用户喜爱的歌曲列表
 */
public class UserFavSongListAPI  extends KTVServerAPI {

    private static final String RELATIVE_URL = "/favoritesongs";

    private final int mQueryStart;

    private final int mRequestCount;

    private final int mUid;

    public UserFavSongListAPI(int start, int count, int uid) {
        super(RELATIVE_URL);
        mQueryStart = start;
        mRequestCount = count;
        mUid = uid;
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams ret = super.getRequestParams();
        ret.put("start", String.valueOf(mQueryStart));
        ret.put("num", String.valueOf(mRequestCount));
        ret.put("uid", String.valueOf(mUid));
        return ret;
    }

    @Override
    protected UserFavSongListAPIResponse parseResponse(JSONObject json) {
        UserFavSongListAPIResponse response;
        try {
            response = new UserFavSongListAPIResponse(json);
        } catch (JSONException e) {
            e.printStackTrace();
            response = null;
        }

        return response;
    }

    public class UserFavSongListAPIResponse extends BasicResponse {
        public final int totalCount;
        public final List<Song> songList;

        public UserFavSongListAPIResponse(JSONObject json) throws JSONException {
            super(json);
            // favoritecnt is read as a separate total from the parsed page, so songList.size() can
            // be smaller than totalCount when paging.
            totalCount = json.getInt("favoritecnt");
            songList = SongListResponse.ParseResponse(json);
        }
    }

    @Override
    public int isCookiedRequired() {
        return 2;
    }
}
