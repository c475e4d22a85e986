// Stand-in for the QQ, Weibo and WeChat share servers: keeps every post the share stand-ins sent,
// so a run or a test can read what was shared.
package com.mirero.sns.share;

import android.app.Activity;

import com.mirero.sns.oauth.OAuthCallback;
import com.mirero.sns.oauth.OAuthClient;

import java.util.ArrayList;
import java.util.List;

public final class ShareOutbox {
	public static final String CHANNEL_QZONE = "qzone";
	public static final String CHANNEL_WEIBO = "weibo";
	public static final String CHANNEL_WECHAT_SESSION = "wechat_session";
	public static final String CHANNEL_WECHAT_TIMELINE = "wechat_timeline";

	private static final List<Post> sPosts = new ArrayList<Post>();

	private ShareOutbox() {}

	static synchronized void post(String channel, ShareContent content) {
		sPosts.add(new Post(channel, content));
	}

	/** Signs in with the client first when needed, then posts and reports to the callback. */
	static void postSignedIn(final Activity activity, OAuthClient client, final String channel,
			final ShareContent content, final ShareCallback callback) {
		if (client.isAuthorized() && client.isTokenValid()) {
			post(channel, content);
			callback.OnSentComplete(0, "ok");
			return;
		}
		client.oauth(activity, new OAuthCallback() {
			@Override
			public void onComplete(Activity a, OAuthClient c) {
				post(channel, content);
				callback.OnSentComplete(0, "ok");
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

	public static synchronized List<Post> getPosts() {
		return new ArrayList<Post>(sPosts);
	}

	public static class Post {
		public final String channel;
		public final ShareContent content;

		Post(String channel, ShareContent content) {
			this.channel = channel;
			this.content = content;
		}
	}
}
