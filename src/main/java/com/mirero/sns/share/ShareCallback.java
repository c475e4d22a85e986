/*
 * Reports a share's outcome, success or failure, with code and message.
 */
package com.mirero.sns.share;

/**
 * 分享结果回调接口，可能在非UI线程中回调
 */
public interface ShareCallback {
	public void OnSentComplete(int retCode, String retMsg);

	public void OnSentFailed(int errorCode, String errMsg);
}
