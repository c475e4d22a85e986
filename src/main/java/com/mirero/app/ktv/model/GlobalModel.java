/*
 * Holds the app-wide state behind a single instance that init creates once and getInst returns;
 * getInst returns null until init has run. The constructor builds the shared preferences and
 * passes them to the sub-models, restarts unfinished song downloads, builds four image display
 * option sets, and wires MQTT parameters to a callback that starts or stops MQTTService. It then
 * registers the recoverable alarm receiver and schedules the member card alarm and the new-message
 * check alarm. Each time the check alarm fires, checkNewMessageAlarmTriggled picks the next time
 * and replaces the pending alarm. Whether MQTT runs depends on both a stored setting and the login
 * state.
 */
package com.mirero.app.ktv.model;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import com.mirero.app.ktv.KTVMainActivity;
import com.mirero.app.ktv.R;
import com.mirero.app.ktv.model.net.MQTTParasImpl;
import com.mirero.app.ktv.receiver.AlarmReceiver;
import com.mirero.app.ktv.service.PushMessageService;
import com.mirero.app.ktv.utils.SongDownloadManager;
import com.mirero.sdk.imageloader.DisplayImageOptions;
import com.mirero.sdk.imageloader.display.BitmapDisplayerImpl;
import com.mirero.sdk.imageloader.display.DisplayAnim;
import com.mirero.sdk.imageloader.display.DisplayShape;
import com.mirero.sdk.location.LocationProvider;
import com.mirero.sdk.net.mqtt.MQTTService;
import com.mirero.sdk.receiver.RecoverableAlarmReceiver;
import com.mirero.sdk.utils.NotificationUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class GlobalModel {
    public static final String LATEST_VERSION = "latest_version";
    public static final String LATEST_VERSION_LOG = "latest_version_log";
    public static final String LATEST_VERSION_URL = "latest_version_url";

    /**
     * Preference key for the last check-in password of the most recently entered room.
     */
    private static final String KTVROOM_CHECKIN_PASSWD_KEY = "ktvroom_checkin_passwd";

    /**
     * Preference key for the user's MQTT receive setting, read with a default of true.
     */
    private static final String IS_START_MQTT_KEY = "is_start_mqtt_key";

    /**
     * Name that RecoverableAlarmReceiver uses to look up and replace the check alarm, so only one
     * alarm is registered under it.
     */
    private static final String CHECK_NEW_MESSAGE_ALARM_NAME = "hasNewMessage";

    // Check for new messages from 10 o'clock on every day.
    private static final int CHECK_NEW_MESSAGE_ALARM_START_TIME_HOUR = 10;
    private static final int CHECK_NEW_MESSAGE_ALARM_END_TIME_HOUR = 24;

    /**
     * Gap between checks during daytime hours: two hours.
     */
    private static final long CHECK_NEW_MESSAGE_ALARM_INTERVAL_MILLIS =
            2 * AlarmManager.INTERVAL_HOUR;
    /**
     * Upper bound of the random jitter added to each trigger time: 12 * 60 * 1000 = 720000 ms, so
     * nextInt adds between 0 and 719999 ms (up to 12 minutes).
     */
    private static final int CHECK_NEW_MESSAGE_ALARM_HASHED_MILLIS = 12 * 60 * 1000;

    private final Context mContext;

    /**
     * Set once by init and never cleared.
     */
    private static GlobalModel sInstance;

    /**
     * Only the first call creates the instance. Later calls keep it and ignore their context.
     */
    public static void init(Context context) {
        if (sInstance == null) {
            sInstance = new GlobalModel(context);
        }
    }

    /**
     * Returns null if init has not been called yet.
     */
    public static final GlobalModel getInst() {
        return sInstance;
    }

    /**
     * Default preferences of the application context, shared by the sub-models that persist state
     * and by the keys below.
     */
    public final SharedPreferences mPrefs;

    public final LocationProvider mLocationProvider;

    public final LoginModel mLoginModel;

    public final CurrentKTVRoomModel mCurrentKTVRoomModel;

    public final ClosestKTVInfoModel mClosestKTVModel;

    public final MessageModel mMessageModel;

    public final PluginModel mPluginModel;

    public final PlayList mPlaylist;

    public final List<GiftHistory> mCheckGiftQueue;

    public final SongDownloadManager mSongDownloadManager;

    public final DisplayImageOptions mDisplayOptions;

    public final DisplayImageOptions mListItemCircleAvatarOptions;

    public final DisplayImageOptions mDisplayRectOptions;

    public final DisplayImageOptions mAdvertiseDisplayOptions;

    /**
     * MQTTParasImpl calls onParaReady and onParaChange on this callback. Both stop the service
     * when isMQTTMessageReceive is false.
     */
    public final MQTTParasImpl.MQTTParasStateCallback mMQTTCallback;

    /**
     * Built after the callback because its constructor takes the callback. The callback reads this
     * field only when it is invoked.
     */
    public final MQTTParasImpl mMQTTParams;

    /**
     * The fields are final and are assigned in order. The alarm steps at the end run last, after
     * mPrefs exists, because memberCardNotification reads and writes it.
     */
    private GlobalModel(Context context) {
        mContext = context;
        mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());

        mLocationProvider = new LocationProvider(context, 1);
        mLoginModel = new LoginModel(context, mPrefs);
        mCurrentKTVRoomModel = new CurrentKTVRoomModel(context, mPrefs);
        mClosestKTVModel = new ClosestKTVInfoModel(context, mPrefs);
        mMessageModel = new MessageModel(context);
        mPluginModel = new PluginModel(context, mPrefs);

        mPlaylist = new PlayList();
        mCheckGiftQueue = new ArrayList<GiftHistory>();

        mSongDownloadManager = new SongDownloadManager(context.getApplicationContext());
        // Resumes downloads left unfinished by a previous run as soon as the model is created.
        mSongDownloadManager.restartUnFinishedDonwloads();

        // The four option sets differ only in shape and placeholder drawable. All of them cache in
        // memory and on disc and decode to RGB_565, which uses 2 bytes per pixel instead of 4 for
        // ARGB_8888.
        mDisplayOptions = new DisplayImageOptions.Builder()
                .displayer(new BitmapDisplayerImpl(DisplayShape.DEFAULT, DisplayAnim.NONE))
                .showImageOnLoading(R.drawable.default_photo)
                .showImageForEmptyUri(R.drawable.default_photo)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Same as mDisplayOptions, but draws the image as a circle for avatars in list items.
        mListItemCircleAvatarOptions = new DisplayImageOptions.Builder()
                .displayer(new BitmapDisplayerImpl(DisplayShape.CIRCLE, DisplayAnim.NONE))
                .showImageOnLoading(R.drawable.default_photo)
                .showImageForEmptyUri(R.drawable.default_photo)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Uses a rectangular placeholder for loading and empty URIs.
        mDisplayRectOptions = new DisplayImageOptions.Builder()
                .displayer(new BitmapDisplayerImpl(DisplayShape.DEFAULT, DisplayAnim.NONE))
                .showImageOnLoading(R.drawable.default_photo_rect)
                .showImageForEmptyUri(R.drawable.default_photo_rect)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Uses the activity list-item placeholder for loading and empty URIs.
        mAdvertiseDisplayOptions = new DisplayImageOptions.Builder()
                .displayer(new BitmapDisplayerImpl(DisplayShape.DEFAULT, DisplayAnim.NONE))
                .showImageOnLoading(R.drawable.listitem_ktv_activity_default_photo)
                .showImageForEmptyUri(R.drawable.listitem_ktv_activity_default_photo)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        mMQTTCallback = new MQTTParasImpl.MQTTParasStateCallback() {
            @Override
            public void onParaReady() {
                // Parameters are ready for the first time, so the service starts with them, but
                // only if the setting is on and the user is logged in.
                if (isMQTTMessageReceive()) {
                    MQTTService.actionStart(mContext, mMQTTParams);
                } else {
                    MQTTService.actionStop(mContext);
                }
            }

            @Override
            public void onParaChange() {
                // Parameters changed, so the service reconnects with the new values instead of
                // starting again.
                if (isMQTTMessageReceive()) {
                    MQTTService.actionReconnection(mContext, mMQTTParams);
                } else {
                    MQTTService.actionStop(mContext);
                }
            }
        };

        mMQTTParams = new MQTTParasImpl(mMQTTCallback);

        // Runs before the two alarm calls below, which look up and add alarms through
        // RecoverableAlarmReceiver.
        RecoverableAlarmReceiver.init(context);

        // schedule alarm for membercard notification
        memberCardNotification(false);

        // Schedule check new message alarm
        setupCheckNewMessageAlarm();
    }

    /**
     * Picks the next check time from the current hour. From 10 through 22 it is now + 2 h +
     * jitter. Before 10 it is today at 10:00 + jitter. At 23 it is tomorrow at 10:00 + jitter. For
     * example, a firing at 22:50 schedules about 00:50–01:02; that firing is in hour 0, so the
     * next one lands at 10:00–10:12 the same day. The result always replaces the pending alarm.
     */
    public void checkNewMessageAlarmTriggled() {
        Random random = new Random();
        // Each hour from 0 to 23 matches exactly one branch below, so this initial value is always
        // overwritten.
        long triggleAtMillis = System.currentTimeMillis();

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);

        if (currentHour >= CHECK_NEW_MESSAGE_ALARM_START_TIME_HOUR
                && currentHour <= 22L) {
            // alarm triggled again after the interval
            triggleAtMillis = calendar.getTimeInMillis() + CHECK_NEW_MESSAGE_ALARM_INTERVAL_MILLIS
                    + random.nextInt(CHECK_NEW_MESSAGE_ALARM_HASHED_MILLIS);
        } else if (currentHour < CHECK_NEW_MESSAGE_ALARM_START_TIME_HOUR) {
            // alarm triggled today after CHECK_NEW_MESSAGE_ALARM_START_TIME_HOUR
            calendar.set(Calendar.HOUR_OF_DAY, CHECK_NEW_MESSAGE_ALARM_START_TIME_HOUR);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            triggleAtMillis = calendar.getTimeInMillis() + random.nextInt(CHECK_NEW_MESSAGE_ALARM_HASHED_MILLIS);
        } else if (currentHour > 22L) {
            // alarm triggle next day after CHECK_NEW_MESSAGE_ALARM_START_TIME_HOUR
            calendar.set(Calendar.HOUR_OF_DAY, CHECK_NEW_MESSAGE_ALARM_START_TIME_HOUR);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // Today's 10:00 plus INTERVAL_DAY (24 h) gives tomorrow's 10:00. For example, 23:15
            // leads to the next day at 10:00–10:12.
            triggleAtMillis = calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY
                    + random.nextInt(CHECK_NEW_MESSAGE_ALARM_HASHED_MILLIS);
        }

        // Passes true so the alarm that just fired is replaced rather than kept.
        scheduleCheckNewMessageAlarm(true, triggleAtMillis);
    }

    /**
     * First scheduling at construction: today at 10:00 plus jitter, even if 10:00 has already
     * passed. Because cancelPrevious is false, an alarm already registered under the name is kept,
     * so restarting the app does not reset a pending schedule.
     */
    private void setupCheckNewMessageAlarm() {
        Random random = new Random();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, CHECK_NEW_MESSAGE_ALARM_START_TIME_HOUR);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        scheduleCheckNewMessageAlarm(false, calendar.getTimeInMillis()
                + random.nextInt(CHECK_NEW_MESSAGE_ALARM_HASHED_MILLIS));
    }

    /**
     * Builds one recoverable alarm that carries both a service intent and a broadcast intent. With
     * cancelPrevious set it replaces any alarm of the same name; otherwise it adds one only when
     * none is found under CHECK_NEW_MESSAGE_ALARM_NAME.
     */
    private void scheduleCheckNewMessageAlarm(boolean cancelPrevious, long triggleAtMillis) {
        Intent serviceIntent = new Intent(mContext, PushMessageService.class);
        serviceIntent.setAction("com.mirero.app.ktv.service.ACTION_CHECK_NEW_MESSAGE");

        Intent broadcastInent = new Intent(mContext, AlarmReceiver.class);
        broadcastInent.setAction("com.mirero.app.ktv.receiver.AlarmReceiver.ACTION_CHECK_NEW_MESSAGE");

        RecoverableAlarmReceiver.ScheduleAlarm.Builder builder =
                new RecoverableAlarmReceiver.ScheduleAlarm.Builder(mContext);
        builder.alarmName(CHECK_NEW_MESSAGE_ALARM_NAME);
        builder.serviceIntent(serviceIntent);
        builder.broadcastIntent(broadcastInent);
        builder.recoverable(true);
        builder.validWhenTimeExpired(true);
        builder.triggerAt(triggleAtMillis);

        RecoverableAlarmReceiver.ScheduleAlarm alarm = builder.builder();
        if (cancelPrevious) {
            RecoverableAlarmReceiver.replaceAlarm(mContext, alarm);
        } else {
            if (RecoverableAlarmReceiver.findScheduleAlarm(CHECK_NEW_MESSAGE_ALARM_NAME) == null) {
                RecoverableAlarmReceiver.addAlarm(mContext, alarm);
            }
        }
    }

    /**
     * Acts only when creating a MemberCard fails. Each such call increments a stored counter, then
     * picks the interval from the value read before the increment. Count 0 gives 3 hours, counts 1
     * to 3 give 3 days, and 4 or more give no alarm and no notification. The constructor passes
     * false, so it counts and schedules without notifying.
     */
    public void memberCardNotification(boolean alarmTrigger) {
        MemberCard memberCard = null;
        // Any exception from the constructor leaves memberCard null, which is treated the same as
        // having no card.
        try {
            memberCard = new MemberCard(mContext);
        } catch (Exception e) {
        }

        if (memberCard == null) {
            String alarmName = "membercard";
            int count = mPrefs.getInt("member_card_notification_count", 0);

            Intent broadcastIntent = new Intent(mContext, AlarmReceiver.class);
            broadcastIntent.setAction("com.mirero.app.ktv.receiver.AlarmReceiver.ACTION_MEMBERCARD_NOTIFICATION");

            // The counter is committed before the alarm is built, so it advances even when no
            // alarm results (count 4 and above).
            mPrefs.edit().putInt("member_card_notification_count", count + 1).commit();

            RecoverableAlarmReceiver.ScheduleAlarm.Builder builder =
                    new RecoverableAlarmReceiver.ScheduleAlarm.Builder(mContext);
            builder.alarmName(alarmName);
            builder.broadcastIntent(broadcastIntent);
            builder.recoverable(true);
            builder.validWhenTimeExpired(true);

            RecoverableAlarmReceiver.ScheduleAlarm alarm = null;

            // For example, the first call ever reads 0, stores 1 and builds a 3-hour alarm. The
            // fifth call reads 4, stores 5 and builds nothing.
            if (count == 0) {
                builder.triggerInterval(3 * AlarmManager.INTERVAL_HOUR);
                alarm = builder.builder();
            } else if (count < 4) {
                builder.triggerInterval(3 * AlarmManager.INTERVAL_DAY);
                alarm = builder.builder();
            }

            if (alarm != null) {
                // If an alarm named membercard is already registered it is left as is, and the
                // newly built one with its new interval is dropped.
                if (RecoverableAlarmReceiver.findScheduleAlarm(alarmName) == null) {
                    RecoverableAlarmReceiver.addAlarm(mContext, alarm);
                }
                // Only calls made when the alarm fires show the notification, which opens the
                // member screen from KTVMainActivity.buildMemberIntent.
                if (alarmTrigger) {
                    String content = mContext.getString(R.string.membercard_notification);

                    NotificationUtils.showNotification(mContext,
                            KTVMainActivity.buildMemberIntent(mContext), content,
                            R.drawable.notification_icon, false);
                }
            }
        }
    }

    public boolean isKtvChoosed() {
        return mClosestKTVModel.isKtvChoosed();
    }

    /**
     * Writes all three version keys through one editor and one commit, so they are stored
     * together.
     */
    public void saveLatestVersion(int version, String versionLog, String updateUrl) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putInt(GlobalModel.LATEST_VERSION, version);
        editor.putString(GlobalModel.LATEST_VERSION_LOG, versionLog);
        editor.putString(GlobalModel.LATEST_VERSION_URL, updateUrl);
        editor.commit();
    }

    /**
     * 当前用户是否是“我”
     */
    public boolean isMyUid(int uid) {
        return uid == mLoginModel.getUid();
    }

    /**
     * 保存最后一次进入的房间上次的签到密码
     */
    public void saveKTVRoomCheckInPasswd(String password) {
        mPrefs.edit().putString(KTVROOM_CHECKIN_PASSWD_KEY, password).commit();
    }

    /**
     * 获取最后一次进入的房间上次的签到密码, 没有保存过时返回 null
     */
    public String getKTVRoomCheckInPasswd() {
        return mPrefs.getString(KTVROOM_CHECKIN_PASSWD_KEY, null);
    }

    /**
     * Stores the argument first, then starts the service only if the argument is true and the user
     * is logged in; otherwise it stops the service. This matches isMQTTMessageReceive, but uses
     * the argument instead of reading the preference back.
     */
    public void setMQTTMessageReceive(boolean isReceiveMqttMsg) {
        mPrefs.edit().putBoolean(IS_START_MQTT_KEY, isReceiveMqttMsg).commit();
        if (isReceiveMqttMsg && mLoginModel.isLoggedIn()) {
            MQTTService.actionStart(mContext, mMQTTParams);
        } else {
            MQTTService.actionStop(mContext);
        }
    }

    public boolean getMQTTMessageReceiveSetting() {
        // Returns true when the setting has never been saved.
        return mPrefs.getBoolean(IS_START_MQTT_KEY, true);
    }

    /**
     * True only when the stored setting is on and the user is logged in. The MQTT callback uses
     * this to choose between start and stop.
     */
    public boolean isMQTTMessageReceive() {
        boolean receive = getMQTTMessageReceiveSetting();
        return receive && mLoginModel.isLoggedIn();
    }
}
