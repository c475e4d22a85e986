/*
 * Requests the award list at /awardeelist with type 1 to select membership card awards, and turns
 * each element of the reply's "data" array into an AwardMembercard. The uid and paging values
 * arrive through the extra parameter map. AwardNoneMembercardAPI calls the same URL with type 2. A
 * missing or mistyped field in any element aborts the whole list, and parseResponse then prints
 * the JSONException and returns null.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.app.ktv.dao.AwardMembercard;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请奖项：会员卡
 * 
 */
public class AwardMembercardAPI extends KTVServerAPI{
    /**
     * url地址
     */
    public static final String RELATIVE_URL = "/awardeelist";
    
    public AwardMembercardAPI(Map<String, Object> extraParams) {
        // Hands the base class the extra map together with the key names uid, start and num.
        super(RELATIVE_URL,extraParams,
             new String [] {"uid","start","num"});
    }
    
    @Override
    public RequestParams getRequestParams() {
        RequestParams ret = super.getRequestParams();
        
        //1-会员卡
        ret.put("type", String.valueOf(1));
        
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
        public List<AwardMembercard> mList;
        
        public AwardAPIResponse(JSONObject json) throws JSONException {
            super(json);
            mList = new ArrayList<AwardMembercard>();
            JSONArray dataArray = json.getJSONArray("data");
            int count = dataArray.length();
            for(int i=0;i<count;++i){
                JSONObject jsonObj = dataArray.getJSONObject(i);
                AwardMembercard awardMembercard = new AwardMembercard();
                awardMembercard.setName(jsonObj.getString("name"));
                awardMembercard.setNum(jsonObj.getInt("num"));
                awardMembercard.setSource(jsonObj.getString("source"));
                // expiry arrives in seconds and is stored in milliseconds, so 1700 becomes
                // 1700000.
                awardMembercard.setExpiry(jsonObj.getLong("expiry")*1000);
                // Only 1 maps to true, both for expirystatus here and for importable below.
                awardMembercard.setExpirystatus(jsonObj.getInt("expirystatus")==1?true:false);
                awardMembercard.setPic(jsonObj.getString("picsrc"));
                awardMembercard.setAwardKey(jsonObj.getString("awardkey"));
                awardMembercard.setImportable(jsonObj.getInt("importable")==1?true:false);
                awardMembercard.setUrl(jsonObj.getString("url"));
                // The creation time comes from the device clock at parse time, not from the
                // server, so every item in one reply gets nearly the same stamp.
                awardMembercard.setCreateTime(System.currentTimeMillis());
                mList.add(awardMembercard);
            }
        }        
    }
}
