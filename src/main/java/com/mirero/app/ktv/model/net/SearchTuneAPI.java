/*
 * Searches tunes at "/searchtune" by a keyword read according to a search type, one page at a
 * time. Type, keyword, start and count are fixed at construction and sent as type, keyword, start
 * and num. The response constructor converts each "data" element into a Tune, keeping the server's
 * order.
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

public class SearchTuneAPI extends KTVServerAPI {
	/**
	 * Search type codes, sent as decimal text; for example, TYPE_NAME becomes "2".
	 */
	public static final int TYPE_SINGER = 1;
	public static final int TYPE_NAME = 2;
	public static final int TYPE_CATEGORY = 3;

	private static final String RELATIVE_URL = "/searchtune";

	private final int mType;
	private final String mKeyword;
	private final int mStart;
	private final int mNum;

	public SearchTuneAPI(final int type, final String keyword, final int start, final int count) {
		super(RELATIVE_URL);
		mType = type;
		mKeyword = keyword;
		mStart = start;
		mNum = count;
	}

	@Override
	protected RequestParams getRequestParams() {
		final RequestParams ret = super.getRequestParams();
		ret.put("type", mType + "");
		// The keyword is put as given, without trimming or checking for empty text.
		ret.put("keyword", mKeyword);
		ret.put("start", String.valueOf(mStart));
		ret.put("num", String.valueOf(mNum));
		return ret;
	}

	@Override
	protected SearchTuneAPIResponse parseResponse(final JSONObject json) {
		SearchTuneAPIResponse ret = null;
		try {
			ret = new SearchTuneAPIResponse(json);
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public class SearchTuneAPIResponse extends BasicResponse {
		public final List<Tune> mList;

		public SearchTuneAPIResponse(final JSONObject json) throws JSONException {
			super(json);
			mList = new ArrayList<Tune>();
			final JSONArray dataArray = json.getJSONArray("data");
			// An empty "data" array gives an empty list; a non-object element throws, and
			// parseResponse returns null.
			for (int i = 0; i < dataArray.length(); i++) {
				final JSONObject dataObj = dataArray.getJSONObject(i);
				final Tune tune = new Tune(dataObj);
				mList.add(tune);
			}
		}
	}
}
