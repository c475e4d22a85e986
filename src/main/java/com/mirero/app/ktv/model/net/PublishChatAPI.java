/*
 * Posts a chat message for one KTV id to "/publishchat". The message and id are fixed at
 * construction and added to the base parameters as message and kiid, with the id sent as decimal
 * text.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.sdk.net.http.RequestParams;

public class PublishChatAPI extends KTVServerAPI {
	private static final String RELATIVE_URL = "/publishchat";

	private final String mMessage;
	private final int mKtvId;

	public PublishChatAPI(final String message, final int ktvid) {
		super(RELATIVE_URL);
		mMessage = message;
		mKtvId = ktvid;
	}

	@Override
	public RequestParams getRequestParams() {
		final RequestParams ret = super.getRequestParams();
		ret.put("kiid", String.valueOf(mKtvId));
		ret.put("message", mMessage);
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
}
