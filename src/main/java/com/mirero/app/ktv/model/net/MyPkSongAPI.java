/*
 * Requests a user's PK song entries for the given sid and uid. Each "data" element pairs a "song"
 * object with a "songpk" object, and both are merged into one MySongPkInfo. A missing required key
 * throws, so parseResponse returns null. score, reason and pkmessage are optional.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.app.ktv.dao.MySongPkInfo;
import com.mirero.sdk.net.http.BasicResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPkSongAPI extends KTVServerAPI {
    private static final String RELATIVE_URL = "/choosepksong";

    public MyPkSongAPI(Map<String,Object> args) {
        // The base class requires both sid and uid in the argument map.
        super(RELATIVE_URL, args, new String[]{"sid","uid"});
    }

    @Override
    protected MyPkSongAPIResponse parseResponse(JSONObject rawResult) {
        MyPkSongAPIResponse response = null;
        try {
            response = new MyPkSongAPIResponse(rawResult);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    public class MyPkSongAPIResponse extends BasicResponse {
        public MyPkSongAPIResponse(JSONObject result) throws JSONException {
            super(result);

            JSONArray data = result.getJSONArray("data");
            final int size = data.length();
            for (int i = 0; i < size; i++) {
                JSONObject jsonObj = data.getJSONObject(i);

                JSONObject songPkJson = jsonObj.getJSONObject("songpk");
                JSONObject songJson = jsonObj.getJSONObject("song");

                MySongPkInfo info = new MySongPkInfo();
                // Song ids are kept as strings, while the uid must be an integer.
                info.setSid(songJson.getString("sid"));
                info.setSiid(songJson.getString("siid"));
                info.setUid(songJson.getInt("uid"));
                info.setSongName(songJson.getString("name"));
                // A missing score becomes 0, and a missing reason becomes the optString default.
                info.setScore(songJson.optInt("score"));
                info.setWinCnt(songPkJson.getInt("wincnt"));
                info.setLossCnt(songPkJson.getInt("losscnt"));
                info.setDrawCnt(songPkJson.getInt("drawcnt"));
                // Any non-zero ispk counts as pkable. For example, both 1 and 2 give true.
                info.setPkable(songPkJson.getInt("ispk") != 0);
                info.setReason(songPkJson.optString("reason"));
                // The whole song object is kept as JSON text alongside the extracted fields.
                info.setSongDetailJson(songJson.toString());

                // pkmessage is optional, and when it is absent the latest-PK fields are left
                // unset. When it is present, both "uid" and "message" are required.
                JSONObject msgObj = songPkJson.optJSONObject("pkmessage");
                if(msgObj != null) {
                    info.setLatestPkUid(msgObj.getInt("uid"));
                    info.setLatestPkMsg(msgObj.getString("message"));
                }

                //webservice is second
                info.setSongCreateTime(songJson.getLong("singtime")*1000);
                // The creation time is the device clock at parse time, separate from the song's
                // sing time.
                info.setCreateTime(System.currentTimeMillis());
                mList.add(info);
            }
        }

        public final List<MySongPkInfo> mList = new ArrayList<MySongPkInfo>();
    }

}
