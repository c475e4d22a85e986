/*
 * Shows a message with up to three buttons and reports which one was tapped. Each tap sets its own
 * activity result: RESULT_OK, RESULT_OK_2 or RESULT_CANCELED. If the caller supplied a broadcast
 * action for that button at launch, the tap also sends it as a local broadcast, and then the
 * screen finishes. Callers build the launch Intent with one of the two buildIntent overloads and
 * read the choice either from onActivityResult or from their local broadcast receivers.
 */
package com.mirero.app.ktv.assist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mirero.app.ktv.R;

/**
 * SongPK的提示页（带两个button）
 */
public class SongPKAlertActivity extends Activity {
	/**
	 * These keys link the extras written by buildIntent to the ones read back in onCreate and the
	 * click handlers. Changing one value changes both sides together.
	 */
	private static final String INTENT_EXTRA_MESSAGE = "message";
	private static final String INTENT_EXTRA_POSITIVE_TEXT = "positive";
	private static final String INTENT_EXTRA_POSITIVE_2_TEXT = "positive2";
	
	private static final String INTENT_EXTRA_INTENT_FILTER_1 = "intent_filter_1";//点击positive下发
	private static final String INTENT_EXTRA_INTENT_FILTER_2 = "intent_filter_2";//点击positive2下发
	private static final String INTENT_EXTRA_INTENT_FILTER_CANCEL = "intent_filter_cancel";//点击cancel下发
	/**
	 * 这个setResult是对应点击positive2按钮
	 */
	public static final int RESULT_OK_2 = 2;
	
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assist_song_pk_alert);
        Intent intent = getIntent();
        String message = intent.getStringExtra(INTENT_EXTRA_MESSAGE);
        String positiveText = intent.getStringExtra(INTENT_EXTRA_POSITIVE_TEXT);
        String positive2Text = intent.getStringExtra(INTENT_EXTRA_POSITIVE_2_TEXT);
        
        TextView messageTextView = (TextView) findViewById(R.id.message);
        Button positiveBtn = (Button) findViewById(R.id.positive);
        Button positive2Btn = (Button) findViewById(R.id.positive2);
        messageTextView.setText(message);
        // The listener is attached only when positive text is supplied. Without it, the button
        // keeps its layout text and has no click handler.
        if (!TextUtils.isEmpty(positiveText)) {
            positiveBtn.setText(positiveText);
            positiveBtn.setOnClickListener( new View.OnClickListener() {
                public void onClick(View v) {
                	// The result is set before finish so the caller's onActivityResult receives
                	// it. The broadcast that may follow carries no extras, only the action.
                	setResult(RESULT_OK);
    				// The action is read from the launch Intent at click time. When it is absent
    				// or empty, no broadcast is sent and the result alone reports the choice.
    				String intentFilter = getIntent().getStringExtra(INTENT_EXTRA_INTENT_FILTER_1);
    				if(!TextUtils.isEmpty(intentFilter)) {
    					LocalBroadcastManager.getInstance(SongPKAlertActivity.this).sendBroadcast(new Intent(intentFilter));//发送广播
    				}
        			finish();
                }
            });
        }
        // The second button is made visible only when its text is supplied. Its distinct
        // RESULT_OK_2 lets the caller tell it apart from the first positive button.
        if (!TextUtils.isEmpty(positive2Text)) {
        	positive2Btn.setVisibility(View.VISIBLE);
        	positive2Btn.setText(positive2Text);
        	positive2Btn.setOnClickListener( new View.OnClickListener() {
                public void onClick(View v) {
                	setResult(RESULT_OK_2);
    				String intentFilter = getIntent().getStringExtra(INTENT_EXTRA_INTENT_FILTER_2);
    				if(!TextUtils.isEmpty(intentFilter)) {
    					LocalBroadcastManager.getInstance(SongPKAlertActivity.this).sendBroadcast(new Intent(intentFilter));//发送广播
    				}
        			finish();
                }
            });
        }
        
    	// Cancel is wired in every case. Its broadcast action is also optional.
    	findViewById(R.id.cancel).setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
            	setResult(RESULT_CANCELED);
				String intentFilter = getIntent().getStringExtra(INTENT_EXTRA_INTENT_FILTER_CANCEL);
				if(!TextUtils.isEmpty(intentFilter)) {
					LocalBroadcastManager.getInstance(SongPKAlertActivity.this).sendBroadcast(new Intent(intentFilter));//发送广播
				}
    			finish();
            }
        });
    }
    
    /**
     * This overload stores no broadcast actions, so any click here only sets the activity result
     * and finishes.
     */
    public static Intent buildIntent(Context context, String message,
    		String positiveText, String positive2Text) {
        Intent intent = new Intent(context, SongPKAlertActivity.class);
        intent.putExtra(INTENT_EXTRA_MESSAGE, message);
        intent.putExtra(INTENT_EXTRA_POSITIVE_TEXT, positiveText);
        intent.putExtra(INTENT_EXTRA_POSITIVE_2_TEXT, positive2Text);
        return intent;
    }
    
    /**
     * Passing null for any of the three actions turns off the broadcast for that button only.
     */
    public static Intent buildIntent(Context context, String message,
    		String positiveText, String positive2Text, String intentFilter1, String intentFilter2, 
    		String intentFilterCancel) {
        Intent intent = new Intent(context, SongPKAlertActivity.class);
        intent.putExtra(INTENT_EXTRA_MESSAGE, message);
        intent.putExtra(INTENT_EXTRA_POSITIVE_TEXT, positiveText);
        intent.putExtra(INTENT_EXTRA_POSITIVE_2_TEXT, positive2Text);
        intent.putExtra(INTENT_EXTRA_INTENT_FILTER_1, intentFilter1);
        intent.putExtra(INTENT_EXTRA_INTENT_FILTER_2, intentFilter2);
        intent.putExtra(INTENT_EXTRA_INTENT_FILTER_CANCEL, intentFilterCancel);
        return intent;
    }

}
