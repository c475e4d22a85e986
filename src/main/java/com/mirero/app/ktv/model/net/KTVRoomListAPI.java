/*
 * Fetches the rooms of one KTV venue, chosen by the kiid argument, and converts each JSON entry
 * into the KTVRoom model. Each entry is first built as a KtvRoom with its counts and photos.
 * KtvRoom.convert then turns it into a KTVRoom, and the remaining fields are set on that converted
 * object. parseResponse returns null when any entry fails to parse.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.app.ktv.dao.KTVRoom;
import com.mirero.app.ktv.model.KtvRoom;
import com.mirero.sdk.net.http.BasicResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KTVRoomListAPI extends KTVServerAPI {
    private static final String RELATIVE_URL = "/ktvrooms";

    private final int mKtvId;

    public KTVRoomListAPI(Map<String,Object> args) {
        super(RELATIVE_URL, args, new String[] { "kiid" });
        // kiid must be passed as a String. Any other type fails the cast with ClassCastException,
        // and non-numeric text makes parseInt throw.
        mKtvId = Integer.parseInt((String)args.get("kiid"));
    }

    @Override
    protected KtvRoomListAPIResponse parseResponse(JSONObject rawResult) {
        KtvRoomListAPIResponse response = null;
        try {
            response = new KtvRoomListAPIResponse(rawResult);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    public class KtvRoomListAPIResponse extends BasicResponse {
        public KtvRoomListAPIResponse(JSONObject result) throws JSONException {
            super(result);
            JSONArray ktvRoomArray = result.getJSONArray("data");
            final int len = ktvRoomArray.length();
            for (int index = 0; index < len; index++) {
                JSONObject ktvRoomObj = ktvRoomArray.getJSONObject(index);
                final int ktvroomid = ktvRoomObj.getInt("krid"); // ktv room id
                final String name = ktvRoomObj.getString("name");
                final String type = ktvRoomObj.getString("type");
                // The venue id comes from the request rather than the reply, so every room in one
                // response shares it.
                KtvRoom ktvRoom = new KtvRoom(KTVRoomListAPI.this.mKtvId, ktvroomid, name, type);
                ktvRoom.setEnjoyedCount(ktvRoomObj.getInt("enjoyedcnt"));
                ktvRoom.setLikedCount(ktvRoomObj.getInt("likedcnt"));
                ktvRoom.setGiftCount(ktvRoomObj.getInt("giftcnt"));

                JSONArray photoarray = ktvRoomObj.getJSONArray("userpic");
                List<String> photos = new ArrayList<String>();
                // An empty "userpic" array leaves the photo list empty rather than null.
                if (photoarray.length() > 0 ) {
                    for (int i = 0; i < photoarray.length(); i++){
                        photos.add(photoarray.getString(i));
                    }
                }

                ktvRoom.setPhotos(photos);

                // Check-in count, song count and the current-user flag are set on the converted
                // object after convert returns.
                KTVRoom ktvRoomX = KtvRoom.convert(ktvRoom);
                ktvRoomX.setCheckInCount(ktvRoomObj.getInt("checkincnt"));
                ktvRoomX.setSongCount(ktvRoomObj.getInt("songcnt"));
                ktvRoomX.setCurrentUserIn(ktvRoomObj.getInt("currentuserin"));
                // The creation time is the device clock at parse time, not a value from the
                // server.
                ktvRoomX.setCreateTime(System.currentTimeMillis());

                mList.add(ktvRoomX);
            }
        }
        public final List<KTVRoom> mList = new ArrayList<KTVRoom>();
    }

}
