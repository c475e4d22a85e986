// Stand-in for the QQ and Weibo sign-in SDKs: signs in the provider's one stand-in account and
// keeps its token in preferences, so a later client of the same provider sees the login.
package com.mirero.sns.oauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

public abstract class OAuthClient implements OnSsoAuthReturn {
	private static final long TOKEN_LIFETIME = 30L * 24 * 60 * 60 * 1000;
	private static final String KEY_UID = "uid";
	private static final String KEY_ACCESS_TOKEN = "access_token";
	private static final String KEY_EXPIRES_AT = "expires_at";

	private final SharedPreferences mPrefs;
	private final String mAccountUid;

	protected OAuthClient(Context context, String prefsName, String accountUid) {
		mPrefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		mAccountUid = accountUid;
	}

	/**
	 * Signs in the stand-in account with a fresh token and reports completion at once.
	 */
	public void oauth(Activity activity, OAuthCallback callback) {
		mPrefs.edit().putString(KEY_UID, mAccountUid)
				.putString(KEY_ACCESS_TOKEN, UUID.randomUUID().toString().replace("-", ""))
				.putLong(KEY_EXPIRES_AT, System.currentTimeMillis() + TOKEN_LIFETIME).commit();
		callback.onComplete(activity, this);
	}

	/**
	 * The stand-in starts no single-sign-on screen, so no result of its own ever comes back.
	 */
	@Override
	public void onSsoAuthReturn(int requestCode, int resultCode, Intent data) {
	}

	public boolean isAuthorized() {
		return !TextUtils.isEmpty(getUserId()) && !TextUtils.isEmpty(getAccessToken());
	}

	public boolean isTokenValid() {
		return mPrefs.getLong(KEY_EXPIRES_AT, 0) > System.currentTimeMillis();
	}

	public String getUserId() {
		return mPrefs.getString(KEY_UID, null);
	}

	public String getAccessToken() {
		return mPrefs.getString(KEY_ACCESS_TOKEN, null);
	}

	public void writeOffAccount() {
		mPrefs.edit().clear().commit();
	}
}
