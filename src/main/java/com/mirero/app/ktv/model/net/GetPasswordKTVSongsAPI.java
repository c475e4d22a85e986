/*
 * Looks up one page of songs tied to a password at "/passwdktvsongs", together with a city, a time
 * window and the room the songs belong to. The constructor stores the password, start offset and
 * page size, and getRequestParams sends all three. The response constructor delegates the song
 * list to SongListResponse.ParseResponse and reads the rest itself.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.app.ktv.model.KtvRoom;
import com.mirero.app.ktv.model.Song;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPasswordKTVSongsAPI extends KTVServerAPI {

    private final static String RELATIVE_URL = "/passwdktvsongs";

    private final String mPasswd;
    private final int mQueryStart;
    private final int mRequestCount;

    public GetPasswordKTVSongsAPI(String passwd, int start, int num) {
        super(RELATIVE_URL);
        mPasswd = passwd;
        mQueryStart = start;
        mRequestCount = num;
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams ret = super.getRequestParams();
        // String.valueOf turns a null password into the text "null" rather than leaving the
        // parameter out.
        ret.put("passwd", String.valueOf(mPasswd));
        ret.put("start", String.valueOf(mQueryStart));
        ret.put("num", String.valueOf(mRequestCount));
        return ret;
    }

    @Override
    protected GetPasswordKTVSongsAPIResponse parseResponse(JSONObject response) {
        GetPasswordKTVSongsAPIResponse obj = null;
        try {
            obj = new GetPasswordKTVSongsAPIResponse(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public class GetPasswordKTVSongsAPIResponse extends BasicResponse {

        public final String city;
        public final long startTime;
        public final long endTime;
        public final List<Song> songList;
        public final KtvRoom ktvRoom;

        public GetPasswordKTVSongsAPIResponse(JSONObject response)
                throws JSONException {
            super(response);
            city = response.getString("city");
            // Seconds are scaled to milliseconds; the multiplication is done in long because
            // getLong returns long, for example 1600 becomes 1600000.
            startTime = 1000 * response.getLong("starttime");
            endTime = 1000 * response.getLong("endtime");
            songList = SongListResponse.ParseResponse(response);
            // The "ktv" object is required. The KtvRoom constructor takes only the ids, room name
            // and type, so the ktv name is set afterwards.
            JSONObject ktvRoomObj = response.getJSONObject("ktv");
            int ktvId = ktvRoomObj.getInt("kiid");
            String ktvName = ktvRoomObj.getString("ktvname");
            int ktvRoomId = ktvRoomObj.getInt("krid");
            String ktvRoomName = ktvRoomObj.getString("roomname");
            String ktvRoomType = ktvRoomObj.getString("roomtype");
            ktvRoom = new KtvRoom(ktvId, ktvRoomId, ktvRoomName, ktvRoomType);
            ktvRoom.setKtvName(ktvName);
        }

    }
}
