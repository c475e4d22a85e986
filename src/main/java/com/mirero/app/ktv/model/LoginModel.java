/*
 * Holds the login flag, current uid, latest logged-in uid and partner-display flag in memory and
 * mirrors them in SharedPreferences. The constructor takes the uid from WandaRestClient and the
 * flags from preferences. setLoginState is where the state switches. Logging out clears cookies,
 * cached user data, the current KTV room and the Sina and Tencent accounts. Either change re-reads
 * the uid, stores the flag and sends a local "login_changed" broadcast. After a login it also
 * chains requests that check the user back into a KTV room they are already in. It then starts or
 * stops the MQTT service. checkDisplayPartner asks the server, using the Tencent token, whether to
 * display the partner, and stores the answer.
 */
package com.mirero.app.ktv.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.mirero.app.ktv.assist.MySelectedSongActivity;
import com.mirero.app.ktv.model.net.DisplayPartnerAPI;
import com.mirero.app.ktv.model.net.KTVCheckInAPI;
import com.mirero.app.ktv.model.net.MQTTParasImpl;
import com.mirero.app.ktv.model.net.UserCurrentKtvAPI;
import com.mirero.app.ktv.provider.DataProvider;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;
import com.mirero.sdk.net.mqtt.MQTTService;
import com.mirero.sns.oauth.SinaOAuthClient;
import com.mirero.sns.oauth.TencentOAuthClient;

public class LoginModel {

    private static final String IS_LOGGINED_IN_KEY = "is_logged_in";
    private static final String DISPLAY_PARTNER_KEY = "display_partner_key";
    private static final String DEVICE_PUSH_TOKEN = "device_push_token";
    private static final String LATEST_LOGIN_UID = "latest_login_uid";
    private final SharedPreferences mPrefs;
    private final Context mContext;
    private boolean mIsLoggedIn = false;
    /**
     * 0 means no known uid; a uid string that fails to parse also leaves 0 here.
     */
    private int mUid = 0;
    private int mLatestLoginUid = 0;
    private boolean mDisplayPartner;

    public LoginModel(final Context context, final SharedPreferences prefs) {
        mContext = context;
        mPrefs = prefs;
        try {
            // Integer.valueOf throws NumberFormatException both for non-numeric text and for null,
            // so either case ends in the catch and mUid becomes 0.
            mUid = Integer.valueOf(WandaRestClient.getUid(null));
        } catch (final NumberFormatException e) {
            mUid = 0;
        }
        mLatestLoginUid = mPrefs.getInt(LATEST_LOGIN_UID, 0);
        // Seeds the latest-login uid on a first run when a uid exists but none is stored, for
        // example uid 42 with no stored value writes 42.
        if (mUid != 0 && mLatestLoginUid == 0) {
            mLatestLoginUid = mUid;
            final SharedPreferences.Editor e = mPrefs.edit();
            e.putInt(LATEST_LOGIN_UID, mLatestLoginUid);
            e.commit();
        }
        // without a stored state, a known uid means the user is logged in
        mIsLoggedIn = mPrefs.getBoolean(IS_LOGGINED_IN_KEY, mUid != 0);
        mDisplayPartner = mPrefs.getBoolean(DISPLAY_PARTNER_KEY, false);
    }

    /**
     * Reloads the flag from preferences first. The server call passes updatePartner false, so its
     * answer only reaches preferences and appears in mDisplayPartner on the next call of this
     * method.
     */
    public void checkDisplayPartner() {
        this.mDisplayPartner = mPrefs.getBoolean(DISPLAY_PARTNER_KEY, false);
        if (isLoggedIn()) {
            checkDisplayPartner(null, false);
        }
    }

    public final boolean isLoggedIn() {
        return mIsLoggedIn;
    }

    public final int getUid() {
        return mUid;
    }

    public final int getLatestLoginUid() {
        return mLatestLoginUid;
    }

    public void setPushDeviceToken(String token) {
        final SharedPreferences.Editor e = mPrefs.edit();
        e.putString(DEVICE_PUSH_TOKEN, token);
        e.commit();
    }

    public String getPushDeviceToken() {
        // Returns "INVALID TOKEN" when no token has been stored.
        return mPrefs.getString(DEVICE_PUSH_TOKEN, "INVALID TOKEN");
    }

    public final boolean isDisplayPartner() {
        return mDisplayPartner;
    }

