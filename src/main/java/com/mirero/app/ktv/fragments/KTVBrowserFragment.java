/*
 * Keeps navigation inside the embedded web view until the user touches it; after a touch, any load
 * of a different URL opens in a new BrowserActivity instead. The touch listener sets mChangedUrl,
 * KtvWebViewClient clears it and records mCurrentUrl when a page finishes, and
 * shouldOverrideUrlLoading compares against both. onCreateView registers a local login-changed
 * receiver that hands a bundle built from the KTV domain's cookies to syncCookies, and
 * onDestroyView unregisters it.
 */
package com.mirero.app.ktv.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ch.boye.httpclientandroidlib.cookie.Cookie;

import com.mirero.app.ktv.KTVApplication;
import com.mirero.app.ktv.assist.BrowserActivity;
import com.mirero.app.ktv.constants.NetConstants;
import com.mirero.sdk.net.http.WandaRestClient;
import com.mirero.uicomp.activity.browser.WandaBrowser;

import java.util.List;

public class KTVBrowserFragment extends WandaBrowser implements View.OnTouchListener {
	
	/**
	 * Set by a touch-down on the web view and cleared when a page finishes, so a load that starts
	 * before any new touch stays in this view.
	 */
	private Boolean mChangedUrl = false;
	/**
	 * Last finished page URL; a touched link to this same URL loads in place rather than opening
	 * an activity.
	 */
	private String mCurrentUrl = null;
	private LocalBroadcastManager mLocalBroadcastManager;
	private LoginChangedBroadcastReceiver mLoginChangedReceiver;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		mLoginChangedReceiver = new LoginChangedBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter("wanda.intent.action.login_changed");
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(KTVApplication.getInst());
		// Registered on the application-wide manager, so it must be unregistered in onDestroyView
		// or it outlives the view.
		mLocalBroadcastManager.registerReceiver(mLoginChangedReceiver, intentFilter);
		// mWebView is created by super.onCreateView, so this must come after it.
		mWebView.setOnTouchListener(this);
		return v;
	}

	@Override
	protected void createWeb(WebViewClient wc, WebChromeClient cc) {
		// The passed client is replaced by KtvWebViewClient while the chrome client is kept.
		super.createWeb(new KtvWebViewClient(), cc);
	}

	@Override
	public void onDestroyView() {
		// The null checks let onDestroyView run even if registration never happened.
		if(mLocalBroadcastManager != null && mLoginChangedReceiver != null) {
			mLocalBroadcastManager.unregisterReceiver(mLoginChangedReceiver);
		}
		mLoginChangedReceiver = null;
		mLocalBroadcastManager = null;
		super.onDestroyView();
	}
	
	class KtvWebViewClient extends WandaBrowserWebViewClient{

		@Override
		public void onPageFinished(WebView web, String url) {
			super.onPageFinished(web, url);
			mChangedUrl = false;
			mCurrentUrl = web.getUrl();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView web, String url) {
			// The base result is discarded; returning false lets the web view load the URL itself.
			super.shouldOverrideUrlLoading(web, url);
			boolean shouldOverride = false;
			// Example: on page A the user taps a link to B, so the flag is true and B differs from
			// A; B opens in a new activity and true keeps this view on A.
			if( mChangedUrl == true && !url.equals(mCurrentUrl) ) {
				startActivity( BrowserActivity.buildIntent(
					getActivity(), url, "", "wandaappktv" ) );
				shouldOverride = true;
			}
			return shouldOverride;
		}
	}

	private class LoginChangedBroadcastReceiver extends
			BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts arriving after detach or while the activity finishes are ignored.
			if (getActivity() != null && !getActivity().isFinishing() && intent != null) {
				String action = intent.getAction();
				if ("wanda.intent.action.login_changed".equals(action)) {
					Bundle bundle = null;
					List<Cookie> cookiesArray = WandaRestClient.getCookies(NetConstants.getKtvDomain());
					if (cookiesArray != null && !cookiesArray.isEmpty()) {
						bundle = WandaBrowser.getCookiesBundle(cookiesArray);
					}
					// No cookies leaves bundle null, so syncCookies is skipped.
					if (bundle != null) {
						syncCookies(bundle);
					}
				}
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if( v == mWebView ) {
			if( event.getAction() == MotionEvent.ACTION_DOWN ) {
				mChangedUrl = true;
			}
		}
		// Returning false leaves the event unconsumed, so the web view still scrolls and follows
		// links.
		return false;
	}
}
