/*
 * Fetches share text templates from "/getsharedtxttemplate" with only the base parameters. The
 * response constructor reads a "data" object holding two string arrays, "ktvtxttpl" and
 * "apptxttpl", and copies them into two separate lists in order.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.sdk.net.http.BasicResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareTemplateAPI extends KTVServerAPI {
	private static final String RELATIVE_URL = "/getsharedtxttemplate";

	public ShareTemplateAPI() {
		super(RELATIVE_URL);
	}

	@Override
	protected ShareTemplateAPIResponse parseResponse(final JSONObject json) {
		ShareTemplateAPIResponse ret = null;
		try {
			ret = new ShareTemplateAPIResponse(json);
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public class ShareTemplateAPIResponse extends BasicResponse {
		public final List<String> ktvTemplateList;
		public final List<String> appTemplateList;

		public ShareTemplateAPIResponse(final JSONObject json) throws JSONException {
			super(json);
			ktvTemplateList = new ArrayList<String>();
			appTemplateList = new ArrayList<String>();
			// Here "data" is an object holding the arrays, not an array as in the other list
			// endpoints.
			final JSONObject data = json.getJSONObject("data");
			final JSONArray ktvTplArray = data.getJSONArray("ktvtxttpl");
			// Both arrays are fetched before either loop runs, so if either key is missing nothing
			// is copied and parseResponse returns null.
			final JSONArray appTplArray = data.getJSONArray("apptxttpl");
			final int ktvTplCnt = ktvTplArray.length();
			final int appTplCnt = appTplArray.length();
			for (int i = 0; i < ktvTplCnt; i++) {
				ktvTemplateList.add(ktvTplArray.getString(i));
			}
			for (int i = 0; i < appTplCnt; i++) {
				appTemplateList.add(appTplArray.getString(i));
			}
		}
	}
}
