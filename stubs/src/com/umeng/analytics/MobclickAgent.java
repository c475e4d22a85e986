// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): writes the calls to the log
// instead of reporting them to Umeng.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    public static void onError(Context context) {
        Log.i(TAG, "error reporting on");
    }

    public static void setDefaultReportPolicy(Context context, int policy) {
        Log.i(TAG, "report policy " + policy);
    }

    public static void onResume(Context context) {
        Log.i(TAG, "resume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "pause " + context.getClass().getName());
    }

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "event " + eventId);
    }
}
