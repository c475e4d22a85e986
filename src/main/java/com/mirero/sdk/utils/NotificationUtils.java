/*
 * Posts notifications that open an activity when tapped, each under a fresh id from a process-wide
 * counter so that none replaces another. On API 26 and up it first creates the channel that the
 * alert flag picks, a loud one or a quiet one.
 */
package com.mirero.sdk.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.concurrent.atomic.AtomicInteger;

public class NotificationUtils {

    private static final String CHANNEL_ID = "messages";
    private static final String CHANNEL_ID_SILENT = "messages_silent";

    /**
     * Starts at 1 and counts up once per post within the process; getAndIncrement keeps ids
     * distinct even when threads post at the same moment.
     */
    private static final AtomicInteger sNextId = new AtomicInteger(1);

    public static void showNotification(Context context, Intent intent, String text, int iconRes) {
        showNotification(context, intent, text, iconRes, true);
    }

    /**
     * Posts a notification titled with the app's name that opens the given activity intent when
     * tapped. Each call posts a new notification.
     *
     * @param alert whether it sounds, vibrates and flashes the light
     */
    @SuppressWarnings("deprecation")
    public static void showNotification(Context context, Intent intent, String text, int iconRes,
            boolean alert) {
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        int id = sNextId.getAndIncrement();
        // The id doubles as the PendingIntent request code, so each notification keeps its own
        // intent extras; with one shared code, FLAG_UPDATE_CURRENT would overwrite the extras of
        // earlier notifications.
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(iconRes)
                .setTicker(text)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(text)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        if (alert) {
            builder.setDefaults(Notification.DEFAULT_ALL);
        }
        if (Build.VERSION.SDK_INT >= 26) {
            String channelId = alert ? CHANNEL_ID : CHANNEL_ID_SILENT;
            // Creating a channel whose id already exists leaves the user's settings for it alone,
            // so doing this on every post is harmless; the id also serves as the channel name
            // shown to the user.
            NotificationChannel channel = new NotificationChannel(channelId, channelId,
                    alert ? NotificationManager.IMPORTANCE_DEFAULT : NotificationManager.IMPORTANCE_LOW);
            nm.createNotificationChannel(channel);
            builder.setChannelId(channelId);
        }
        nm.notify(id, builder.build());
    }
}
