/*
 * Requests a song PK between an active and a passive user on "/songpk". It parses the reply into
 * active and passive user, song and PK records plus a message. getRequestParams sends the caller's
 * uid together with both sides' user and song ids, and the request type is 2, as in the other PK
 * and upload APIs here. parseResponse returns null when a field is missing.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.app.ktv.model.Song;
import com.mirero.app.ktv.model.SongPk;
import com.mirero.app.ktv.model.User;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SongPkAPI extends KTVServerAPI {
    
    private static final String RELATIVE_URL = "/songpk";
    /**
     * 请求参数:
     * uid
     * activesiid
     * activeuid
     * passivesiid
     * passiveuid
     * **/
//    字段              类型    描述
//    data            array   第一项为主动方, 其余为被动方
//      user          用户信息, 详见类型user
//      song          歌曲信息
//      songpk        歌曲pk表信息
//    message         string  pk提示
public class SongPkAPIResponse extends BasicResponse {
        public User mActiveUser;
        public Song mActiveSong;
        public SongPk mActiveSongPk;
        public User mPassiveUser;
        public Song mPassiveSong;
        public SongPk mPassiveSongPk;
        public String mMessage;

        
        public SongPkAPIResponse(JSONObject json) throws JSONException {
            super(json);
        
            // Entry 0 fills the active fields and every later entry overwrites the passive fields,
            // so with three entries the passive fields hold entry 2.
            JSONArray  array = json.getJSONArray("data");
            for(int i=0,len=array.length();i<len;i++){
                JSONObject obj = array.getJSONObject(i);
                // Each entry must contain "song", "songpk" and "user" objects; one missing key
                // aborts parsing with a JSONException.
                Song song = new Song(obj.getJSONObject("song"));
                SongPk songPk = new SongPk(obj.getJSONObject("songpk"));
                User user = new User(obj.getJSONObject("user"));
                if(i==0){
                    mActiveUser = user;
                    mActiveSong = song;
                    mActiveSongPk = songPk;
                }else{
                    mPassiveUser = user;
                    mPassiveSong = song;
                    mPassiveSongPk = songPk;
                }
                
            }
            // "message" is required; without it the whole parse fails even though the data array
            // was already read.
            mMessage = json.getString("message");
        }
    }
    
    
    private int mUid;
    private String mActiveSiid;
    private int mActiveUid;
    private String mPassiveSiid;
    private int mPassiveUid;
    /**
     * Each user id comes before its song id in the argument list, so callers must pass them in
     * that order.
     */
    public SongPkAPI(int uid,int activeUid,String activeSIid,int passiveUid,String passiveSiid) {
        super(RELATIVE_URL);
        mUid = uid;
        mActiveSiid = activeSIid;
        mActiveUid = activeUid;
        mPassiveSiid = passiveSiid;
        mPassiveUid = passiveUid;
    }

    @Override
    protected RequestParams getRequestParams() {
        final RequestParams params = super.getRequestParams();
        params.put("uid",mUid+"");
        params.put("activesiid",mActiveSiid);
        params.put("activeuid",mActiveUid+"");
        params.put("passivesiid",mPassiveSiid);
        params.put("passiveuid",mPassiveUid+"");
        return params;
    }

    @Override
    protected SongPkAPIResponse parseResponse(JSONObject json) {
        SongPkAPIResponse response = null;
        try {
            response = new SongPkAPIResponse(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }
    
    @Override
    protected int getHttpRequestType() {
        return 2;
    }

}
