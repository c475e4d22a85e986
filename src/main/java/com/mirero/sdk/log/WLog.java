package com.mirero.sdk.log;

import android.util.Log;

/**
 * Log wrapper tagged with the simple name of a class. Debug output can be turned off for release
 * builds with {@link #setReleaseLogLevel()}.
 */
public class WLog {

    private static volatile int sLevel = Log.VERBOSE;

    /** Keeps only warnings and errors. */
    public static void setReleaseLogLevel() {
        sLevel = Log.WARN;
    }

    public static void d(Class<?> cls, String msg) {
        if (sLevel <= Log.DEBUG) {
            Log.d(cls.getSimpleName(), msg);
        }
    }

    public static void e(Class<?> cls, String msg) {
        if (sLevel <= Log.ERROR) {
            Log.e(cls.getSimpleName(), msg);
        }
    }
}
