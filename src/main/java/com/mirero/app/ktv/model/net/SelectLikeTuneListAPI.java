/*
 * Loads a page of tunes from "/liketunelist" using only start and num on top of the base
 * parameters. parseResponse wraps the reply in a SelectLikeTuneListAPIResponse, whose constructor
 * turns every "data" element into a Tune. If any JSONException is raised, parseResponse returns
 * null.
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

public class SelectLikeTuneListAPI extends KTVServerAPI {
	private static final String RELATIVE_URL = "/liketunelist";

	private final int mStart;
	private final int mNum;

	public SelectLikeTuneListAPI(final int start, final int count) {
		super(RELATIVE_URL);
		mStart = start;
		mNum = count;
	}

	@Override
	protected RequestParams getRequestParams() {
		final RequestParams ret = super.getRequestParams();
		// Both values are sent as decimal text exactly as given; no bounds are checked here.
		ret.put("start", String.valueOf(mStart));
		ret.put("num", String.valueOf(mNum));
		return ret;
	}

	@Override
	protected SelectLikeTuneListAPIResponse parseResponse(final JSONObject json) {
		SelectLikeTuneListAPIResponse ret = null;
		try {
			ret = new SelectLikeTuneListAPIResponse(json);
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public class SelectLikeTuneListAPIResponse extends BasicResponse {
		public final List<Tune> mList;

		public SelectLikeTuneListAPIResponse(final JSONObject json) throws JSONException {
			super(json);
			// The list is filled in array order, so the server's ordering is kept.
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
