/*
 * Sends one operation on a gift order to "/operategift". The order id, an operation code from the
 * constants below and a free-text reply are fixed at construction. They are added to the base
 * request parameters as ugoid, oper and respond.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.sdk.net.http.RequestParams;

public class OperateGiftAPI extends KTVServerAPI {
	/**
	 * Operation codes are sent as the oper parameter in decimal text; for example,
	 * OPERATE_GIFT_REJECT becomes "1".
	 */
	public static final int OPERATE_GIFT_RECEIVE = 0;
	public static final int OPERATE_GIFT_REJECT = 1;
	public static final int SUPER_OPERATE_GIFT_PAY_SUCCESSED = 2;
	public static final int SUPER_OPERATE_SEND_SUCCESSED = 3;
	public static final int SUPER_OPERATE_SNED_FAILED = 4;

	private static final String RELATIVE_URL = "/operategift";

	private final int mGiftOrderId;
	private final int mOperation;
	private final String mResponseMsg;

	public OperateGiftAPI(final int giftOrderId, final int operation, final String responseMsg) {
		super(RELATIVE_URL);
		mGiftOrderId = giftOrderId;
		mOperation = operation;
		mResponseMsg = responseMsg;
	}

	@Override
	public RequestParams getRequestParams() {
		final RequestParams ret = super.getRequestParams();
		ret.put("ugoid", String.valueOf(mGiftOrderId));
		ret.put("oper", String.valueOf(mOperation));
		ret.put("respond", mResponseMsg);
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
