package com.mirero.sdk.openudid;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.security.SecureRandom;

/**
 * A device id that stays the same across launches: the ANDROID_ID when the device has a usable
 * one, otherwise 16 random hex digits, kept in the app's preferences.
 */
public class OpenUDIDManager {

    private static final String PREFS_NAME = "openudid_prefs";
    private static final String PREF_KEY = "openudid";
    /** The ANDROID_ID that many devices of one Android 2.2 build share. */
    private static final String BROKEN_ANDROID_ID = "9774d56d682e549c";

    private static volatile String sOpenUDID;

    /** Reads or makes the id on a background thread; {@link #isInitialized()} turns true after. */
    public static void sync(Context context) {
        final Context appContext = context.getApplicationContext();
        new Thread("OpenUDID") {
            @Override
            public void run() {
                SharedPreferences prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                String id = prefs.getString(PREF_KEY, null);
                if (id == null) {
                    id = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
                    if (id == null || id.length() < 15 || BROKEN_ANDROID_ID.equals(id)) {
                        id = Long.toHexString(new SecureRandom().nextLong());
                    }
                    prefs.edit().putString(PREF_KEY, id).commit();
                }
                sOpenUDID = id;
            }
        }.start();
    }

    public static boolean isInitialized() {
        return sOpenUDID != null;
    }

    /** @return the id, or null before the sync has finished */
    public static String getOpenUDID() {
        return sOpenUDID;
    }
}
