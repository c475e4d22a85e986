/*
 * IntentService that handles ACTION_CHECK_NEW_MESSAGE by asking the server, synchronously, whether
 * the last logged-in user has messages newer than the stored cursor. If the answer is yes, it sets
 * the flag in the message model and posts a notification that leads to the message center.
 */
package com.mirero.app.ktv.service;

import android.app.IntentService;
import android.content.Intent;

import com.mirero.app.ktv.KTVApplication;
import com.mirero.app.ktv.KTVMainActivity;
import com.mirero.app.ktv.R;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.net.HaveNewMessageAPI;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaSyncRestClient;
import com.mirero.sdk.utils.NetworkUtils;
import com.mirero.sdk.utils.NotificationUtils;

public class PushMessageService extends IntentService {

    public static final String ACTION_CHECK_NEW_MESSAGE = "com.mirero.app.ktv.service.ACTION_CHECK_NEW_MESSAGE";

    public PushMessageService() {
        super(PushMessageService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        if(ACTION_CHECK_NEW_MESSAGE.equals(action)) {
            checkNewMessage();
        }

    }

    private void checkNewMessage() {

        final int uid = GlobalModel.getInst().mLoginModel.getLatestLoginUid();
        // Without a network connection nothing is sent and no state changes.
        if(NetworkUtils.isNetworkAvaliable(this)) {
            String deviceId = KTVApplication.getInst().getUDID();
            WandaSyncRestClient client = new WandaSyncRestClient();
            HaveNewMessageAPI api = new HaveNewMessageAPI(uid, deviceId,
                GlobalModel.getInst().mMessageModel.getLatestMessageCursor(uid));
            BasicResponse response = client.executeSync(api);
            if (response.status == 0) {
                HaveNewMessageAPI.HaveNewMessageAPIResponse r = (HaveNewMessageAPI.HaveNewMessageAPIResponse)response;
                // Only a true answer is written. A false answer leaves the existing new-message
                // flag as it was.
                if(r.mHaveNewMessage) {
                    GlobalModel.getInst().mMessageModel.setHasOnlineNewMessage(r.mHaveNewMessage);
                    NotificationUtils.showNotification(this, KTVMainActivity.buildMessageCenterIntent(this),
                        getString(R.string.push_message_notification),R.drawable.notification_icon);
                }
            }
        }
    }

}
