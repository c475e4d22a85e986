/*
 * Sends a pawn count and a user id to "/shiftpawn" and keeps only the fields BasicResponse parses
 * from the reply. The count, exposed publicly as mSpawnNum, and the uid are fixed at construction.
 * They are added to the base parameters as pawnnum and uid.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ShiftSpawnAPI extends KTVServerAPI {

	public final static String RELATIVE_URL = "/shiftpawn";

	public final int mSpawnNum;
	private final int mUid;

	public ShiftSpawnAPI(int uid, final int num) {
		super(RELATIVE_URL);
		mSpawnNum = num;
		this.mUid = uid;
	}

	@Override
	public RequestParams getRequestParams() {
		final RequestParams ret = super.getRequestParams();
		// Integer.toString and "" + mUid both give decimal text, so 5 becomes "5".
		ret.put("pawnnum", Integer.toString(mSpawnNum));
		ret.put("uid", "" + mUid);
		return ret;
	}

	@Override
	public ShiftSpawnAPIResponse parseResponse(final JSONObject json) {
		ShiftSpawnAPIResponse ret = null;
		try {
			ret = new ShiftSpawnAPIResponse(json);
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public int isCookiedRequired() {
		return 2;
	}

	@Override
	public int getHttpRequestType() {
		return 2;
	}

	public class ShiftSpawnAPIResponse extends BasicResponse {

		public ShiftSpawnAPIResponse(final JSONObject json) throws JSONException {
			super(json);
		}

	}
}
