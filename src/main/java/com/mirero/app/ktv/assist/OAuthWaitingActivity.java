/*
 * Carries a social sign-in forward once the chosen OAuth client already holds a valid token. It
 * fetches the SNS user info for a nickname and asks the server whether an account exists for the
 * client's user id. It then either logs in or hands the credentials to EditProfileActivity to
 * create an account. Login runs as a chain of callbacks: LoginAPI, then
 * Profile.readDataFromNetwork, then an optional avatar download, then saveDataToDisk, with the
 * hint text updated at each stage. Failure paths show a toast and finish, and server-side failures
 * of the existence check and of login also call writeOffAccount on the client.
 */
package com.mirero.app.ktv.assist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mirero.app.ktv.KTVApplication;
import com.mirero.app.ktv.R;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.Profile;
import com.mirero.app.ktv.model.net.LoginAPI;
import com.mirero.app.ktv.model.net.UrlHelper;
import com.mirero.app.ktv.model.net.UserExistAPI;
import com.mirero.sdk.imageloader.ImageLoader;
import com.mirero.sdk.imageloader.assist.FailReason;
import com.mirero.sdk.imageloader.listener.ImageLoadingListener;
import com.mirero.sdk.log.WLog;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;
import com.mirero.sns.api.GetUserInfo;
import com.mirero.sns.oauth.OAuthClient;
import com.mirero.sns.oauth.OnSsoAuthReturn;
import com.mirero.sns.oauth.SinaOAuthClient;
import com.mirero.sns.oauth.TencentOAuthClient;

public class OAuthWaitingActivity extends Activity {
    /**
     * Read in onCreate and written by buildIntent. Value 1 selects the Sina client, 2 selects the
     * Tencent client, and any other value throws.
     */
    private static final String INTENT_EXTRA_OAUTH_TYPE = "oauth_type";
    /**
     * Public extra keys; createUser fills them for EditProfileActivity.
     */
    public static final String KEY_OAUTH_NICK = "oauth_nickname";
    public static final String KEY_OAUTH_TOKEN = "oauth_token";
    public static final String KEY_OAUTH_UID = "oauth_uid";
    public static final String KEY_OLS_ID = "oauth_olsid";

