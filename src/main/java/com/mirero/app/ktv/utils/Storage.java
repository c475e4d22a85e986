/*
 * Saves a bitmap as a PNG in a fixed folder under public external storage and asks the media
 * scanner to index it. It reports the outcome as one of the integer codes below.
 */
package com.mirero.app.ktv.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Storage {

    /**
     * Result codes of addImage. Callers compare against these codes rather than catching
     * exceptions.
     */
    public static int RETURN_FILE_EXISTS = 1;
    public static int RETURN_IO_EXCEPTION = -1;
    public static int RETURN_FAILED = -2;
    public static int RETURN_OK = 0;

    /**
     * 保存本地图片
     * @param name  filename
     */
    public static int addImage(Context context, String name, Bitmap image) {
        if (null == image)
            return RETURN_FAILED;

        String dirPath = Environment
                .getExternalStoragePublicDirectory(
                        "Wanda/KTV/images").getAbsolutePath();
        // Drops every ".png" in the name, keeps only the text after the last slash, then appends
        // ".png" once; for example "covers/song.png" becomes "<dir>/song.png".
        name = name.replace(".png", "");
        String filename = dirPath
                + "/"
                + (name.lastIndexOf("/") >= 0 ? name.substring(
                        name.lastIndexOf("/") + 1, name.length()) : name) + ".png";
        File file = null;
        BufferedOutputStream bos = null;
        try {
            file = new File(dirPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            file = new File(filename);
            // An existing file is never overwritten. The early return still runs the finally
            // block, where bos is still null.
            if (file.exists()) {
                return RETURN_FILE_EXISTS;
            }
            bos = new BufferedOutputStream(new FileOutputStream(file));
            image.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();

        } catch (IOException e) {
            e.printStackTrace();
            return RETURN_IO_EXCEPTION;
        } finally {
            try {
                if (null != bos)
                    bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Reached only when no IOException occurred, so the scanner is told only about a file this
        // call wrote.
        context.sendBroadcast(
                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).setData(
                        Uri.fromFile(file)));
        return RETURN_OK;
    }
}
