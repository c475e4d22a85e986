/*
 * Requests one page of a city's top-song ranking from "/topsongs" and parses the song list through
 * SongListResponse. The request carries city, list type, start offset and page size. parseResponse
 * returns a TopSongListAPIResponse, or null when the JSON lacks an expected field.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.app.ktv.model.Song;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TopSongListAPI extends KTVServerAPI{

    private static final String RELATIVE_URL = "/topsongs";
    
//  URL请求参数包括以下几项:
//  字段    类型    描述
//  city    string  城市
//  type    int 排行榜类型
//  start   int 分页拉取开始位置
//  num int 某页数目
    
    private final String mCity;
    private final int mListType;
    private final int mQueryStart;
    private final int mRequestCount;
    
    public TopSongListAPI(String city, int listType, int start, int count) {
        super(RELATIVE_URL);
        
        mCity = city;
        mListType = listType;
        mQueryStart = start;
        mRequestCount = count;
    }

    @Override
    protected RequestParams getRequestParams() {
        final RequestParams ret = super.getRequestParams();
         
        // The city is put as given, with no emptiness check.
        ret.put("city", mCity);

        ret.put("type", String.valueOf(mListType));
        
        ret.put("start", String.valueOf(mQueryStart));
        ret.put("num", String.valueOf(mRequestCount));

        return ret;
    }
    
    @Override
    protected BasicResponse parseResponse(JSONObject json) {
        TopSongListAPIResponse response = null;
        try {
            response = new TopSongListAPIResponse(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return response;
    }
    
    
    public class TopSongListAPIResponse extends BasicResponse {

        public final List<Song> songList;
        
        public TopSongListAPIResponse(JSONObject json) throws JSONException {
            super(json);
            // Singer and favorite flags are filled per song by SongListResponse, so a missing
            // "data" array or "song" object throws here and ends in a null response.
            songList = SongListResponse.ParseResponse(json);
        }
        
    }

}
