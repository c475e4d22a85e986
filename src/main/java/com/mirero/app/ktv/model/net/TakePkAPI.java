/*
 * Accepts a PK challenge on "/onpklist", sending the user id, song id and stake count, and parses
 * the reply only as a BasicResponse.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/** 应战接口
* URL请求参数包括以下几项:
*       uid 用户uuid  类型：int
*       siid    歌曲id  类型：string
*       pawnnum 筹码    类型：int
**/
public class TakePkAPI extends KTVServerAPI {

    private static final String RELATIVE_URL = "/onpklist";

    private int mPawnNum;
    private String mSiid;
    private int mUid;

    public TakePkAPI(int uid, String siid,int beerCnt) {
        super(RELATIVE_URL);
        mSiid = siid;
        // The stake passed in as beerCnt is what gets sent as the "pawnnum" parameter.
        mPawnNum = beerCnt;
        mUid = uid;
    }

    @Override
    public RequestParams getRequestParams() {
        final RequestParams ret = super.getRequestParams();
        ret.put("uid", mUid+"");
        ret.put("siid", mSiid);
        ret.put("pawnnum", mPawnNum+"");
        return ret;
    }

    @Override
    protected int getHttpRequestType() {
        return 2;
    }

    @Override
    protected BasicResponse parseResponse(JSONObject json) throws JSONException {

        // Adds no fields of its own; the result is exactly what the base class parses.
        BasicResponse res = super.parseResponse(json);
        return res;
    }
}
