/*
 * Searches song-selection categories on "/searchtunecategory" by numeric category id and an
 * optional keyword. Each entry of the reply's "data" array becomes a TuneCategory. The TYPE_
 * string constants are not sent by this class; only the int passed as type reaches the server, as
 * "cid".
 */
package com.mirero.app.ktv.model.net;

import android.text.TextUtils;

import com.mirero.app.ktv.model.TuneCategory;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//URL请求参数包括以下几项:
//    cid 分类id 类型：int
//    keyword 类型： string (可选)

public class TuneCategoryAPI extends KTVServerAPI {

    public static final int DEFAULT_CID_TUNE_ROOT = 0;

    private static final String RELATIVE_URL = "/searchtunecategory";
    
    public static final String TYPE_ALL = "全部";
    public static final String TYPE_RECOMMEND = "新歌推荐";
    public static final String TYPE_RANK  = "金曲排行";
    public static final String TYPE_MALE = "男歌星";
    public static final String TYPE_FEMALE = "女歌星";
    public static final String TYPE_BAND = "乐队组合";
    public static final String TYPE_THEME = "主题点歌";
    
    private final int mType;
    private final String mKeyword;
    
    public TuneCategoryAPI(int type, String keyword) {
        super(RELATIVE_URL);
        mType = type;
        mKeyword = keyword;
    }
    
    @Override
    protected RequestParams getRequestParams() {
        final RequestParams ret = super.getRequestParams();
        ret.put("cid", "" + mType);
        // The keyword is optional: null or "" leaves it out entirely, so new TuneCategoryAPI(0,
        // "") sends only cid=0.
        if (!TextUtils.isEmpty(mKeyword)) {
            ret.put("keyword", mKeyword);
        } 
        return ret;
    }
    
    @Override
    protected TuneCategoryAPIResponse parseResponse(JSONObject json) {
        TuneCategoryAPIResponse response = null;
        // A JSONException is printed and null is returned instead of a partial list.
        try {
            response = new TuneCategoryAPIResponse(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }
    
    public class TuneCategoryAPIResponse extends BasicResponse {

        // data 数组中每一项为一个点歌分类
        
        public final List<TuneCategory> mList = new ArrayList<TuneCategory>();
        
        public TuneCategoryAPIResponse(JSONObject json) throws JSONException {
            super(json);
            
            JSONArray dataArray = json.getJSONArray("data");
            // Each array element is passed whole to the TuneCategory constructor, and the list
            // keeps the server's order.
            for (int i=0; i<dataArray.length(); i++) {
                JSONObject dataObj = dataArray.getJSONObject(i);
                TuneCategory tune = new TuneCategory(dataObj);
                mList.add(tune);
            }
        }
        
    }

}
