/*
 * Requests the award list at /awardeelist with type 2 to select awards that are not membership
 * cards, and builds an AwardNoneMembercard from each element of the "data" array. The uid and
 * paging values arrive through the extra parameter map, and AwardMembercardAPI shares the URL with
 * type 1. If any element lacks a field or has the wrong type, the whole parse fails and
 * parseResponse returns null after printing the exception.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.app.ktv.dao.AwardNoneMembercard;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请奖项：非会员卡
 * 
 */
public class AwardNoneMembercardAPI extends KTVServerAPI{
    /**
     * url地址
     */
    public static final String RELATIVE_URL = "/awardeelist";
    
    public AwardNoneMembercardAPI(Map<String, Object> extraParams) {
        // Passes the map to the base class with the key names uid, start and num.
        super(RELATIVE_URL,extraParams,
             new String [] {"uid","start","num"});
    }
    
    @Override
    public RequestParams getRequestParams() {
        RequestParams ret = super.getRequestParams();
        
        // 2-非会员卡
        ret.put("type", String.valueOf(2));
        
        return ret;
    }

    @Override
    protected BasicResponse parseResponse(JSONObject json) throws JSONException {
        AwardAPIResponse response = null;
        try {
            response = new AwardAPIResponse(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }
    
    public class AwardAPIResponse extends BasicResponse {
        public List<AwardNoneMembercard> mList;
        
        public AwardAPIResponse(JSONObject json) throws JSONException {
            super(json);
            mList = new ArrayList<AwardNoneMembercard>();
            JSONArray dataArray = json.getJSONArray("data");
            int count = dataArray.length();
            for(int i=0;i<count;++i){
                JSONObject jsonObj = dataArray.getJSONObject(i);
                AwardNoneMembercard awardNoneMembercard = new AwardNoneMembercard();
                awardNoneMembercard.setName(jsonObj.getString("name"));
                awardNoneMembercard.setNum(jsonObj.getInt("num"));
                awardNoneMembercard.setSource(jsonObj.getString("source"));
                // Seconds are converted to milliseconds, so an expiry of 60 is stored as 60000.
                awardNoneMembercard.setExpiry(jsonObj.getLong("expiry")*1000);
                // Any integer other than 1 gives false, here and for importable.
                awardNoneMembercard.setExpirystatus(jsonObj.getInt("expirystatus")==1?true:false);
                awardNoneMembercard.setPic(jsonObj.getString("picsrc"));
                awardNoneMembercard.setAwardKey(jsonObj.getString("awardkey"));
                awardNoneMembercard.setImportable(jsonObj.getInt("importable")==1?true:false);
                awardNoneMembercard.setUrl(jsonObj.getString("url")); 
                // Stamped with the device's current time when parsing happens, not with a server
                // value.
                awardNoneMembercard.setCreateTime(System.currentTimeMillis());
                mList.add(awardNoneMembercard);
            }
        }        
    }
}
