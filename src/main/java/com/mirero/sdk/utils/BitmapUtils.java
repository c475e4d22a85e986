package com.mirero.sdk.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class BitmapUtils {

    /** @return the bitmap compressed as a JPEG, for uploading */
    public static InputStream BitmapToInputStream(Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        return new ByteArrayInputStream(bytes.toByteArray());
    }
}
