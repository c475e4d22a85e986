/*
 * Fetches the details of one song by siid from "/getsonginfo": the room it was sung in, the song,
 * its singer, user pictures and several yes/no flags. The response constructor reads everything,
 * and any missing required field makes parseResponse return null.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.app.ktv.model.KtvRoom;
import com.mirero.app.ktv.model.Song;
import com.mirero.app.ktv.model.User;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSongInfoAPI extends KTVServerAPI {

    private static final String RELATIVE_URL = "/getsonginfo";

    private final String mSongId;

    public GetSongInfoAPI(String siid) {
        super(RELATIVE_URL);
        mSongId = siid;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams ret = super.getRequestParams();
        ret.put("siid", mSongId);
        return ret;
    }

    @Override
    public GetSongInfoAPIResponse parseResponse(JSONObject response) {
        GetSongInfoAPIResponse obj = null;
        try {
            obj = new GetSongInfoAPIResponse(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public class GetSongInfoAPIResponse extends BasicResponse {

        public final KtvRoom ktvRoom;
        public final Song song;
        public final List<String> userPics;
        public final boolean isSingerStillInKTV;
        public final boolean isFav;
        public final boolean isFollow;
        public final boolean isLiked;
        public final boolean hasLyric;

        public GetSongInfoAPIResponse(JSONObject response) throws JSONException {
            super(response);
            JSONObject jsonObj;
            jsonObj = response.getJSONObject("ktv");
            // The room comes from the required "ktv" object; the ktv name is set after
            // construction.
            ktvRoom = new KtvRoom(
                    jsonObj.getInt("kiid"),
                    jsonObj.getInt("krid"),
                    jsonObj.getString("roomname"),
                    jsonObj.getString("roomtype"));
            ktvRoom.setKtvName(jsonObj.getString("ktvname"));
            song = new Song(response.getJSONObject("song"));
            // A song whose user id is 0 gets no singer, and "user" is read only when the id is
            // non-zero.
            if (song.mUserId != 0) {
                User user = new User(response.getJSONObject("user"));
                song.setSinger(user);
            } else {
                song.setSinger(null);
            }
            // The "userpic" array is required, may be empty, and keeps its reply order.
            JSONArray userPicArray = response.getJSONArray("userpic");
            userPics = new ArrayList<String>();
            for (int i = 0, length = userPicArray.length(); i < length; i++) {
                userPics.add(userPicArray.getString(i));
            }
            // Each flag is required and is true only when its field is exactly 1; for example, 0
            // or 2 gives false.
            isSingerStillInKTV = response.getInt("isinktv") == 1;
            isFav = response.getInt("isfavorite") == 1;
            isFollow = response.getInt("isfollow") == 1;
            isLiked = response.getInt("isliked") == 1;
            hasLyric = response.getInt("havelyric") == 1;
        }
    }
}
