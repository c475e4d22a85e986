/*
 * Lets the user sign in with a QQ (Tencent) or Weibo (Sina) account, or close the screen. A click
 * picks the client and, if it has no valid token, starts its OAuth flow. On success, or when a
 * valid token already exists, the screen opens OAuthWaitingActivity, returns RESULT_OK and
 * finishes. The chosen client is kept in a field so that single-sign-on results arriving in
 * onActivityResult can be passed back to it. Umeng MobclickAgent events record page entry, each
 * button press and page resume and pause.
 */
package com.mirero.app.ktv.assist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.mirero.app.ktv.R;
import com.mirero.sns.oauth.OAuthCallback;
import com.mirero.sns.oauth.OAuthClient;
import com.mirero.sns.oauth.OnSsoAuthReturn;
import com.mirero.sns.oauth.SinaOAuthClient;
import com.mirero.sns.oauth.TencentOAuthClient;

public class OAuthActivity extends Activity {
    /**
     * Blocks further button handling while a sign-in is in progress; it is cleared again on error,
     * cancel, completion, or when the user closes the screen.
     */
    private boolean mOAuthPressed = false;
    /**
     * Set on a QQ or Weibo click; stays null until then, so onActivityResult forwards nothing
     * before a choice is made.
     */
    private OnSsoAuthReturn mClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "LOGIN_ENTRY");
        setContentView(R.layout.oauth_dialog);
        ImageButton qqoauth = (ImageButton) findViewById(R.id.oauth_qq);
        ImageButton weiboauth = (ImageButton) findViewById(R.id.oauth_weibo);
        ImageButton cancelBtn = (ImageButton) findViewById(R.id.oauth_cancel);
        OnOAuthButtonClickListener listener = new OnOAuthButtonClickListener();
        qqoauth.setOnClickListener(listener);
        weiboauth.setOnClickListener(listener);
        cancelBtn.setOnClickListener(listener);
    }
    
    @Override
    public void onResume() {
    	super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
    	super.onPause();
        MobclickAgent.onPause(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the returned result to the client's SSO flow, which then invokes the OAuthCallback
        // given to oauth.
        if (mClient != null) {
            mClient.onSsoAuthReturn(requestCode, resultCode, data);
        }
    }

    class OnOAuthButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // A second tap while the first is still running is ignored.
            if(!mOAuthPressed){
                mOAuthPressed = true;
                switch (v.getId()) {
                case R.id.oauth_qq:
                    MobclickAgent.onEvent(v.getContext(), "LOGIN_CLICKQQ");
                    mClient = new TencentOAuthClient(getApplicationContext());
                    TencentOAuthClient tClient = (TencentOAuthClient) mClient;
                    // A new OAuth flow starts only when the client is not authorized or its token
                    // is no longer valid.
                    if (!tClient.isAuthorized() || !tClient.isTokenValid()) {
                        tClient.oauth(OAuthActivity.this, new OAuthCallback() {
                            @Override
                            public void onError(int errCode, String errMsg, Exception err) {
                                mOAuthPressed = false;
                                failToast();
                            }

                            @Override
                            public void onComplete(Activity activity, OAuthClient client) {
                                // Success opens the waiting screen, sets RESULT_OK for the caller,
                                // and closes this screen.
                                startActivity(OAuthWaitingActivity.buildIntent(OAuthActivity.this, 2));
                                setResult(RESULT_OK);
                                mOAuthPressed = false;
                                finish();
                            }

                            @Override
                            public void onCancel() {
                                mOAuthPressed = false;
                                failToast();
                            }
                        });
                    } else {
                        // With a valid token the flow is skipped; the flag is left set because the
                        // activity finishes at once.
                        startActivity(OAuthWaitingActivity.buildIntent(OAuthActivity.this, 2));
                        setResult(RESULT_OK);
                        finish();
                    }
                    break;
                case R.id.oauth_weibo:
                    MobclickAgent.onEvent(v.getContext(), "LOGIN_CLICKWEIBO");
                    // Same steps as the QQ branch, with the Sina client and argument 1 for the
                    // waiting screen.
                    mClient = new SinaOAuthClient(getApplicationContext());
                    SinaOAuthClient sClient = (SinaOAuthClient) mClient;
                    if (!sClient.isAuthorized() || !sClient.isTokenValid()) {
                        sClient.oauth(OAuthActivity.this, new OAuthCallback() {
                            @Override
                            public void onError(int errCode, String errMsg, Exception err) {
                                mOAuthPressed = false;
                                failToast();
                            }

                            @Override
                            public void onComplete(Activity activity, OAuthClient client) {
                                startActivity(OAuthWaitingActivity.buildIntent(OAuthActivity.this, 1));
                                setResult(RESULT_OK);
                                mOAuthPressed = false;
                                finish();
                            }

                            @Override
                            public void onCancel() {
                                mOAuthPressed = false;
                                failToast();
                            }
                        });
                    } else {
                        startActivity(OAuthWaitingActivity.buildIntent(OAuthActivity.this, 1));
                        setResult(RESULT_OK);
                        finish();
                    }
                    break;
                case R.id.oauth_cancel:
                    MobclickAgent.onEvent(v.getContext(), "LOGIN_CLOSE");
                    // Reports RESULT_CANCELED and closes without contacting either service.
                    setResult(RESULT_CANCELED);
                    mOAuthPressed = false;
                    finish();
                    break;
                }
            }
        }

        /**
         * Uses the application context so the message can still show while the screen is closing.
         */
        private void failToast() {
            Toast.makeText(getApplicationContext(), R.string.assist_oauth_fail, Toast.LENGTH_SHORT).show();
        }
    };
}
