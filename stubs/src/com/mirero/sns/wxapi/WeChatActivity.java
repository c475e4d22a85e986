// Stand-in for the WeChat SDK's answer screen: WeChat starts <package>.wxapi.WXEntryActivity with
// the result of a share; this base hands it to the waiting ShareCallback and closes.
package com.mirero.sns.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.mirero.sns.share.ShareCallback;

public abstract class WeChatActivity extends Activity {
	public static final String EXTRA_ERR_CODE = "wechat_err_code";

	private static ShareCallback sCallback;
	private static boolean sShowResultMessage;

	public static synchronized void expectResponse(ShareCallback callback, boolean showResultMessage) {
		sCallback = callback;
		sShowResultMessage = showResultMessage;
	}

	protected abstract String getResultMessage(int errCode);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleResponse(getIntent());
	}

	private void handleResponse(Intent intent) {
		int errCode = intent.getIntExtra(EXTRA_ERR_CODE, Integer.MIN_VALUE);
		String message = getResultMessage(errCode);
		ShareCallback callback;
		boolean showResultMessage;
		synchronized (WeChatActivity.class) {
			callback = sCallback;
			showResultMessage = sShowResultMessage;
			sCallback = null;
		}
		if (showResultMessage) {
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}
		if (callback != null) {
			if (errCode == 0) {
				callback.OnSentComplete(errCode, message);
			} else {
				callback.OnSentFailed(errCode, message);
			}
		}
		finish();
	}
}
