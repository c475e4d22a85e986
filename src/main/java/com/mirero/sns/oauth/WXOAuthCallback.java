/*
 * Authorization callback pair: success carries a token, while failure reports only the id and
 * status.
 */
package com.mirero.sns.oauth;

/**
 * 微信授权回调
 *
 */
public interface WXOAuthCallback {

	public void OnComplete(int openId, String status, String token);

	public void OnFailed(int openId, String status);

}
