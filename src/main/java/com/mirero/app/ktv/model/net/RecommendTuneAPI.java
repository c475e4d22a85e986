/*
 * Fetches a page of recommended tunes from "/recommendtune" for a period type and a kiid. The
 * constructor stores the type, the paging values and the id. getRequestParams sends them as
 * decimal text under type, start, num and kiid. The response constructor turns each element of
 * "data" into a Tune, in array order.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.app.ktv.model.Tune;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendTuneAPI extends KTVServerAPI {
	/**
	 * Period codes for the type parameter, passed through without a range check.
	 */
	public static final int TYPE_MONTH = 1;
	public static final int TYPE_QUARTER = 2;
	public static final int TYPE_YEAR = 3;

	private static final String RELATIVE_URL = "/recommendtune";

	private final int mType;
	private final int mStart;
	private final int mNum;
	private final int mKiid;

	public RecommendTuneAPI(final int type, final int start, final int count, final int kiid) {
		super(RELATIVE_URL);
		mType = type;
		mStart = start;
		mNum = count;
		mKiid = kiid;
	}

	@Override
	protected RequestParams getRequestParams() {
		final RequestParams ret = super.getRequestParams();
		// mType + "" and String.valueOf give the same decimal text; for example, TYPE_QUARTER
		// becomes "2".
		ret.put("type", mType + "");
		ret.put("start", String.valueOf(mStart));
		ret.put("num", String.valueOf(mNum));
		ret.put("kiid", String.valueOf(mKiid));
		return ret;
	}

	@Override
	protected RecommendTuneAPIResponse parseResponse(final JSONObject json) {
		RecommendTuneAPIResponse ret = null;
		try {
			// A missing "data" array or a Tune that fails to parse drops the whole page, and null
			// is returned.
			ret = new RecommendTuneAPIResponse(json);
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public class RecommendTuneAPIResponse extends BasicResponse {
		public final List<Tune> mList;

		public RecommendTuneAPIResponse(final JSONObject json) throws JSONException {
			super(json);
			mList = new ArrayList<Tune>();
			final JSONArray dataArray = json.getJSONArray("data");
			for (int i = 0; i < dataArray.length(); i++) {
				final JSONObject dataObj = dataArray.getJSONObject(i);
				final Tune tune = new Tune(dataObj);
				mList.add(tune);
			}
		}
	}
}