    /**
     * Returns false and does nothing when the requested state equals the current one. Otherwise it
     * returns whether the preference commit succeeded.
     */
    public boolean setLoginState(final boolean isloggedin) {
        boolean result = false;
        if (isloggedin != mIsLoggedIn) {
            if (!isloggedin) {
                WandaRestClient.clearCookie(null);
                MemberCard.clearDiskData(mContext);
                MySelectedSongActivity.clearMySelectedSongList(mContext);

                final ContentValues values = new ContentValues();
                values.put("CreateTime", 0);
                final ContentResolver cr = mContext.getContentResolver();
                cr.update(DataProvider.getUri(SongPKSongListModel.class, false, 1), values, null,
                        null);
                mContext.getContentResolver().delete(
                        DataProvider.CLEAR_USER_CACHE_DATA_URI, null, null);

                // Clears the current KTV room, with start and end times of 0.
                GlobalModel.getInst().mCurrentKTVRoomModel.setCurrentKtv(null, 0, 0);

                mUid = 0;
                mDisplayPartner = false;
                final SharedPreferences.Editor e1 = mPrefs.edit();
                e1.putBoolean(DISPLAY_PARTNER_KEY, false);
                e1.commit();

                SinaOAuthClient client = new SinaOAuthClient(mContext);
                client.writeOffAccount();
                TencentOAuthClient qq = new TencentOAuthClient(mContext);
                qq.writeOffAccount();
                CookieSyncManager.createInstance(mContext);
                final CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookie();
            }
            // Runs for both login and logout. After a login it picks up the uid the REST client
            // now holds, and that uid becomes the latest-login uid below.
            try {
                mUid = Integer.valueOf(WandaRestClient.getUid(null));
            } catch (NumberFormatException e) {
                mUid = 0;
            }
            final SharedPreferences.Editor e = mPrefs.edit();
            e.putBoolean(IS_LOGGINED_IN_KEY, isloggedin);
            // The latest-login uid is written only on login, so after a logout getLatestLoginUid
            // still reports the previous user.
            if (isloggedin) {
                mLatestLoginUid = mUid;
                e.putInt(LATEST_LOGIN_UID, mLatestLoginUid);
            }
            // The in-memory flag changes before the broadcast, so receivers that call isLoggedIn
            // see the new state.
            mIsLoggedIn = isloggedin;
            result = e.commit();
            if (isloggedin) {
                GlobalModel.getInst().mMessageModel.setHasOnlineNewMessage(false);
            }
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                    new Intent("wanda.intent.action.login_changed"));

            if (isLoggedIn()) {
                ContentValues values = new ContentValues();
                values.put("CreateTime", 0);
                ContentResolver cr = mContext.getContentResolver();
                cr.update(DataProvider.getUri(MyProfileModel.class, false, 1), values, null, null);
                MQTTParasImpl mqttParams = GlobalModel.getInst().mMQTTParams;
                mqttParams.refresh();

                // Two chained requests. The first asks whether the user is in a KTV now. Only when
                // that returns status 0, isExist and a non-empty password does a check-in with
                // that password follow. A valid check-in sets the current room with its start and
                // end times. Any non-zero status leaves the room unchanged without notice.
                final UserCurrentKtvAPI api = new UserCurrentKtvAPI(mUid);
                new WandaHttpResponseHandler(api, new BasicResponse.APIFinishCallback() {
                    @Override
                    public void OnRemoteApiFinish(BasicResponse resp) {
                        if (resp.status == 0) {
                            UserCurrentKtvAPI.UserCurrentKtvAPIResponse roomResp = (UserCurrentKtvAPI.UserCurrentKtvAPIResponse) resp;
                            if (roomResp.isExist && !TextUtils.isEmpty(roomResp.password)) {
                                final String password = roomResp.password;
                                final KTVCheckInAPI ktvcheckinapi = new KTVCheckInAPI(password);
                                new WandaHttpResponseHandler(ktvcheckinapi,
                                        new BasicResponse.APIFinishCallback() {
                                            @Override
                                            public void OnRemoteApiFinish(BasicResponse resp) {
                                                if (resp.status == 0) {
                                                    KTVCheckInAPI.KTVCheckInAPIResponse checkinresponse = (KTVCheckInAPI.KTVCheckInAPIResponse) resp;
                                                    if (checkinresponse.isValid) {
                                                        GlobalModel
                                                                .getInst().mCurrentKTVRoomModel
                                                                .setCurrentKtv(
                                                                        checkinresponse.ktvRoom,
                                                                        checkinresponse.startTime,
                                                                        checkinresponse.endTime);
                                                    }
                                                }

                                            }
                                        });
                                WandaRestClient.execute(ktvcheckinapi);
                            }
                        }
                    }

                });
                WandaRestClient.execute(api);
            }

            // Runs after both login and logout, so the MQTT service follows the global receive
            // setting, not just the login state.
            if (GlobalModel.getInst().isMQTTMessageReceive()) {
                MQTTService.actionStart(mContext, GlobalModel.getInst().mMQTTParams);
            } else {
                MQTTService.actionStop(mContext);
            }
        }
        return result;
    }

    /**
     * Sends a request only when the Tencent client is authorized and its token is valid; otherwise
     * nothing happens and postRun never runs. Once a response arrives, postRun runs whatever the
     * status, while preferences change only on status 0.
     */
    public void checkDisplayPartner(final Runnable postRun, final boolean updatePartner) {
        final TencentOAuthClient mQQClient = new TencentOAuthClient(
                mContext.getApplicationContext());
        if (mQQClient.isAuthorized() && mQQClient.isTokenValid()) {
            final DisplayPartnerAPI displaypartnerapi = new DisplayPartnerAPI(
                    mQQClient.getUserId(), mQQClient.getAccessToken(), 2);
            new WandaHttpResponseHandler(displaypartnerapi, new BasicResponse.APIFinishCallback() {
                @Override
                public void OnRemoteApiFinish(final BasicResponse resp) {
                    if (resp.status == 0) {
                        final DisplayPartnerAPI.DisplayPartnerAPIResponse displayResp = (DisplayPartnerAPI.DisplayPartnerAPIResponse) resp;
                        final SharedPreferences.Editor e = mPrefs.edit();
                        e.putBoolean(DISPLAY_PARTNER_KEY, displayResp.mDisplay);
                        e.commit();
                        // With updatePartner false, the new value is stored in preferences but the
                        // in-memory flag keeps its old value.
                        if (updatePartner) {
                            mDisplayPartner = displayResp.mDisplay;
                        }
                    }
                    if (postRun != null) {
                        postRun.run();
                    }
                }
            });
            WandaRestClient.execute(displaypartnerapi);
        }
    }

}
