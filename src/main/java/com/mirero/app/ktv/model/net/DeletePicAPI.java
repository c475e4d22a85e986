/*
 * Builds a /deletepic request that sends a picture name as picname, added to the base class's
 * parameters. Unlike the room-picture delete, it keeps the base request type and makes
 * getRequestParams public.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.sdk.net.http.RequestParams;

/**
 * 功能：删除已上传的照片
 * 
 */
public class DeletePicAPI extends KTVServerAPI {

	public static final String RELATIVE_URL = "/deletepic";

	public final String mPicname;

	public DeletePicAPI(final String picname) {
		super(RELATIVE_URL);
		mPicname = picname;
	}

	@Override
	public RequestParams getRequestParams() {
		final RequestParams ret = super.getRequestParams();
		ret.put("picname", mPicname);
		return ret;
	}

	@Override
	public int isCookiedRequired() {
		return 2;
	}
}
