/*
 * Sends a song id to /addpklock and reads back whether that song is now PK-locked. The response
 * constructor always reads "islocked", so a reply without it makes parseResponse print the
 * exception and return null.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 歌曲添加PK锁定
 *
 */
public class AddPkLockAPI extends KTVServerAPI {
    /**
     * url地址
     */
    public static final String RELATIVE_URL = "/addpklock";
    
    //请求参数
    private final String mSiid;

    public AddPkLockAPI(String siid) {
        super(RELATIVE_URL);
        this.mSiid = siid;
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams ret = super.getRequestParams();
        // String.valueOf turns a null id into the text "null" instead of failing.
        ret.put("siid", String.valueOf(mSiid));
        return ret;
    }
    
    @Override
    protected int getHttpRequestType() {
        return 2;
    }

    @Override
    protected BasicResponse parseResponse(JSONObject json) throws JSONException {
        AddPkLockAPIResponse response = null;
        try {
            response = new AddPkLockAPIResponse(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }
    
    public class AddPkLockAPIResponse extends BasicResponse {
        // 是否锁定
        public final boolean isLocked;

        public AddPkLockAPIResponse(JSONObject json) throws JSONException {            
            super(json);                        
            // Only the value 1 counts as locked, and any other integer gives false.
            isLocked = (1 == json.getInt("islocked")) ? true : false;
        }        
    }
}
