// Stand-in for the Weibo sign-in SDK, with one stand-in account.
package com.mirero.sns.oauth;

import android.content.Context;

public class SinaOAuthClient extends OAuthClient {
	public static final String ACCOUNT_UID = "5100000001";
	public static final String ACCOUNT_NICK = "微博用户";

	public SinaOAuthClient(Context context) {
		super(context, "sns_sina_oauth", ACCOUNT_UID);
	}
}
