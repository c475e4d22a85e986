/*
 * Hosts a WandaBrowser web fragment under a back button and a title bar. buildIntent packs the
 * URL, optional title, user agent suffix, scheme prefix and the REST client's current cookies into
 * the intent. onCreate copies those extras into the fragment's arguments. The fragment reports
 * page titles back through updateTitle. Back presses go to the fragment first, and the activity
 * closes only when the fragment does not take them.
 */
package com.mirero.app.ktv.assist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ch.boye.httpclientandroidlib.cookie.Cookie;

import com.mirero.app.ktv.R;
import com.mirero.sdk.net.http.WandaRestClient;
import com.mirero.uicomp.activity.browser.BrowserTitleUpdate;
import com.mirero.uicomp.activity.browser.WandaBrowser;

import java.util.List;

public class BrowserActivity extends FragmentActivity implements View.OnClickListener,
        BrowserTitleUpdate {
    /**
     * Public extra key for the optional title shown in the bar before the page supplies one.
     */
    public static final String BROWSER_TITLE_TEXT = "Browser_Title_Text";

    /**
     * Fragment placed in R.id.content; it is added without a tag, so it is found again by
     * container id.
     */
    private WandaBrowser mFragment;
    private ImageView mLeftBtn;
    private TextView mTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assist_browser);

        mLeftBtn = (ImageView) findViewById(R.id.left_btn);
        mLeftBtn.setVisibility(View.VISIBLE);
        mLeftBtn.setImageResource(R.drawable.title_back);
        mLeftBtn.setOnClickListener(this);

        mTitleView = (TextView) findViewById(R.id.title);
        String titleText = getIntent().getStringExtra(BROWSER_TITLE_TEXT);
        // Without a title extra the bar keeps the layout's text until updateTitle runs.
        if (!TextUtils.isEmpty(titleText)) {
            mTitleView.setText(titleText);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        if (savedInstanceState != null) {
            // After recreation the restored fragment is reused so that a second browser is not
            // added.
            mFragment = (WandaBrowser) fragmentManager.findFragmentById(R.id.content);
        }
        if (mFragment == null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            mFragment = new WandaBrowser();
            // Registers this activity to receive page titles through updateTitle.
            mFragment.setBrowserTitleUpdate(this);
            Bundle bundle = new Bundle();
            // pass url, scheme prefix, user agent suffix and cookies
            Intent intent = getIntent();
            // Copies the four extras that buildIntent may set; any that are absent are stored as
            // null.
            bundle.putString("browser_url",
                    intent.getStringExtra("browser_url"));
            bundle.putString("override_scheme_prefix",
                    intent.getStringExtra("override_scheme_prefix"));
            bundle.putString("user_agent_suffix",
                    intent.getStringExtra("user_agent_suffix"));
            bundle.putBundle("cookie_bundle",
                    intent.getBundleExtra("cookie_bundle"));
            mFragment.setArguments(bundle);
            ft.add(R.id.content, mFragment);
            ft.commit();
            // Runs the commit now so the fragment is attached before onCreate returns.
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the fragment when the activity is destroyed, running the removal at once.
        getSupportFragmentManager().beginTransaction().remove(mFragment).commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the back button is wired to this listener.
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the back press first; only when it returns false does the activity
        // close.
        if (!mFragment.onBackPressed()) {
            finish();
            super.onBackPressed();
        }
    }

    /**
     * Called by the fragment; the null check covers calls made before onCreate has found the title
     * view.
     */
    @Override
    public void updateTitle(String title) {
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    /**
     * Same as the five-argument form with no user agent suffix.
     */
    public static Intent buildIntent(Context context, String url, String title,
            String overrideSchemePrefix) {
        return buildIntent(context, url, title, overrideSchemePrefix, null);
    }

    public static Intent buildIntent(Context context, String url, String title,
            String overrideSchemePrefix, String extraUserAgent) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("browser_url", url);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(BROWSER_TITLE_TEXT, title);
        }
        if (!TextUtils.isEmpty(extraUserAgent)) {
            intent.putExtra("user_agent_suffix", extraUserAgent);
        }
        // An empty or null prefix falls back to "wandaappktv", so the scheme prefix extra is
        // always present.
        if (TextUtils.isEmpty(overrideSchemePrefix)) {
            intent.putExtra("override_scheme_prefix", "wandaappktv");
        } else {
            intent.putExtra("override_scheme_prefix", overrideSchemePrefix);
        }
        // Passes the REST client's cookies to the browser, and only when there is at least one.
        List<Cookie> cookies = WandaRestClient.getCookies(null);
        if (cookies != null && !cookies.isEmpty()) {
            intent.putExtra("cookie_bundle", WandaBrowser.getCookiesBundle(cookies));
        }
        // Adds FLAG_ACTIVITY_BROUGHT_TO_FRONT to the intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        return intent;
    }
}
