/*
 * Shows a gift message passed in by the caller, with a single OK button that closes the screen.
 */
package com.mirero.app.ktv.assist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mirero.app.ktv.R;

public class SongPKGetGiftActivity extends Activity {
	private static final String INTENT_EXTRA_MESSAGE = "message";
	
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assist_song_pk_get_gift);
        // A missing message extra gives null, and the TextView then shows empty text.
        String message = getIntent().getStringExtra(INTENT_EXTRA_MESSAGE);
        TextView messageTextView = (TextView) findViewById(R.id.message);
        messageTextView.setText(message);
        
    	// No result is set here, so a caller that started this for a result gets RESULT_CANCELED.
    	findViewById(R.id.ok).setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
    			finish();
            }
        });
    }
    
    public static Intent buildIntent(Context context, String message) {
        Intent intent = new Intent(context, SongPKGetGiftActivity.class);
        intent.putExtra(INTENT_EXTRA_MESSAGE, message);
        return intent;
    }

}
