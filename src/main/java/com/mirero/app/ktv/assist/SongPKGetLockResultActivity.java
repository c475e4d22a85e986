/*
 * Shows the outcome of a PK lock attempt. The state code chooses the box icon and whether the
 * positive row is shown, and the caller's message is displayed as given. Cancel only closes the
 * screen. Positive sends the caller's local broadcast, but only when the lottery flag is true and
 * a broadcast action was given, and then it closes.
 */
package com.mirero.app.ktv.assist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirero.app.ktv.R;

public class SongPKGetLockResultActivity extends Activity {
	
	public static final int STATE_PK_MAX_NUMBER = 849;//PK值达到最大值（满）
	public static final int STATE_PK_MIN_NUMBER = 850;//PK值达到最小值（空）
	
	private static final String INTENT_EXTRA_STATE = "state";
	private static final String INTENT_EXTRA_MESSAGE = "message";
	private static final String INTENT_EXTRA_INTENT_FILTER = "intent_filter";
	private static final String INTENT_EXTRA_LOTTERY = "lottery";
	
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assist_song_pk_get_lock_result);
        int state = getIntent().getIntExtra(INTENT_EXTRA_STATE, 0);
        String message = getIntent().getStringExtra(INTENT_EXTRA_MESSAGE);
        // This is declared final so the positive click handler can read it.
        final boolean lottery = getIntent().getBooleanExtra(INTENT_EXTRA_LOTTERY, false);
        
        TextView messageTextView = (TextView) findViewById(R.id.message);
        ImageView icon = (ImageView) findViewById(R.id.icon);
        View view = findViewById(R.id.positive_view);
        messageTextView.setText(message);
        
        // For a state other than the two constants, including 0 when the extra is missing, iconId
        // stays 0. Visibility also stays 0, which equals View.VISIBLE, so the positive row is
        // shown.
        int iconId = 0, visibility = 0;
        if(state == STATE_PK_MAX_NUMBER) {
        	iconId = R.drawable.song_pk_full_box;
        	// A full box hides the positive row. Only the empty state offers that action.
        	visibility = View.GONE;
        } else if(state == STATE_PK_MIN_NUMBER) {
        	iconId = R.drawable.song_pk_empty_box;
        	visibility = View.VISIBLE;
        }
        icon.setImageResource(iconId);
        view.setVisibility(visibility);
        
    	findViewById(R.id.cancel).setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
    			finish();
            }
        });
    	
    	findViewById(R.id.positive).setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
    			String intentFilter = getIntent().getStringExtra(INTENT_EXTRA_INTENT_FILTER);
    			// Both conditions must hold. With lottery false, positive behaves exactly like
    			// cancel.
    			if(!TextUtils.isEmpty(intentFilter) && lottery) {
    				LocalBroadcastManager.getInstance(SongPKGetLockResultActivity.this).sendBroadcast(new Intent(intentFilter));//发送广播
    			}
    			finish();
            }
        });
    }
    
    /**
     * The state should be STATE_PK_MAX_NUMBER or STATE_PK_MIN_NUMBER so that onCreate picks an
     * icon.
     */
    public static Intent buildIntent(Context context, int state, String message, boolean lottery, String intentFilter) {
        Intent intent = new Intent(context, SongPKGetLockResultActivity.class);
        intent.putExtra(INTENT_EXTRA_STATE, state);
        intent.putExtra(INTENT_EXTRA_MESSAGE, message);
        intent.putExtra(INTENT_EXTRA_INTENT_FILTER, intentFilter);
        intent.putExtra(INTENT_EXTRA_LOTTERY, lottery);
        return intent;
    }
}
