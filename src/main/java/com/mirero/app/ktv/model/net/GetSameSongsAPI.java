/*
 * Asks "/getsamesongs" for songs related to one siid and returns them as a Song list parsed by
 * SongListResponse.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.app.ktv.model.Song;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSameSongsAPI extends KTVServerAPI {

    private static final String RELATIVE_URL = "/getsamesongs";

    private final String mSiid;

    /**
     * Constructor
     *
     * @param siid 歌曲id
     */
    public GetSameSongsAPI(String siid) {
        super(RELATIVE_URL);
        mSiid = siid;

    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams ret = super.getRequestParams();
        // The siid is passed exactly as given to the constructor.
        ret.put("siid", mSiid);
        return ret;
    }

    @Override
    protected GetSameSongsAPIResponse parseResponse(JSONObject response) {
        GetSameSongsAPIResponse obj = null;
        try {
            obj = new GetSameSongsAPIResponse(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public int getHttpRequestType() {
        return 1;
    }


    public class GetSameSongsAPIResponse extends BasicResponse {

        public final List<Song> mList;

        public GetSameSongsAPIResponse(JSONObject response) throws JSONException {
            super(response);
            // A non-zero status gives an empty list rather than null. A JSONException still makes
            // parseResponse return null, so callers must handle both cases.
            if (status == 0) {
                mList = SongListResponse.ParseResponse(response);
            } else {
                mList = new ArrayList<Song>();
            }
        }
    }
}
