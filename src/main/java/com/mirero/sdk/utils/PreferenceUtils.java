/*
 * Each put writes with commit, synchronously, and returns whether the write succeeded; each get
 * returns defValue when the key is absent or its stored text cannot be turned back into a value.
 * Objects go through Java serialization and bitmaps through lossless PNG, and both are then stored
 * as Base64 text.
 */
package com.mirero.sdk.utils;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps serializable objects and bitmaps in SharedPreferences as Base64 strings. Putting null
 * removes the key.
 */
public class PreferenceUtils {

    public static boolean putObject(SharedPreferences prefs, String key, Object object) {
        if (object == null) {
            // Removing the key makes a later get return defValue, so a stored null comes back as
            // the caller's default.
            return prefs.edit().remove(key).commit();
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
        } catch (IOException e) {
            return false;
        }
        return prefs.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT))
                .commit();
    }

    public static Object getObject(SharedPreferences prefs, String key, Object defValue) {
        String value = prefs.getString(key, null);
        if (value == null) {
            return defValue;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(
                    new ByteArrayInputStream(Base64.decode(value, Base64.DEFAULT)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return defValue;
        } catch (ClassNotFoundException e) {
            return defValue;
        } catch (IllegalArgumentException e) {
            return defValue;
        }
    }

    public static boolean putBitmap(SharedPreferences prefs, String key, Bitmap bitmap) {
        if (bitmap == null) {
            return prefs.edit().remove(key).commit();
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // PNG ignores the quality 100 and keeps every pixel exact, alpha included, at the cost of
        // a longer string than JPEG would give.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        return prefs.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT))
                .commit();
    }

    public static Bitmap getBitmap(SharedPreferences prefs, String key, Bitmap defValue) {
        String value = prefs.getString(key, null);
        if (value == null) {
            return defValue;
        }
        byte[] data = Base64.decode(value, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        // decodeByteArray returns null for bytes that are not an image, and that case falls back
        // to defValue.
        return bitmap == null ? defValue : bitmap;
    }
}
