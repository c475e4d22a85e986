// Stand-in for the QQ sign-in SDK, with one stand-in account.
package com.mirero.sns.oauth;

import android.content.Context;

public class TencentOAuthClient extends OAuthClient {
	public static final String ACCOUNT_UID = "0A1B2C3D4E5F60718293A4B5C6D7E8F9";
	public static final String ACCOUNT_NICK = "QQ用户";

	public TencentOAuthClient(Context context) {
		super(context, "sns_tencent_oauth", ACCOUNT_UID);
	}
}
