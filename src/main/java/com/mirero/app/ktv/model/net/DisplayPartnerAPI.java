/*
 * Asks /isdisplaypartner whether a partner should be shown, sending the oauth uid, the token and
 * olsid. The JSON reply becomes a response that adds a single boolean. parseResponse builds that
 * response and catches any JSONException, printing it, so callers get null rather than an
 * exception.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：查询是否显示合作方
 * 
 */
public class DisplayPartnerAPI extends KTVServerAPI {

	public static final String RELATIVE_URL = "/isdisplaypartner";

	private final String mOauthuid;
	private final String mOauthtoken;
	private final int mOlsid;

	public class DisplayPartnerAPIResponse extends BasicResponse {

		public final boolean mDisplay;

		public DisplayPartnerAPIResponse(JSONObject json) throws JSONException {
			super(json);
			
			// Only the integer 1 counts as true; 0, 2 or any other number gives false. A missing
			// or non-numeric display field throws, and parseResponse turns that into a null
			// response.
			mDisplay = json.getInt("display") == 1;
		}

	}

	public DisplayPartnerAPI(final String oauthuid, final String oauthtoken,
			final int olsid) {
		super(RELATIVE_URL);
		mOauthuid = oauthuid;
		mOauthtoken = oauthtoken;
		mOlsid = olsid;
	}

	@Override
	public RequestParams getRequestParams() {
		final RequestParams ret = super.getRequestParams();
		ret.put("oauthuid", mOauthuid);
		ret.put("oauthtoken", mOauthtoken);
		// The int olsid is sent as its decimal text, so 12 becomes the string 12.
		ret.put("olsid", String.valueOf(mOlsid));

		return ret;
	}

	@Override
	public DisplayPartnerAPIResponse parseResponse(JSONObject json) {
		DisplayPartnerAPIResponse response = null;
		try {
			response = new DisplayPartnerAPIResponse(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;
	}

	@Override
	public int isCookiedRequired() {
		return 2;
	}

	@Override
	public int getHttpRequestType() {
		// This request returns 1 here, while DeleteKtvRoomPictureAPI, DrawLotteryAPI and
		// GetAuthCodeAPI return 2 from the same method.
		return 1;
	}

}
