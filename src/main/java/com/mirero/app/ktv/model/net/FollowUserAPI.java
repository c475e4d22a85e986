/*
 * Sends a follow or unfollow request for another user to /followuser. The target uid goes out as
 * followuid and the operation code as oper, both as decimal strings.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.sdk.net.http.RequestParams;

/**
 * 功能：关注/取消关注
 * 
 */
public class FollowUserAPI extends KTVServerAPI {

	private static final String RELATIVE_URL = "/followuser";

	/**
	 * Operation codes for the constructor: FOLLOW sends oper=0 and UNFOLLOW sends oper=1. The
	 * constructor does not check its argument, so any other int is sent unchanged.
	 */
	public static final int FOLLOW = 0;

	public static final int UNFOLLOW = 1;

	private final int mFollowUserId;

	private final int mOperation;

	public FollowUserAPI(int followUserId, int operation) {
		super(RELATIVE_URL);
		mFollowUserId = followUserId;
		mOperation = operation;
		
	}

	@Override
	public RequestParams getRequestParams() {
		final RequestParams ret = super.getRequestParams();
		ret.put("followuid", String.valueOf(mFollowUserId));
		ret.put("oper", String.valueOf(mOperation));
		return ret;
	}

	@Override
	public int isCookiedRequired() {
		return 2;
	}

}
