package com.mirero.sns.oauth;

import android.app.Activity;

/**
 * 认证授权结果回调接口，具体细节与授权的结果有关系
 */
public interface OAuthCallback {
	/**
	 * 用于处理认证授权完成的结果
	 * @param activity
	 * @param oAuthClient
	 */
	public void onComplete(Activity activity, OAuthClient oAuthClient);
	/**
	 * 用于处理认证授权失败的结果
	 * @param errorCode
	 * @param msg
	 * @param e
	 */
	public void onError(int errorCode, String msg, Exception e);
	/**
	 * 用于处理取消认证授权操作
	 */
	public void onCancel();
}