    /**
     * Kept after onCreate because saveDataToDisk reads it to decide whether to run the partner
     * check before finishing.
     */
    private int mAuthType;
    private TextView mTextView;
    private OnSsoAuthReturn mClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assist_oauth_waiting);

        mTextView = (TextView) findViewById(R.id.hint_text);

        // A missing extra falls back to 1, so the Sina client is used.
        mAuthType = getIntent().getIntExtra(INTENT_EXTRA_OAUTH_TYPE,
                1);
        switch (mAuthType) {
            case 1:
                mClient = new SinaOAuthClient(getApplicationContext());
                SinaOAuthClient sinaClient = (SinaOAuthClient) mClient;
                // The flow starts only when the client is both authorized and has a valid token;
                // otherwise onCreate returns with the layout shown and no request sent.
                if (sinaClient.isAuthorized() && sinaClient.isTokenValid()) {
                    oauthSuccess(sinaClient, 1);
                }
                break;
            case 2:
                mClient = new TencentOAuthClient(getApplicationContext());
                TencentOAuthClient tencentClient = (TencentOAuthClient) mClient;
                if (tencentClient.isAuthorized() && tencentClient.isTokenValid()) {
                    oauthSuccess(tencentClient, 2);
                }
                break;
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * OAuth Success
     */
    private void oauthSuccess(final OAuthClient client, final int olsid) {
        // Maps olsid to the snsType passed to GetUserInfo: olsid 1 gives 1, olsid 2 gives 0, and
        // any other olsid keeps 0.
        int snsType = 0;
        if (olsid == 1) {
            snsType = 1;
        }
        if (olsid == 2) {
            snsType = 0;
        }
        mTextView.setText(R.string.oauth_verifying);

        GetUserInfo info = new GetUserInfo();
        info.execute(this, snsType, new GetUserInfo.GetUserInfoCallback() {

            @Override
            public void onGetUserInfoFinish(GetUserInfo.SNSUserInfo info) {
                if (info != null) {
                    checkUserExistAndStartActivity(info.nick, client, olsid);
                } else {
                    // 拿不到nick name也可以登录
                    checkUserExistAndStartActivity("", client, olsid);
                }
            }
        });
    }

    private void login(final OAuthClient client, final int olsid) {
        mTextView.setText(R.string.oauth_login);
        // The OAuth user id serves as the login name and the access token as the password;
        // LoginAPI also receives olsid and the device UDID.
        String name = client.getUserId(),
                passwd = client.getAccessToken();
        
        LoginAPI api = new LoginAPI(name, passwd, olsid, KTVApplication.getInst().getUDID());
        new WandaHttpResponseHandler(api, new BasicResponse.APIFinishCallback() {
            @Override
            public void OnRemoteApiFinish(BasicResponse response) {
                if (response.status == 0) {
                    mTextView.setText(R.string.oauth_sync_user_info);
                    // The login state is set here on server success and set again in
                    // saveDataToDisk once the profile is stored.
                    GlobalModel.getInst().mLoginModel.setLoginState(true);
                    GlobalModel.getInst().mLoginModel.setPushDeviceToken(
                            ((LoginAPI.LoginAPIResponse)response).pushDeviceToken);

                    // The profile is tagged with olsid before the network read, so the saved data
                    // carries the login source.
                    final Profile mProfile = new Profile(OAuthWaitingActivity.this);
                    // write user info
                    mProfile.setOlsid(olsid);

                    mProfile.readDataFromNetwork(
                            new Profile.ProfileFinishCallback() {

				@Override
				public void onSuccess() {
                                    // With a picture name, the avatar is loaded first. Every
                                    // listener outcome except start calls saveDataToDisk, and only
                                    // completion passes the bitmap, so the profile is saved
                                    // exactly once however loading ends.
                                    if (!TextUtils.isEmpty(mProfile.getPicName())) {
                                        ImageLoader.getInstance().loadImage(
                                                UrlHelper.getKTVPhotoUrl(mProfile.getPicName(), 3),
                                                GlobalModel.getInst().mDisplayOptions,
                                                new ImageLoadingListener() {

									@Override
									public void onLoadingStarted(
											String imageUri, View view) {
									}

									@Override
									public void onLoadingFailed(
											String imageUri, View view,
											FailReason failReason) {
                                                                            saveDataToDisk(mProfile, null);
									}

									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {
                                                                            saveDataToDisk(mProfile, loadedImage);
									}

									@Override
									public void onLoadingCancelled(
											String imageUri, View view) {
                                                                            saveDataToDisk(mProfile, null);
									}});
                                    } else {
                                        saveDataToDisk(mProfile, null);
                                    }
                                }

				@Override
				public void onFailed(String errorMessage) {
                                    Toast.makeText(OAuthWaitingActivity.this,
                                            R.string.save_profile_data_failed,
                                            Toast.LENGTH_SHORT).show();
                                    OAuthWaitingActivity.this.finish();
                            }});
                } else {
                    // A non-zero login status drops the client's account through writeOffAccount
                    // before the failure toast and finish.
                    client.writeOffAccount();
                    Toast.makeText(OAuthWaitingActivity.this,
                            R.string.login_failed,
                            Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
        // The request is sent only here; the handler built above receives its response.
        WandaRestClient.execute(api);
    }
    
    /**
     * Attaches the bitmap only when non-null, so failed or cancelled avatar loads still save the
     * profile without a picture. Every branch ends in finish, either directly or through the
     * partner-check Runnable.
     */
    private void saveDataToDisk(Profile mProfile, Bitmap loadedImage) {
        if (null != loadedImage) {
            mProfile.setBitmap(loadedImage);
        }
        
        if (mProfile.saveDataToDisk()) {
        // profile data ready, finish activity
            GlobalModel.getInst().mLoginModel.setLoginState(true);
        
            // Only type 2 (Tencent) runs checkDisplayPartner, and the activity finishes from its
            // Runnable instead of immediately.
            if (mAuthType == 2) {
                // QQ显示合作伙伴
                GlobalModel.getInst().mLoginModel.checkDisplayPartner(
                        new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, true);
            } else {
                finish();
            }
        } else {
        // 保存失败弹提示
            WLog.d(OAuthActivity.class, "Login save_profile_data_failed!!");
            Toast.makeText(OAuthWaitingActivity.this,
                    R.string.save_profile_data_failed, Toast.LENGTH_SHORT)
                    .show();
            finish();
        }
    }

    /**
     * Status 0 with isExist true goes to login; status 0 with isExist false goes to account
     * creation with the nickname; any other status writes off the account, shows a toast and
     * finishes.
     */
    private void checkUserExistAndStartActivity(final String nick,
            final OAuthClient client, final int olsid) {

        UserExistAPI api = new UserExistAPI(olsid, client.getUserId());

        new WandaHttpResponseHandler(api, new BasicResponse.APIFinishCallback() {
            @Override
            public void OnRemoteApiFinish(BasicResponse response) {
                if (response.status == 0) {
                    UserExistAPI.UserExistAPIResponse r = (UserExistAPI.UserExistAPIResponse) response;
                    if (r.isExist) {
                        login(client, olsid);
                    } else {
                        createUser(nick, client.getUserId(),
                                client.getAccessToken(), olsid);
                    }
                } else {
                    client.writeOffAccount();
                    // login fail
                    WLog.d(OAuthActivity.class, response.msg);
                    Toast.makeText(OAuthWaitingActivity.this,
                            R.string.login_failed, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
        WandaRestClient.execute(api);
    }

    /**
     * Passes the nickname, user id, access token and olsid under the public KEY_ constants, then
     * finishes this activity so it does not stay under the profile editor.
     */
    private void createUser(String nickName, String userId, String accessToken,
            int olsid) {
        Intent intent = new Intent(OAuthWaitingActivity.this,
                EditProfileActivity.class);
        intent.putExtra(KEY_OAUTH_NICK, nickName);
        intent.putExtra(KEY_OAUTH_UID, userId);
        intent.putExtra(KEY_OAUTH_TOKEN, accessToken);
        intent.putExtra(KEY_OLS_ID, olsid);
        startActivity(intent);
        finish();
    }

    /**
     * The snsType becomes the oauth_type extra, which onCreate requires to be 1 or 2.
     */
    static public Intent buildIntent(Context context, int snsType) {
        Intent intent = new Intent(context, OAuthWaitingActivity.class);
        intent.putExtra(INTENT_EXTRA_OAUTH_TYPE, snsType);
        return intent;
    }

}
