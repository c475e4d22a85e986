/*
 * Dispatches alarm and boot broadcasts. The two alarm actions go to GlobalModel handlers, and on
 * boot the MQTT service is started or stopped according to GlobalModel's receive setting.
 */
package com.mirero.app.ktv.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mirero.app.ktv.KTVApplication;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.sdk.net.mqtt.MQTTService;

public class AlarmReceiver extends BroadcastReceiver {
    public static final String ACTION_MEMBERCARD_NOTIFICATION = "com.mirero.app.ktv.receiver.AlarmReceiver.ACTION_MEMBERCARD_NOTIFICATION";
    public static final String ACTION_CHECK_NEW_MESSAGE = "com.mirero.app.ktv.receiver.AlarmReceiver.ACTION_CHECK_NEW_MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_MEMBERCARD_NOTIFICATION.equals(action)) {
            GlobalModel.getInst().memberCardNotification(true);
        } else if (ACTION_CHECK_NEW_MESSAGE.equals(action)) {
            GlobalModel.getInst().checkNewMessageAlarmTriggled();
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            // After boot, starts the MQTT service with the stored mMQTTParams when receiving is
            // enabled, and stops it otherwise. Both calls use the application context rather than
            // the receiver's context.
            if (GlobalModel.getInst().isMQTTMessageReceive()) {
                MQTTService.actionStart(KTVApplication.getInst().getApplicationContext(),
                        GlobalModel.getInst().mMQTTParams);
            } else {
                MQTTService.actionStop(KTVApplication.getInst().getApplicationContext());
            }
        }
    }

}
