/*
 * A full-screen waiting screen for a SongPK lock request. On creation it sends AddPkLockAPI for
 * the given song id. When the response arrives, it sends a local broadcast carrying success, lock
 * state, status and message, then finishes. The broadcast's action is the filter string passed to
 * buildIntent, and receivers read its extras through the static getters, which share the same keys
 * and defaults.
 */
package com.mirero.app.ktv.assist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.mirero.app.ktv.R;
import com.mirero.app.ktv.model.net.AddPkLockAPI;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;

/**
 * SongPK加锁等待页
 */
public class SongPKWaitingActivity extends Activity {

	private static final String INTENT_EXTRA_SONG_ID = "song_id";
	private static final String INTENT_EXTRA_INTENT_FILTER = "intent_filter";
	private static final String RESULT_DATA_IS_SUCCESS = "is_success";
	private static final String RESULT_DATA_IS_LOCKED = "is_locked";
	private static final String RESULT_DATA_STATUS = "status";
	private static final String RESULT_DATA_MSG = "msg";
	
	/**
	 * 获取SongPKWaitingActivity发下来的广播是否成功
	 * @param intent
	 * @return 是否成功
	 */
	public static boolean isSuccess(Intent intent) {
		// Returns false when the extra is missing.
		return intent.getBooleanExtra(RESULT_DATA_IS_SUCCESS, false);
	}
	
	/**
	 * 获取SongPKWaitingActivity发下来的是否已加锁
	 * @param intent
	 * @return 是否已加锁
	 */
	public static boolean isLocked(Intent intent) {
		// Returns false when the extra is missing. It is true only when the request succeeded and
		// the response reported a lock.
		return intent.getBooleanExtra(RESULT_DATA_IS_LOCKED, false);
	}
	
	/**
	 * 获取SongPKWaitingActivity发下来的status
	 * @param intent
	 * @return status
	 */
	public static int getStatus(Intent intent) {
		// The default of -1 separates a missing extra from status 0, which means success.
		return intent.getIntExtra(RESULT_DATA_STATUS, -1);
	}
	
	/**
	 * 获取SongPKWaitingActivity发下来的msg
	 * @param intent
	 * @return msg
	 */
	public static String getMessage(Intent intent) {
		return intent.getStringExtra(RESULT_DATA_MSG);
	}
	
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_full_screen_waiting);
        String songId = getIntent().getStringExtra(INTENT_EXTRA_SONG_ID);
        AddPkLockAPI api = new AddPkLockAPI(songId);
        new WandaHttpResponseHandler(api, new BasicResponse.APIFinishCallback() {
			
			@Override
			public void OnRemoteApiFinish(BasicResponse basicResponse) {
				// A response that arrives after the screen has started finishing is dropped, and
				// no broadcast is sent.
				if(SongPKWaitingActivity.this == null || SongPKWaitingActivity.this.isFinishing()) {
					return;
				}
				// For a non-zero status, both flags stay false, but the status and message are
				// still forwarded.
				boolean isSuccess = false, isLocked = false;
				if(basicResponse.status == 0) {
					// This cast happens only on status 0, where the response is expected to be the
					// AddPkLockAPI subtype carrying isLocked.
					AddPkLockAPI.AddPkLockAPIResponse response = (AddPkLockAPI.AddPkLockAPIResponse)basicResponse;
					isSuccess = true;
					isLocked = response.isLocked;
				}
			    // The action comes from the launch Intent, so receivers must register for the same
			    // string that the caller passed to buildIntent.
			    Intent intent = new Intent(getIntent().getStringExtra(INTENT_EXTRA_INTENT_FILTER));
				intent.putExtra(RESULT_DATA_IS_SUCCESS, isSuccess);
				intent.putExtra(RESULT_DATA_IS_LOCKED, isLocked);
				intent.putExtra(RESULT_DATA_STATUS, basicResponse.status);
				intent.putExtra(RESULT_DATA_MSG, basicResponse.msg);
				LocalBroadcastManager.getInstance(SongPKWaitingActivity.this).sendBroadcast(intent);//发送广播
		    	finish();
			}
		});
		// The request runs asynchronously. Until the callback fires, the screen shows only the
		// waiting layout.
		WandaRestClient.execute(api);
    }
    
    /**
     * The intentFilter becomes the action of the result broadcast.
     */
    public static Intent buildIntent(Context context, String songId, String intentFilter) {
        Intent intent = new Intent(context, SongPKWaitingActivity.class);
        intent.putExtra(INTENT_EXTRA_SONG_ID, songId);
        intent.putExtra(INTENT_EXTRA_INTENT_FILTER, intentFilter);
        return intent;
    }
}
