/*
 * Sends an action code for one song id to "/tuneaction". Both are fixed at construction and added
 * to the base parameters as sid and action, with the action sent as decimal text.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.sdk.net.http.RequestParams;

public class SelectSongActionAPI extends KTVServerAPI {
	private static final String RELATIVE_URL = "/tuneaction";

	private final String mSid;
	private final int mAction;

	public SelectSongActionAPI(final String sid, final int action) {
		super(RELATIVE_URL);
		mSid = sid;
		mAction = action;
	}

	@Override
	public RequestParams getRequestParams() {
		final RequestParams ret = super.getRequestParams();
		ret.put("sid", String.valueOf(mSid));
		ret.put("action", String.valueOf(mAction));
		return ret;
	}

	@Override
	public int isCookiedRequired() {
		return 2;
	}

	@Override
	protected int getHttpRequestType() {
		return 2;
	}
}
