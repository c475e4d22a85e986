/*
 * Sends a user id to /lottery to draw, then parses the reply into the bingo value and the count of
 * draws remaining. parseResponse wraps construction of the response, printing any JSONException
 * and returning null in that case.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class DrawLotteryAPI extends KTVServerAPI {

	public static final String RELATIVE_URL = "/lottery";

	private final int mUid;

	public class DrawLotteryAPIResponse extends BasicResponse {

		public final int mBingo;

		public final int mRemainTimes;

		public DrawLotteryAPIResponse(JSONObject json) throws JSONException {
			super(json);
			// status is the inherited BasicResponse field, read only after super(json) has run.
			// Only when it is 0 are bingo and remaintimes read. Otherwise both final fields are
			// set to 0, so a non-zero status never requires those keys.
			if (status == 0) {
				mBingo = json.getInt("bingo");
				mRemainTimes = json.getInt("remaintimes");
			} else {
				mBingo = 0;
				mRemainTimes = 0;
			}
		}

	}

	public DrawLotteryAPI(final int uid) {
		super(RELATIVE_URL);
		mUid = uid;
	}

	@Override
	public RequestParams getRequestParams() {
		final RequestParams ret = super.getRequestParams();
		ret.put("uid", String.valueOf(mUid));
		return ret;
	}

	@Override
	public DrawLotteryAPIResponse parseResponse(JSONObject json) {
		DrawLotteryAPIResponse response = null;
		try {
			response = new DrawLotteryAPIResponse(json);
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
		return 2;
	}

}
