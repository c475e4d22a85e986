/*
 * Fetches a page of hot tunes from /hottune and converts each one into a HotSongInfo record. The
 * constructor passes the caller's map to the base class with start and num as required keys. The
 * response parses each data element into a Tune first, then copies its fields across.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.app.ktv.dao.HotSongInfo;
import com.mirero.app.ktv.model.Tune;
import com.mirero.sdk.net.http.BasicResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：获取热门歌单列表
 * 
 */
public class GetHotTuneListAPI extends KTVServerAPI {

	private static final String RELATIVE_URL = "/hottune";

	public class GetHotTuneListAPIResponse extends BasicResponse {

		public final List<HotSongInfo> mList;

		public GetHotTuneListAPIResponse(final JSONObject json)
				throws JSONException {
			super(json);

			mList = new ArrayList<HotSongInfo>();
			final JSONArray jsonArray = json.getJSONArray("data");
			// Unlike the friend lists, this loop runs over the actual array length, so no num
			// field is needed and an empty data array gives an empty list.
			for (int i = 0; i < jsonArray.length(); i++) {
				// Tune does the per-element parsing. Any JSONException it throws ends the whole
				// response, which parseResponse then returns as null.
				Tune tune = new Tune(jsonArray.getJSONObject(i));

				HotSongInfo hotsong = new HotSongInfo();

				hotsong.setArtist(tune.getArtist());
				hotsong.setIsLike(tune.isLike());
				hotsong.setName(tune.getName());
				hotsong.setSongId(tune.getSid());
				hotsong.setSize(tune.getSize());
				hotsong.setSourceId(tune.getSourceId());
				// The timestamp is the local clock when the reply is parsed.
				hotsong.setCreateTime(System.currentTimeMillis());

				mList.add(hotsong);
			}
		}

	}

	public GetHotTuneListAPI(Map<String, Object> params) {
		super(RELATIVE_URL, params, new String[] { "start", "num" });
	}

	@Override
	protected BasicResponse parseResponse(JSONObject json) {
		GetHotTuneListAPIResponse response = null;
		try {
			response = new GetHotTuneListAPIResponse(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;
	}

}
