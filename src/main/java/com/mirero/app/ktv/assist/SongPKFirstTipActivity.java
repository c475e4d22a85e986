/*
 * A tip screen shown on first entry to SongPK, which logs an analytics event when it is created
 * and when either button is tapped. "OK" just closes it. "Detail" opens the SongPK help page in
 * BrowserActivity if the network is available, and shows a network error toast otherwise. Both
 * buttons finish the screen.
 */
package com.mirero.app.ktv.assist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.mirero.app.ktv.R;
import com.mirero.app.ktv.model.net.UrlHelper;
import com.mirero.sdk.utils.IntentUtils;
import com.mirero.sdk.utils.NetworkUtils;

/**
 * SongPK第一次点进去的提示页
 */
public class SongPKFirstTipActivity extends Activity {
	
	private static final String INTENT_EXTRA_INTENT_FILTER_HELP = "intent_filter_help";
	
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assist_song_pk_first_tip);
        // This event is logged every time the screen is created, not once per install.
        MobclickAgent.onEvent(this, "TIPS_ENTER_INPK");
        findViewById(R.id.ok).setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
            	MobclickAgent.onEvent(SongPKFirstTipActivity.this, "TIPS_KNOW");
    			finish();
            }
        });
        findViewById(R.id.detail).setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                // Network is checked before the help page is launched. Without a network, only the
                // error toast is shown.
                if (NetworkUtils.isNetworkAvaliable(SongPKFirstTipActivity.this)) {
                	MobclickAgent.onEvent(SongPKFirstTipActivity.this, "TIPS_INPK_DETAILES");
                    IntentUtils.startIntentSafe(SongPKFirstTipActivity.this,
                    		BrowserActivity.buildIntent(SongPKFirstTipActivity.this,
                                    UrlHelper.getSongPkHelperUrl(),
                                    getText(R.string.assist_setting_help_title).toString(), null),
                            0);
                } else {
                    Toast.makeText(SongPKFirstTipActivity.this, R.string.errcode_network_unavailable,
                            Toast.LENGTH_SHORT).show();
                }
    			// The screen finishes on both branches, so the tip closes even when the help page
    			// could not be opened.
    			finish();
            }
        });
    }
    
    public static Intent buildIntent(Context context, String intentFilter) {
        Intent intent = new Intent(context, SongPKFirstTipActivity.class);
		intent.putExtra(INTENT_EXTRA_INTENT_FILTER_HELP, intentFilter);
        return intent;
    }
}
