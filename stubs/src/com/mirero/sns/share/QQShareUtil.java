// Stand-in for the QQ (Qzone) share SDK: signs in first when needed, then posts to ShareOutbox.
package com.mirero.sns.share;

import android.app.Activity;

import com.mirero.sns.oauth.OAuthCallback;
import com.mirero.sns.oauth.OAuthClient;
import com.mirero.sns.oauth.TencentOAuthClient;

public class QQShareUtil {

	public static void share(final Activity activity, final ShareContent content,
			final ShareCallback callback, TencentOAuthClient client) {
		if (client.isAuthorized() && client.isTokenValid()) {
			send(content, callback);
			return;
		}
		client.oauth(activity, new OAuthCallback() {
			@Override
			public void onComplete(Activity a, OAuthClient c) {
				send(content, callback);
			}

			@Override
			public void onError(int errorCode, String msg, Exception e) {
				callback.OnSentFailed(errorCode, msg);
			}

			@Override
			public void onCancel() {
				callback.OnSentFailed(-1, "cancel");
			}
		});
	}

	private static void send(ShareContent content, ShareCallback callback) {
		ShareOutbox.post(ShareOutbox.CHANNEL_QZONE, content);
		callback.OnSentComplete(0, "ok");
	}
}
