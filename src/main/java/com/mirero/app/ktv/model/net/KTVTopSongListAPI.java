/*
 * Fetches a page of a venue's top songs for a given kiid and type. Reading the songs is left to
 * SongListResponse.ParseResponse. Each resulting Song is converted with Song.convert into a
 * TopSong stamped with the parse time. parseResponse returns null when a JSONException escapes the
 * response constructor.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.app.ktv.dao.TopSong;
import com.mirero.app.ktv.model.Song;
import com.mirero.sdk.net.http.BasicResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KTVTopSongListAPI extends KTVServerAPI {
    private static final String RELATIVE_URL = "/ktvtopsongs";

    public static final int TYPE_ALL = 1;

    public KTVTopSongListAPI(Map<String,Object> args) {
        super(RELATIVE_URL, args, new String[]{"kiid","type","start","num"});
    }

    @Override
    protected KTVTopSongListAPIResponse parseResponse(JSONObject rawResult) {
        KTVTopSongListAPIResponse response = null;
        try {
            response = new KTVTopSongListAPIResponse(rawResult);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    public class KTVTopSongListAPIResponse extends BasicResponse {
        public KTVTopSongListAPIResponse(JSONObject result) throws JSONException {
            super(result);

            // The reply layout is handled by the shared song-list parser. Any JSONException it
            // throws leaves this constructor and makes parseResponse return null.
            final List<Song> songList = SongListResponse.ParseResponse(result);

            // Built in the constructor because the final field has no initializer.
            mList = new ArrayList<TopSong>();
            for (Song song : songList) {
                TopSong topSong = Song.convert(song);
                // The timestamp is the device clock at parse time and is set separately on each
                // converted TopSong.
                topSong.setCreateTime(System.currentTimeMillis());
                mList.add(topSong);
            }
        }

        public final List<TopSong> mList;
    }

}
