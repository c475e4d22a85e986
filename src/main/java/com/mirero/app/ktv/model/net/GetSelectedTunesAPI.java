/*
 * Fetches a user's selected tunes from "/selectedtunes", using the "uid" key of the caller's map.
 * Each element of "data" is parsed by Tune and copied field by field into a SelectedSongInfo
 * entity. parseResponse returns null if any element fails.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.app.ktv.dao.SelectedSongInfo;
import com.mirero.app.ktv.model.Tune;
import com.mirero.sdk.net.http.BasicResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSelectedTunesAPI extends KTVServerAPI {

    public final static String RELATIVE_URL = "/selectedtunes";

    public GetSelectedTunesAPI(Map<String, Object> metaData) {
        super(RELATIVE_URL, metaData, new String[]{
                "uid"
        });
    }

    @Override
    protected BasicResponse parseResponse(JSONObject response) {
        GetSelectedTunesAPIResponse obj = null;
        try {
            obj = new GetSelectedTunesAPIResponse(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public class GetSelectedTunesAPIResponse extends BasicResponse {

        /**
         * In reply order, one entry per element of "data".
         */
        public final List<SelectedSongInfo> mList;

        public GetSelectedTunesAPIResponse(JSONObject response) throws JSONException {
            super(response);
            mList = new ArrayList<SelectedSongInfo>();
            JSONArray jsonArray = response.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                // Tune reads the element's fields, so an exception there aborts the whole list.
                Tune tune = new Tune(jsonObj);
                SelectedSongInfo selsectedSong = new SelectedSongInfo();
                selsectedSong.setArtist(tune.getArtist());
                selsectedSong.setIsLike(tune.isLike());
                selsectedSong.setName(tune.getName());
                selsectedSong.setSongId(tune.getSid());
                selsectedSong.setSize(tune.getSize());
                selsectedSong.setSourceId(tune.getSourceId());
                // Stamped with the local clock at parse time, not a time from the reply.
                selsectedSong.setCreateTime(System.currentTimeMillis());
                mList.add(selsectedSong);
            }
        }
    }
}
