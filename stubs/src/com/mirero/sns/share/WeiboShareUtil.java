// Stand-in for the Weibo share SDK: signs in first when needed, then posts to ShareOutbox.
package com.mirero.sns.share;

import android.app.Activity;

import com.mirero.sns.oauth.SinaOAuthClient;

public class WeiboShareUtil {

	/**
	 * The stand-in posts the same way whatever the last flag asks.
	 */
	public static void share(Activity activity, ShareContent content, ShareCallback callback,
			SinaOAuthClient client, boolean flag) {
		ShareOutbox.postSignedIn(activity, client, ShareOutbox.CHANNEL_WEIBO, content, callback);
	}
}
