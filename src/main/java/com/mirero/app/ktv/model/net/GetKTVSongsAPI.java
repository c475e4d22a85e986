/*
 * Loads a KTV room's songs from /getktvsongs, along with that KTV's rooms, the checked-in users,
 * the room pictures, start and end times, the password and a check-in flag. One constructor takes
 * explicit ids and paging values, which getRequestParams writes out itself. The other passes a
 * parameter map and required keys to the base class and reads only kiid from the map. The response
 * class is an inner, non-static class, so it reads the outer mKtvId to tag each room;
 * parseResponse prints any JSONException and returns null.
 */
package com.mirero.app.ktv.model.net;

import android.text.TextUtils;

import com.mirero.app.ktv.model.KtvRoom;
import com.mirero.app.ktv.model.RoomPicture;
import com.mirero.app.ktv.model.Song;
import com.mirero.app.ktv.model.User;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetKTVSongsAPI extends KTVServerAPI {

    private static final String RELATIVE_URL = "/getktvsongs";

    /**
     * Sent as commentlen. Both constructors fix it at 25, and no setter changes it.
     */
    public final static int DEFAULT_COMMENT_LEN = 25;

    public class GetKTVSongsAPIResponse extends BasicResponse {

        public final List<Song> songList;
        public final List<KtvRoom> ktvRoomList;
        public final List<User> checkinUserList;
        public final List<RoomPicture> pictureList;
        public final boolean isUserinKTV;
        public final long mStartTime;
        public final long mEndTime;
        public final String mRoomPassword;
        public final boolean isCheckIn;

        public GetKTVSongsAPIResponse(JSONObject json) throws JSONException {
            super(json);

            isUserinKTV = json.getInt("userin") == 1;
            // SongListResponse parses the songs from the whole reply object. A JSONException it
            // throws ends construction like any other here.
            songList = SongListResponse.ParseResponse(json);

            ktvRoomList = new ArrayList<KtvRoom>();
            checkinUserList = new ArrayList<User>();
            pictureList = new ArrayList<RoomPicture>();

            // num must not exceed the data array's length. The assert is active only when
            // assertions are enabled; otherwise a too-large num makes getJSONObject throw.
            final int count = json.getInt("num");
            final JSONArray dataArray = json.getJSONArray("data");
            assert count == dataArray.length();

            for (int i = 0; i < count; i++) {
                final JSONObject dataObj = dataArray.getJSONObject(i);
                // Only data entries that carry a ktvroom object add a room, so there can be fewer
                // rooms than num. Each room gets the outer mKtvId plus its own krid, name and
                // type.
                if (dataObj.has("ktvroom")) {
                    JSONObject ktvroomObj = dataObj.getJSONObject("ktvroom");
                    ktvRoomList.add(new KtvRoom(mKtvId, ktvroomObj.getInt("krid")
                            , ktvroomObj.getString("name")
                            , ktvroomObj.getString("type")));
                }

            }

            // 在房间的用户数组
            if (json.has("checkinuser")) {
                // A reply without checkinuser leaves the list empty instead of failing; each
                // element present is parsed by the User constructor.
                final JSONArray checkinUserArray = json.getJSONArray("checkinuser");
                for (int index = 0; index < checkinUserArray.length(); ++ index) {
                    final JSONObject dataObj = checkinUserArray.getJSONObject(index);
                    User user = new User(dataObj);
                    checkinUserList.add(user);
                }
            }

            // 房间发布的图片列表
            if (json.has("picture")) {
                // The same rule applies to pictures: if the key is absent the list stays empty,
                // and each element goes through RoomPicture.
                final JSONArray pictureArray = json.getJSONArray("picture");
                for (int index = 0; index < pictureArray.length(); ++ index) {
                    final JSONObject dataObj = pictureArray.getJSONObject(index);
                    RoomPicture picture = new RoomPicture(dataObj);
                    pictureList.add(picture);
                }
            }

            // starttime and endtime arrive in seconds and are scaled to milliseconds, so
            // 1600000000 becomes 1600000000000. Both keys are required.
            mStartTime = json.getLong("starttime") * 1000;
            mEndTime = json.getLong("endtime") * 1000;
            // This mRoomPassword belongs to the response and hides the outer field of the same
            // name. It holds the reply's passwd, while the outer one holds whatever
            // setRoomPassword was given. A missing passwd throws, so the response becomes null.
            mRoomPassword = json.getString("passwd");
            // optInt yields 0 when ischeckin is missing or not a number, so such replies count as
            // not checked in.
            isCheckIn = (json.optInt("ischeckin") != 0);
        }
    }

    private final int mKtvId;
    private final int mKtvRoomid;
    private final int mQueryStart;
    private final int mRequestCount;
    private final int mCommentLen;
    /**
     * Not final: it is set after construction through setRoomPassword and is sent only when
     * non-empty.
     */
    private String mRoomPassword;

    public GetKTVSongsAPI(final int ktvid, final int ktvroomid, final int start, final int requestCount) {
        super(RELATIVE_URL);

        mKtvId = ktvid;
        mKtvRoomid = ktvroomid;
        mQueryStart = start;
        mRequestCount = requestCount;
        mCommentLen = DEFAULT_COMMENT_LEN;
    }

    public GetKTVSongsAPI(Map<String, Object> params) {
        super(RELATIVE_URL, params, new String[] {
                "kiid", "krid", "start", "num", "commentlen"
        });

        // kiid must be stored in the map as a String. Another type fails the cast with
        // ClassCastException, and a missing or non-numeric value makes parseInt throw
        // NumberFormatException. The remaining fields are set to 0 and are not read from the map.
        mKtvId = Integer.parseInt((String) params.get("kiid"));
        mKtvRoomid = 0;
        mQueryStart = 0;
        mRequestCount = 0;
        mCommentLen = DEFAULT_COMMENT_LEN;
    }

    public void setRoomPassword(String roomPassword) {
        mRoomPassword = roomPassword;
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams ret = super.getRequestParams();

        // The explicit values are added only when the inherited mRequestParams and mRequiredKeys
        // are both null. Otherwise only what super.getRequestParams() returned is sent, and a
        // password given to setRoomPassword is not added either.
        if (mRequestParams == null && mRequiredKeys == null) {
            ret.put("kiid", String.valueOf(mKtvId));
            ret.put("krid", String.valueOf(mKtvRoomid));
            ret.put("start", String.valueOf(mQueryStart));
            ret.put("num", String.valueOf(mRequestCount));
            ret.put("commentlen", String.valueOf(mCommentLen));

            // isEmpty covers both null and the empty string, so a room without a password sends no
            // passwd key.
            if(!TextUtils.isEmpty(mRoomPassword)) {
                ret.put("passwd", mRoomPassword);
            }
        }
        return ret;
    }

    @Override
    protected GetKTVSongsAPIResponse parseResponse(JSONObject json) {
        GetKTVSongsAPIResponse response = null;
        try {
            response = new GetKTVSongsAPIResponse(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }
}
