// Stand-in for the WeChat share SDK: posts to ShareOutbox, then answers through the app's
// <package>.wxapi.WXEntryActivity as WeChat would.
package com.mirero.sns.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.mirero.sns.wxapi.WeChatActivity;

public class WeChatShareUtil {

	public static ShareContent getMusicShareContent(String musicUrl, String webUrl, String title,
			String description, Bitmap thumb) {
		return new ShareContent.Builder().setAudioUrl(musicUrl).setWebUrl(webUrl).setTitle(title)
				.setDescription(description).setBitmap(thumb).build();
	}

	public static ShareContent getWebPageShareContent(String webUrl, String title,
			String description, Bitmap thumb) {
		return new ShareContent.Builder().setWebUrl(webUrl).setTitle(title)
				.setDescription(description).setBitmap(thumb).build();
	}

	/**
	 * @param showResultMessage whether the WeChat answer screen toasts its result message
	 * @param notInstalledMsgRes shown when WeChat is missing; the stand-in WeChat is always there
	 */
	public static void share(Activity activity, ShareContent content, ShareCallback callback,
			boolean isTimeline, boolean showResultMessage, int notInstalledMsgRes) {
		ShareOutbox.post(isTimeline ? ShareOutbox.CHANNEL_WECHAT_TIMELINE
				: ShareOutbox.CHANNEL_WECHAT_SESSION, content);
		WeChatActivity.expectResponse(callback, showResultMessage);
		Intent response = new Intent();
		response.setClassName(activity, activity.getPackageName() + ".wxapi.WXEntryActivity");
		response.putExtra(WeChatActivity.EXTRA_ERR_CODE, 0);
		activity.startActivity(response);
	}
}
