/*
 * Requests a user's room visit history from the KTV server and turns the JSON reply into a list of
 * history entries. The constructor has the base class check for uid, start and num, and it keeps
 * the uid. After parsing, the inner response copies that uid from its enclosing request instance.
 * parseResponse returns null if any expected key is missing or has the wrong type, so callers must
 * handle a null result.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.app.ktv.model.utils.ImageListBoxingUtils;
import com.mirero.sdk.net.http.BasicResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KTVRoomHistoryListAPI extends KTVServerAPI {
    private static final String RELATIVE_URL = "/ktvroomshistory";

    /**
     * Copied into each response so that a history list can be matched to the user it was fetched
     * for.
     */
    private final int mUid;

    public static class KtvRoomOpenStatus {
        public String mStartTimeString;
        public String mRoomPassword;
        public int mCheckInCount; //rooms checkin count
    }

    public KTVRoomHistoryListAPI(Map<String,Object> args) {
        super(RELATIVE_URL,args, new String[] { "uid", "start", "num" });
        // String.valueOf followed by Integer.valueOf accepts a uid passed as either a String or a
        // boxed number. A missing or non-numeric uid throws NumberFormatException from the
        // constructor.
        mUid = Integer.valueOf(String.valueOf(args.get("uid") ) );
    }

    @Override
    protected KtvRoomHistoryListAPIResponse parseResponse(JSONObject rawResult) {
        KtvRoomHistoryListAPIResponse response = null;
        try {
            response = new KtvRoomHistoryListAPIResponse(rawResult);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Non-static so that the constructor can read the enclosing request's uid through
     * KTVRoomHistoryListAPI.this.
     */
    public class KtvRoomHistoryListAPIResponse extends BasicResponse {

        public class KtvRoomHistory {
            public Integer mKtvId;
            public String mKtvName;
            public Integer mKtvRoomId;
            public String mKtvRoomName;
            public String mKtvRoomType;
            public Integer mSongCount;
            public String mPhotoList;
            public String mStartTimeString;
            public Integer mCheckInCount; //rooms checkin count
            public String mPassword;
        }

        public KtvRoomHistoryListAPIResponse(JSONObject result) throws JSONException {
            super(result);

            // Each element of "data" must hold a nested "ktv" object plus the per-visit keys read
            // below; otherwise getJSONArray, getJSONObject, getInt or getString throws.
            JSONArray ktvRoomArray = result.getJSONArray("data");
            final int len = ktvRoomArray.length();
            for (int index = 0; index < len ; index++) {
                KtvRoomHistory ktvRoom = new KtvRoomHistory();
                JSONObject obj = ktvRoomArray.getJSONObject(index);

                // Venue and room identity come from the nested "ktv" object, while start time,
                // check-in count, password and song count are read from the entry itself.
                JSONObject ktv = obj.getJSONObject("ktv");

                ktvRoom.mKtvId = ktv.getInt("kiid");
                ktvRoom.mKtvName = ktv.getString("ktvname");
                ktvRoom.mKtvRoomId = ktv.getInt("krid");
                ktvRoom.mKtvRoomName = ktv.getString("roomname");
                ktvRoom.mKtvRoomType = ktv.getString("roomtype");
                ktvRoom.mStartTimeString = obj.getString("starttimestr");
                ktvRoom.mCheckInCount=obj.getInt("checkincnt");
                ktvRoom.mPassword = obj.getString("passwd");
                ktvRoom.mSongCount = obj.getInt("songcnt");

                // Photo strings are collected in array order and packed into the single String
                // field by ImageListBoxingUtils. An empty "userpic" array passes an empty list.
                JSONArray photoarray = obj.getJSONArray("userpic");
                List<String> userPics = new ArrayList<String>();
                if (photoarray.length() > 0 ) {
                    for (int j = 0; j < photoarray.length(); j++){
                       userPics.add(photoarray.getString(j));
                    }
                }
                ktvRoom.mPhotoList = ImageListBoxingUtils.boxing(userPics);

                mList.add(ktvRoom);
            }

            // Assigned after the loop because a final field only has to be set before the
            // constructor ends.
            mUid = KTVRoomHistoryListAPI.this.mUid;
        }

        /**
         * Field initializers run after super(result) returns and before the rest of the
         * constructor body, so the list already exists when the loop adds to it.
         */
        public final List<KtvRoomHistory> mList = new ArrayList<KtvRoomHistory>();
        public final int mUid;
    }

}
