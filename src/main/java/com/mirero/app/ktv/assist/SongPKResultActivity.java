/*
 * Shows the graded outcome of a SongPK round. The grade chooses the icon, the share button text,
 * whether the message and share checkbox are visible, and whether the checkbox starts checked. The
 * share button returns RESULT_SHARE_AND_UPBANG when the checkbox is checked and RESULT_OK
 * otherwise. Cancel returns RESULT_CANCELED.
 */
package com.mirero.app.ktv.assist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirero.app.ktv.R;

/**
 * SongPK评分结果dialog
 */
public class SongPKResultActivity extends Activity {
	
	/**
	 * This key begins with a space. buildIntent and onCreate both use this constant, so writer and
	 * reader still match.
	 */
	private static final String INTENT_EXTRA_GRADE_RESULT = " grade_result";
	private static final String INTENT_EXTRA_RESULT_TEXT = "result_text";
	
	public static final int GRADE_RESULT_SUCCESS = 1;
	public static final int GRADE_RESULT_DRAW = 2;
	public static final int GRADE_RESULT_FAILURE = 3;
	/**
	 * This value differs from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can tell
	 * share-with-checkbox apart from a plain share.
	 */
	public static final int RESULT_SHARE_AND_UPBANG = 10;
	
	private ImageView mIcon;
	private TextView mResult, mMessage;
	private CheckBox mShareCheck;
	private Button mShare;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assist_song_pk_result_dialog);
        mIcon = (ImageView) findViewById(R.id.icon);
        mResult = (TextView) findViewById(R.id.result);
        mMessage = (TextView) findViewById(R.id.message);
        mShareCheck = (CheckBox) findViewById(R.id.share_check);
        mShare = (Button) findViewById(R.id.share);
        
    	findViewById(R.id.cancel).setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
    			setResult(RESULT_CANCELED);
    			finish();
            }
        });
    	
    	mShare.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
            	// The checkbox is read at click time, so the result reflects any change the user
            	// made after the dialog opened.
            	if(mShareCheck.isChecked()) {
        			setResult(RESULT_SHARE_AND_UPBANG);
            	} else {
        			setResult(RESULT_OK);
            	}
    			finish();
            }
        });
    	
    	Intent intent = getIntent();
        int result = intent.getIntExtra(INTENT_EXTRA_GRADE_RESULT, 0);
        mResult.setText(intent.getStringExtra(INTENT_EXTRA_RESULT_TEXT));
        
        int iconId = 0, shareTextId = 0;
        boolean shareChecked = false;
        // Precondition: gradeResult should be one of the three GRADE_RESULT constants. Any other
        // value, including 0 when the extra is missing, leaves both resource ids at 0.
        switch(result) {
        case GRADE_RESULT_SUCCESS:
        	iconId = R.drawable.song_pk_add_beer;
        	shareTextId = R.string.song_pk_share_success;      	
        	shareChecked = true;
        	break;
        case GRADE_RESULT_DRAW:
        	iconId = R.drawable.song_pk_draw;
        	shareTextId = R.string.song_pk_share_draw;
        	mMessage.setVisibility(View.GONE);
        	shareChecked = true;
        	break;
        // For a failure, the checkbox is hidden and unchecked, so share always returns RESULT_OK.
        // For example, result 3 sets shareChecked to false, and a tap on share then takes the
        // RESULT_OK branch.
        case GRADE_RESULT_FAILURE:
        	iconId = R.drawable.song_pk_decrease_beer;
        	shareTextId = R.string.song_pk_share_failure;
        	mMessage.setVisibility(View.GONE);
        	mShareCheck.setVisibility(View.GONE);
        	shareChecked = false;
        	break;
        }
        mIcon.setImageResource(iconId);
        mShare.setText(shareTextId);
        mShareCheck.setChecked(shareChecked);
    }
    
    public static Intent buildIntent(Context context, int gradeResult, String resultText) {
        Intent intent = new Intent(context, SongPKResultActivity.class);
        intent.putExtra(INTENT_EXTRA_GRADE_RESULT, gradeResult);
        intent.putExtra(INTENT_EXTRA_RESULT_TEXT, resultText);
        return intent;
    }

}
