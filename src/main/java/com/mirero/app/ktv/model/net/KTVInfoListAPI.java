/*
 * Fetches the list of KTVs and converts each element of the data array into a KTVInfo record. Each
 * record holds the id, the city, and a name from which formatKtvName has removed the city.
 * parseResponse returns null on any JSONException. The response's toString prints one line per
 * parsed entry after the base text.
 */
package com.mirero.app.ktv.model.net;

import android.text.TextUtils;

import com.mirero.app.ktv.dao.KTVInfo;
import com.mirero.sdk.net.http.BasicResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The api to get the ktv information.
 *
 */
public class KTVInfoListAPI extends KTVServerAPI {

    private static final String RELATIVE_URL = "/ktvinfos";

    public KTVInfoListAPI(Map<String, Object> fieldMap) {
        // null is passed where the other list APIs here pass an array of key names.
        super(RELATIVE_URL, fieldMap, null);
    }

    public class KtvInfoListAPIResponse extends BasicResponse {

        public final List<KTVInfo> mList = new ArrayList<KTVInfo>();

        public KtvInfoListAPIResponse(JSONObject json) throws JSONException {
            super(json);

            JSONArray ktvInfoArray = json.getJSONArray("data");
            int len = ktvInfoArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject ktvInfoObj = ktvInfoArray.getJSONObject(i);
                int ktvid = ktvInfoObj.getInt("kiid");
                String name = ktvInfoObj.getString("name");
                String city = ktvInfoObj.getString("city");
                // Only the name is changed; the raw city is stored unchanged below.
                name = formatKtvName(name, city);

                KTVInfo ktvInfo = new KTVInfo();
                ktvInfo.setKtvCity(city);
                ktvInfo.setKtvId(ktvid);
                ktvInfo.setKtvName(name);
                ktvInfo.setCreateTime(System.currentTimeMillis());

                mList.add(ktvInfo);
            }
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append(super.toString());
            sb.append("\n");

            // Reads each stored record through its getters, so the output shows the formatted
            // names.
            for (int i = 0; i < mList.size(); i++) {
                sb.append("KTV info " + i + ":kiid=" + mList.get(i).getKtvId() + ", name="
                        + mList.get(i).getKtvName() + ", city=" + mList.get(i).getKtvCity() + "\n");
            }

            return sb.toString();
        }
    }

    /**
     * Remove the city name from ktv name.
     *
     * @param ktvName The ktv name.
     * @param ktvCity The KTV city.
     * @return The formatted ktv name, the ktv name has no city name in.
     */
    public static String formatKtvName(String ktvName, String ktvCity) {
        // Returns the name unchanged when it is null or empty, when it does not contain the city,
        // or when it is at most one character longer than the city. Otherwise every occurrence of
        // the city is removed. For example, "BeijingStar" with city "Beijing" (11 > 8) becomes
        // "Star", while "Beijing1" (8, not > 8) stays as it is. A null city with a non-empty name
        // throws NullPointerException from indexOf.
        if (!TextUtils.isEmpty(ktvName)) {
            if (ktvName.indexOf(ktvCity) != -1) {
                if (ktvName.length() > ktvCity.length() + 1) {
                    ktvName = ktvName.replace(ktvCity, "");
                }
            }
        }
        return ktvName;
    }

    @Override
    protected KtvInfoListAPIResponse parseResponse(JSONObject json) {
        KtvInfoListAPIResponse response;
        try {
            response = new KtvInfoListAPIResponse(json);
        } catch (JSONException e) {
            e.printStackTrace();
            response = null;
        }
        return response;
    }
}
