package com.mirero.sdk.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtils {

    /**
     * Returns the directory relPath under the external storage root, creating it. When external
     * storage is not mounted or not writable, the same path under the app's internal cache
     * directory is used.
     */
    public static File getOwnCacheDirectory(Context context, String relPath) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File dir = new File(Environment.getExternalStorageDirectory(), relPath);
            if (dir.isDirectory() || dir.mkdirs()) {
                return dir;
            }
        }
        File dir = new File(context.getCacheDir(), relPath);
        dir.mkdirs();
        return dir;
    }
}
