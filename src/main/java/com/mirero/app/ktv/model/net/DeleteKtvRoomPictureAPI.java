/*
 * Builds a request that asks /deletektvroompicture to remove one room picture. The picture is
 * named by the constructor's argument, which is sent as picname on top of the base class's
 * parameters.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.sdk.net.http.RequestParams;

/**
 * 功能：删除ktv包厢的图片
 * 
 */
public class DeleteKtvRoomPictureAPI extends KTVServerAPI {

	public static final String RELATIVE_URL = "/deletektvroompicture";

	public final String mPicName;

	public DeleteKtvRoomPictureAPI(final String picname) {
		super(RELATIVE_URL);
		mPicName = picname;
	}

	@Override
	protected RequestParams getRequestParams() {
		final RequestParams rp = super.getRequestParams();
		// The key is picname, the same key DeletePicAPI uses, but the two requests go to different
		// paths.
		rp.put("picname", mPicName);
		return rp;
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
