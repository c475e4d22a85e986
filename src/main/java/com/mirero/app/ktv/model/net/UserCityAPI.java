/*
 * Builds the request for the "/usercity" endpoint and turns its JSON reply into a city name plus a
 * KTV id and name. Coordinates set through setLon and setLat are read only when getRequestParams
 * runs, so they must be set before the parameters are built. parseResponse yields null if city,
 * kiid or name is missing.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  获取用户城市分类
 */
public class UserCityAPI extends KTVServerAPI {

    private static final String RELATIVE_URL = "/usercity";
    private double mLon = 0.0f;
    private double mLat = 0.0f;
    public void setLon(double lon){
        mLon = lon;
    }

    public void setLat(double lat){
        mLat = lat;
    }

    public UserCityAPI() {
        super(RELATIVE_URL);
    }


    @Override
    public RequestParams getRequestParams() {
        RequestParams ret = super.getRequestParams();
        // A coordinate within 1e-9 of zero is left out of the request, so an unset value (default
        // 0) and a real 0.0 look the same; a longitude of 116.4 is sent as "116.4".
        if(Math.abs(mLon - 0.0f) >= 0.000000001){
            ret.put("lon", String.valueOf(mLon));
        }

        if(Math.abs(mLat - 0.0f) >= 0.000000001){
            ret.put("lat", String.valueOf(mLat));
        }
        return ret;
    }

    @Override
    public UserCityAPIResponse parseResponse(JSONObject json) {
        UserCityAPIResponse response;
        try {
            response = new UserCityAPIResponse(json);
        } catch (JSONException e) {
            e.printStackTrace();
            response = null;
        }

        return response;
    }

    public class UserCityAPIResponse extends BasicResponse{
        public final String city;
        public final int ktvid;
        public final String ktvName;
        public UserCityAPIResponse(JSONObject json) throws JSONException{
            super(json);
            city = json.getString("city");
            ktvid = json.getInt("kiid");
            ktvName = json.getString("name");
        }
    }
}
