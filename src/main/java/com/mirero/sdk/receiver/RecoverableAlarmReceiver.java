package com.mirero.sdk.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Named alarms that start a service and/or send a broadcast when they go off. The alarms are kept
 * in preferences, so they outlive the process; recoverable ones are set again after the device
 * restarts. An alarm with an interval repeats; one without goes off once.
 * <p>
 * The receiver must be declared in the manifest, receiving android.intent.action.BOOT_COMPLETED.
 */
public class RecoverableAlarmReceiver extends BroadcastReceiver {

    private static final String ACTION_ALARM = "com.mirero.sdk.receiver.RecoverableAlarmReceiver.ACTION_ALARM";
    private static final String PREFS_NAME = "recoverable_alarms";

    private static Map<String, ScheduleAlarm> sAlarms;

    public static class ScheduleAlarm {
        private final String mName;
        private final Intent mServiceIntent;
        private final Intent mBroadcastIntent;
        private final boolean mRecoverable;
        private final boolean mValidWhenTimeExpired;
        private final long mInterval;
        private long mTriggerAt;

        private ScheduleAlarm(String name, Intent serviceIntent, Intent broadcastIntent,
                boolean recoverable, boolean validWhenTimeExpired, long triggerAt, long interval) {
            mName = name;
            mServiceIntent = serviceIntent;
            mBroadcastIntent = broadcastIntent;
            mRecoverable = recoverable;
            mValidWhenTimeExpired = validWhenTimeExpired;
            mTriggerAt = triggerAt;
            mInterval = interval;
        }

        public static class Builder {
            private String mName;
            private Intent mServiceIntent;
            private Intent mBroadcastIntent;
            private boolean mRecoverable;
            private boolean mValidWhenTimeExpired;
            private long mTriggerAt = -1;
            private long mInterval;

            public Builder(Context context) {
            }

            public Builder alarmName(String name) {
                mName = name;
                return this;
            }

            /** The service this intent names is started when the alarm goes off. */
            public Builder serviceIntent(Intent intent) {
                mServiceIntent = intent;
                return this;
            }

            /** This intent is broadcast when the alarm goes off. */
            public Builder broadcastIntent(Intent intent) {
                mBroadcastIntent = intent;
                return this;
            }

            /** Whether the alarm is set again after the device restarts. */
            public Builder recoverable(boolean recoverable) {
                mRecoverable = recoverable;
                return this;
            }

            /**
             * Whether an alarm whose time passed while it could not go off (the device was off)
             * goes off at once when it is set again, rather than being skipped.
             */
            public Builder validWhenTimeExpired(boolean valid) {
                mValidWhenTimeExpired = valid;
                return this;
            }

            /** Wall-clock time of the first go-off; without it, one interval from now. */
            public Builder triggerAt(long triggerAtMillis) {
                mTriggerAt = triggerAtMillis;
                return this;
            }

            /** The alarm repeats this many milliseconds apart; 0 for once. */
            public Builder triggerInterval(long intervalMillis) {
                mInterval = intervalMillis;
                return this;
            }

            public ScheduleAlarm builder() {
                long triggerAt = mTriggerAt >= 0 ? mTriggerAt : System.currentTimeMillis() + mInterval;
                return new ScheduleAlarm(mName, mServiceIntent, mBroadcastIntent, mRecoverable,
                        mValidWhenTimeExpired, triggerAt, mInterval);
            }
        }
    }

    /** Reads the saved alarms and sets them again. Must be called before findScheduleAlarm. */
    public static synchronized void init(Context context) {
        load(context);
        reschedule(context, new ArrayList<ScheduleAlarm>(sAlarms.values()));
    }

    /** Sets the alarm, unless one of the same name is already set. */
    public static synchronized void addAlarm(Context context, ScheduleAlarm alarm) {
        load(context);
        if (!sAlarms.containsKey(alarm.mName)) {
            sAlarms.put(alarm.mName, alarm);
            save(context, alarm);
            set(context, alarm);
        }
    }

    /** Sets the alarm in place of any of the same name. */
    public static synchronized void replaceAlarm(Context context, ScheduleAlarm alarm) {
        load(context);
        sAlarms.put(alarm.mName, alarm);
        save(context, alarm);
        set(context, alarm);
    }

