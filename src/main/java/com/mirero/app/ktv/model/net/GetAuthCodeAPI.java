/*
 * Requests a verification code for a mobile number from /getauthcode, sending the number as the
 * mobile parameter. The response type adds no fields, so callers see only what the inherited
 * BasicResponse holds. parseResponse returns null if building it throws a JSONException.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：获取验证码
 * 
 */
public class GetAuthCodeAPI extends KTVServerAPI {

	public static final String RELATIVE_URL = "/getauthcode";

	public final String mMobile;

	public class GetAuthCodeAPIResponse extends BasicResponse {

		public GetAuthCodeAPIResponse(JSONObject json) throws JSONException {
			super(json);
		}

	}

	public GetAuthCodeAPI(final String mobile) {
		super(RELATIVE_URL);
		mMobile = mobile;
	}

	@Override
	public RequestParams getRequestParams() {
		final RequestParams ret = super.getRequestParams();
		ret.put("mobile", mMobile);

		return ret;
	}

	@Override
	public GetAuthCodeAPIResponse parseResponse(JSONObject json) {
		GetAuthCodeAPIResponse response = null;
		try {
			response = new GetAuthCodeAPIResponse(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;
	}

	@Override
	public int getHttpRequestType() {
		// Only the request type is overridden here; the cookie requirement stays with the base
		// class.
		return 2;
	}

}
