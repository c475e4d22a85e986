/*
 * Fetches one user's statistics from the /userstat endpoint and wraps the reply. The uid is fixed
 * at construction, and getRequestParams adds it to the base request parameters. parseResponse
 * builds a UserStatAPIResponse, which reads both the basic response fields and the SingerStatistic
 * from the same JSON object.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.app.ktv.model.SingerStatistic;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class UserStatAPI extends KTVServerAPI {

    private static final String RELATIVE_URL = "/userstat";
    
    private final long mUid;
    
    public UserStatAPI(long uid) {
        super(RELATIVE_URL);
        
        mUid = uid;
    }
    
    @Override
    public RequestParams getRequestParams() {
        RequestParams ret = super.getRequestParams();
        
        // The uid is sent as its decimal string, so 1024 becomes "1024".
        ret.put("uid", String.valueOf(mUid));
        
        return ret;
    }

    @Override
    public UserStatAPIResponse parseResponse(JSONObject json) {
        UserStatAPIResponse response;
        try {
            response = new UserStatAPIResponse(json);
        } catch (JSONException e) {
            e.printStackTrace();
            response = null;
        }

        return response;
    }

    public class UserStatAPIResponse extends BasicResponse {
        
        public final SingerStatistic singerStat;

        public UserStatAPIResponse(JSONObject json) throws JSONException {
            super(json);
            
            singerStat = new SingerStatistic(json);
        }
        
    }
}
