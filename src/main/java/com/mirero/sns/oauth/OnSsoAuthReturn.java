package com.mirero.sns.oauth;

import android.content.Intent;

/**
 * 用于实现SSO免登陆授权后的回调处理
 */
public interface OnSsoAuthReturn {

	/**
	 * 用于实现SSO免登陆授权后的回调处理
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onSsoAuthReturn(int requestCode, int resultCode, Intent data);
}
