/*
 * Fetches the sections of a KTV's hot-song list from /ktvtopsongtabsection and turns each data
 * entry into a TopSongTabSection tagged with the KTV id. The constructor hands the map and the
 * required key kiid to the base class, and also parses kiid for its own use. The inner response
 * class reads that id from the outer instance. This request also overrides the server API version,
 * taking it from NetConstants.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.app.ktv.constants.NetConstants;
import com.mirero.app.ktv.dao.TopSongTabSection;
import com.mirero.sdk.net.http.BasicResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：获取KTV热歌榜分区
 * 
 */
public class GetKTVTopSongSectionAPI extends KTVServerAPI {

	private static final String RELATIVE_URL = "/ktvtopsongtabsection";

	private final int mKtvId;
	
	public class GetKTVTopSongSectionAPIResponse extends BasicResponse {

		public final List<TopSongTabSection> mList;

		public GetKTVTopSongSectionAPIResponse(final JSONObject json)
				throws JSONException {
			super(json);
			
			final JSONArray dataArray = json.getJSONArray("data");
			final int length = dataArray.length();
			// The list is presized to the array length, and the loop walks the real array, so an
			// empty data array gives an empty list.
			mList = new ArrayList<TopSongTabSection>(length);
			for (int i = 0; i < length; i++) {
				JSONObject dataObj = dataArray.getJSONObject(i);
				
				TopSongTabSection entity = new TopSongTabSection();
				entity.setKtvId(mKtvId);
				entity.setType(dataObj.getInt("type"));
				// type and text are required and throw if missing, which makes parseResponse
				// return null. url is optional: optString gives an empty string when it is absent.
				entity.setText(dataObj.getString("text"));
				entity.setUrl(dataObj.optString("url"));
				entity.setCreateTime(System.currentTimeMillis());
				
				mList.add(entity);
			}
		}

	}

	public GetKTVTopSongSectionAPI(Map<String, Object> params) {
		super(RELATIVE_URL, params, new String[] { "kiid" });
		// kiid must be a String in the map. Integer.valueOf throws NumberFormatException for a
		// missing or non-numeric value, and the resulting Integer is unboxed into the int field.
		mKtvId = Integer.valueOf((String) params.get("kiid"));
	}

	@Override
	public GetKTVTopSongSectionAPIResponse parseResponse(JSONObject json) {
		GetKTVTopSongSectionAPIResponse response = null;
		try {
			response = new GetKTVTopSongSectionAPIResponse(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;
	}

	@Override
	public int getServerAPIVersion() {
		return NetConstants.getKtvServerAPIVersion2();
	}
}