    /** @return the alarm set under this name, or null */
    public static synchronized ScheduleAlarm findScheduleAlarm(String name) {
        return sAlarms == null ? null : sAlarms.get(name);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            onBootCompleted(context);
        } else if (ACTION_ALARM.equals(action)) {
            onAlarm(context, intent.getData().getSchemeSpecificPart());
        }
    }

    private static synchronized void onBootCompleted(Context context) {
        load(context);
        ArrayList<ScheduleAlarm> alarms = new ArrayList<ScheduleAlarm>();
        for (ScheduleAlarm alarm : new ArrayList<ScheduleAlarm>(sAlarms.values())) {
            if (alarm.mRecoverable) {
                alarms.add(alarm);
            } else {
                remove(context, alarm);
            }
        }
        reschedule(context, alarms);
    }

    private static void onAlarm(Context context, String name) {
        ScheduleAlarm alarm;
        synchronized (RecoverableAlarmReceiver.class) {
            load(context);
            alarm = sAlarms.get(name);
            if (alarm == null) {
                return;
            }
            if (alarm.mInterval > 0) {
                advance(alarm);
                save(context, alarm);
                set(context, alarm);
            } else {
                remove(context, alarm);
            }
        }
        if (alarm.mServiceIntent != null) {
            context.startService(alarm.mServiceIntent);
        }
        if (alarm.mBroadcastIntent != null) {
            context.sendBroadcast(alarm.mBroadcastIntent);
        }
    }

    /**
     * Sets the alarms again. An alarm whose time has passed goes off at once if it is valid when
     * expired; otherwise a repeating one moves on to its next time and a single one is dropped.
     */
    private static void reschedule(Context context, Iterable<ScheduleAlarm> alarms) {
        long now = System.currentTimeMillis();
        for (ScheduleAlarm alarm : alarms) {
            if (alarm.mTriggerAt <= now && !alarm.mValidWhenTimeExpired) {
                if (alarm.mInterval <= 0) {
                    remove(context, alarm);
                    continue;
                }
                advance(alarm);
                save(context, alarm);
            }
            set(context, alarm);
        }
    }

    private static void advance(ScheduleAlarm alarm) {
        long now = System.currentTimeMillis();
        if (alarm.mTriggerAt <= now) {
            alarm.mTriggerAt += ((now - alarm.mTriggerAt) / alarm.mInterval + 1) * alarm.mInterval;
        }
    }

    private static void set(Context context, ScheduleAlarm alarm) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, alarm.mTriggerAt, pendingIntent(context, alarm.mName));
    }

    private static void remove(Context context, ScheduleAlarm alarm) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent(context, alarm.mName));
        sAlarms.remove(alarm.mName);
        prefs(context).edit().remove(alarm.mName).commit();
    }

    private static PendingIntent pendingIntent(Context context, String name) {
        Intent intent = new Intent(context, RecoverableAlarmReceiver.class);
        intent.setAction(ACTION_ALARM);
        intent.setData(Uri.fromParts("alarm", name, null));
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static void load(Context context) {
        if (sAlarms != null) {
            return;
        }
        sAlarms = new HashMap<String, ScheduleAlarm>();
        for (Map.Entry<String, ?> entry : prefs(context).getAll().entrySet()) {
            try {
                JSONObject json = new JSONObject((String) entry.getValue());
                sAlarms.put(entry.getKey(), new ScheduleAlarm(entry.getKey(),
                        parseIntent(json.optString("service", null)),
                        parseIntent(json.optString("broadcast", null)),
                        json.getBoolean("recoverable"), json.getBoolean("validWhenTimeExpired"),
                        json.getLong("triggerAt"), json.getLong("interval")));
            } catch (JSONException e) {
                prefs(context).edit().remove(entry.getKey()).commit();
            } catch (URISyntaxException e) {
                prefs(context).edit().remove(entry.getKey()).commit();
            }
        }
    }

    private static void save(Context context, ScheduleAlarm alarm) {
        JSONObject json = new JSONObject();
        try {
            if (alarm.mServiceIntent != null) {
                json.put("service", alarm.mServiceIntent.toUri(Intent.URI_INTENT_SCHEME));
            }
            if (alarm.mBroadcastIntent != null) {
                json.put("broadcast", alarm.mBroadcastIntent.toUri(Intent.URI_INTENT_SCHEME));
            }
            json.put("recoverable", alarm.mRecoverable);
            json.put("validWhenTimeExpired", alarm.mValidWhenTimeExpired);
            json.put("triggerAt", alarm.mTriggerAt);
            json.put("interval", alarm.mInterval);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        prefs(context).edit().putString(alarm.mName, json.toString()).commit();
    }

    private static Intent parseIntent(String uri) throws URISyntaxException {
        return uri == null ? null : Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
    }
}
