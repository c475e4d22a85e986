// Stand-in for the QQ (Qzone) share SDK: signs in first when needed, then posts to ShareOutbox.
package com.mirero.sns.share;

import android.app.Activity;

import com.mirero.sns.oauth.TencentOAuthClient;

public class QQShareUtil {

	public static void share(Activity activity, ShareContent content, ShareCallback callback,
			TencentOAuthClient client) {
		ShareOutbox.postSignedIn(activity, client, ShareOutbox.CHANNEL_QZONE, content, callback);
	}
}
