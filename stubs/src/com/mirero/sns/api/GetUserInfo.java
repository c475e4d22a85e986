// Stand-in for the QQ and Weibo user-info calls: answers the stand-in account's profile while the
// provider's stored token is valid.
package com.mirero.sns.api;

import android.app.Activity;

import com.mirero.sns.oauth.OAuthClient;
import com.mirero.sns.oauth.SinaOAuthClient;
import com.mirero.sns.oauth.TencentOAuthClient;

public class GetUserInfo {
	private static final int SNS_TYPE_SINA = 1;

	public void execute(Activity activity, int snsType, GetUserInfoCallback callback) {
		OAuthClient client;
		String nick;
		if (snsType == SNS_TYPE_SINA) {
			client = new SinaOAuthClient(activity);
			nick = SinaOAuthClient.ACCOUNT_NICK;
		} else {
			client = new TencentOAuthClient(activity);
			nick = TencentOAuthClient.ACCOUNT_NICK;
		}
		SNSUserInfo info = null;
		if (client.isAuthorized() && client.isTokenValid()) {
			info = new SNSUserInfo();
			info.nick = nick;
		}
		callback.onGetUserInfoFinish(info);
	}

	public interface GetUserInfoCallback {
		public void onGetUserInfoFinish(SNSUserInfo info);
	}

	public static class SNSUserInfo {
		public String nick;
	}
}
