/*
 * Sends a song-request action for a KTV room to /vodaction. The room id and operation code are
 * always added as decimal strings. The ext value is added only when it is neither null nor empty.
 * The class also overrides the base API's cookie-requirement and HTTP request-type settings,
 * returning 2 from both.
 */
package com.mirero.app.ktv.model.net;

import android.text.TextUtils;

import com.mirero.sdk.net.http.RequestParams;

public class VideoOnDemandAPI extends KTVServerAPI {

    private static final String RELATIVE_URL = "/vodaction";
    
    private final int mKtvRoomId;
    private final int mOperateCode;
    private final String mExt;
    
    public VideoOnDemandAPI(int ktvRoomId, int operate, String ext) {
        super(RELATIVE_URL);
        
        mKtvRoomId = ktvRoomId;
        mOperateCode = operate;
        mExt = ext;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams ret = super.getRequestParams();
        
        ret.put("krid", String.valueOf(mKtvRoomId));
        ret.put("oper", String.valueOf(mOperateCode));
        
        if (!TextUtils.isEmpty(mExt)) {
            ret.put("ext", mExt);
        }
        
        return ret;
    }

    @Override
    public int isCookiedRequired() {
        return 2;
    }

    @Override
    protected int getHttpRequestType() {
        return 2;
    }

}
