/*
 * Downloads a lyric file from a URI on a background thread and caches it as a .lrc file in a fixed
 * folder on public external storage, keyed by the URI's last path segment. downloadLyric reads the
 * Last-Modified value stored in shared preferences for that key and passes it to a LyricThread,
 * which sends a conditional GET. A 304 returns the cached file, and a 200 is written by saveToDisk
 * to a temp file, renamed over the cache and its time recorded. Any other status or any network
 * error reports null. getFromDisk loads the preferences handle that saveToDisk relies on, so it
 * runs before each thread starts.
 */
package com.mirero.app.ktv.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;

import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.client.ClientProtocolException;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import ch.boye.httpclientandroidlib.impl.client.DefaultHttpClient;
import ch.boye.httpclientandroidlib.params.BasicHttpParams;
import ch.boye.httpclientandroidlib.params.HttpConnectionParams;
import ch.boye.httpclientandroidlib.params.HttpParams;

import com.mirero.sdk.log.WLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 歌词下载类
 * 用于离线缓存
 */
public class LyricDownloadManager
{

    /**
     * 文件保存目录
     */
    private static final String PARENT_PATH = Environment.getExternalStoragePublicDirectory(
            "Wanda/KTV/lyric").getAbsolutePath();

    /**
     * 歌词文件后缀名
     */
    private static final String LYRIC_EXT = ".lrc";

    /**
     * LYRIC文件信息的SharePreference
     */
    private static final String FILE_NAME = "lyric.xml";

    /**
     * 连接超时
     */
    private static final int CONNECTION_TIMEOUT = 5000;

    /**
     * 读取超时
     */
    private static final int READ_TIMEOUT = 20000;

    /**
     * Each read of the response body copies at most 10 KB.
     */
    private static final int BUFFER_SIZE = 10 * 1024;

    /**
     * The temp file is named from the caller's sid, not from the lyric key, and is renamed to the
     * key's file once complete.
     */
    private static final String TEMP_EXT = ".temp";

    /**
     * Last-Modified from a response is stored and later sent back as If-Modified-Since, which lets
     * the server answer 304.
     */
    private static final String HEADER_GET_RES = "Last-Modified";
    private static final String HEADER_GET_REQ = "If-Modified-Since";

    /**
     * Single shared instance, created on first use by getInst.
     */
    private static LyricDownloadManager mInstance;

    /**
     * Makes sure the lyric folder and its parents exist before any file is written into it.
     */
    private LyricDownloadManager()
    {
        File lFile = new File(PARENT_PATH);
        if (!lFile.exists())
            lFile.mkdirs();
    }

    /**
     * @return Returns the mInstance.
     */
    public static LyricDownloadManager getInst()
    {
        // Checked without the lock and again inside it, so racing first callers still create only
        // one instance.
        if (mInstance == null) {
            synchronized (LyricDownloadManager.class) {
                if (mInstance == null)
                    mInstance = new LyricDownloadManager();
            }
        }
        return mInstance;
    }

    /**
     * @param sid
     * @param uri
     * @param callback
     */
    public void downloadLyric(Context context, final String sid, final String uri,
            final LyricCallback callback)
    {
        // Parses the string and defers to the Uri overload.
        downloadLyric(context, sid, Uri.parse(uri), callback);
    }

    /**
     * @param sid
     * @param uri
     * @param callback
     * @throws IllegalArgumentException 如果uri为空抛出异常
     */
    public void downloadLyric(Context context, final String sid, final Uri uri,
            final LyricCallback callback)
    {
        // A null Uri is rejected here because its last segment is needed as the key.
        if (uri == null)
            throw new IllegalArgumentException();
        // The key is the Uri's last segment: "/lyric/88" gives key "88" and file
        // PARENT_PATH/88.lrc. This call also sets mShare before the thread can reach saveToDisk.
        String lasttime = getFromDisk(context, uri.getLastPathSegment());
        // The thread runs on its own, so onFinish is called on that thread, after this method has
        // returned.
        LyricThread lThread = new LyricThread(sid, callback, uri, lasttime);
        lThread.start();
    }

    /**
     * 从磁盘读取LYRIC文件最后修改时间
     * @param context
     * @param lyricId
     * @return
     */
    private String getFromDisk(Context context, String lyricId)
    {
        String lRet = null;
        // Loaded once from the application context and reused by later calls and by saveToDisk.
        if (mShare == null) {
            mShare = context.getApplicationContext().getSharedPreferences(FILE_NAME, 0);
        }

        // check file exists
        File lFile = new File(PARENT_PATH + "/" + lyricId + LYRIC_EXT);
        // With no cached file, null is returned even if a time is stored, so the next request is a
        // plain GET.
        if (lFile.exists()) {
            lRet = mShare.getString(lyricId, null);
        }
        return lRet;
    }

    /**
     * 保存LYRIC文件到磁盘
     * @param lyricId
     * @param sid
     * @param is
     * @param lastTime
     * @return
     */
    private synchronized File saveToDisk(String lyricId, String sid, InputStream is, String lastTime)
    {
        // 做个原子操作
        File lRet = null;
        // With no loaded preferences or no stream, nothing is written and null is returned.
        if (mShare != null && is != null) {
            File lTemp = new File(PARENT_PATH + "/" + sid + TEMP_EXT);
            OutputStream lOut = null;
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;

            try {
                lOut = new FileOutputStream(lTemp);
                // The loop stops when read returns 0 or -1.
                while ((len = is.read(buffer)) > 0) {
                    lOut.write(buffer, 0, len);
                }
                lOut.flush();
                lRet = new File(PARENT_PATH + "/" + lyricId + LYRIC_EXT);
                // The old file and its stored time go first, so the rename can take the file's
                // place and no stale time survives.
                if (lRet.exists()) {
                    if (lRet.delete()) {
                        mShare.edit().remove(lyricId).commit();
                    }
                }
                // The time is saved only after a successful rename; otherwise the caller gets
                // null.
                if (lTemp.renameTo(lRet)) {
                    mShare.edit().putString(lyricId, lastTime).commit();
                } else {
                    lRet = null;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                lRet = null;
            } catch (IOException e) {
                e.printStackTrace();
                lRet = null;
                if (lTemp.exists()) {
                    lTemp.delete();
                }
            } finally {
                try {
                    if (lOut != null) {
                        lOut.close();
                    }
                    // Closes the response stream whether or not the copy succeeded.
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return lRet;
    }

    /**
     * 自动进入保存过程
     */
    class LyricThread extends Thread
    {
        private Uri mUri;

        private LyricCallback mCallback;

        private String mLyricId;

        private String mSid;

        private String mLastTime;

        /**
         * Takes the key from the Uri's last segment and replaces a null callback with one that
         * does nothing, so run never checks for null.
         */
        public LyricThread(String sid, LyricCallback cb, Uri uri, String lastTime)
        {
            mSid = sid;
            mCallback = cb;
            mUri = uri;
            mLyricId = uri.getLastPathSegment();
            mLastTime = lastTime;
            if (mCallback == null) {
                mCallback = new LyricCallback() {

                    @Override
                    public void onFinish(String sid, File file)
                    {
                    }
                };
            }

        }

        @Override
        public void run()
        {
            // A fresh client per download, with a 5 s connect timeout and a 20 s read timeout,
            // closed in finally.
            DefaultHttpClient lClient = new DefaultHttpClient();
            HttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
            HttpConnectionParams.setSoTimeout(params, READ_TIMEOUT);
            lClient.setParams(params);
            HttpGet lGet = new HttpGet(mUri.toString());
            // The conditional header is added only for a non-empty stored time.
            if (mLastTime != null && mLastTime.length() > 0) {
                lGet.setHeader(HEADER_GET_REQ, mLastTime);
            }
            try {
                HttpResponse lResponse = lClient.execute(lGet);
                int code = lResponse.getStatusLine().getStatusCode();
                // check status code
                WLog.d(LyricDownloadManager.class, "result code : " + code);
                switch (code) {
                    // The server reports no change since the stored time, so the cached file path
                    // is returned.
                    case 304:
                        // get localfile
                        File lFile = new File(PARENT_PATH + "/" + mLyricId + LYRIC_EXT);
                        mCallback.onFinish(mSid, lFile);
                        return;
                    // The body is consumed here, before finally shuts the connection down. When
                    // Last-Modified is missing, the current time in milliseconds is stored as a
                    // decimal string. onFinish receives null if saveToDisk failed.
                    case 200:
                        File lTemp = saveToDisk(mLyricId, mSid, lResponse.getEntity().getContent(),
                                lResponse.getFirstHeader(HEADER_GET_RES) == null ? Long.toString(System.currentTimeMillis()) :
                                    lResponse.getFirstHeader(HEADER_GET_RES).getValue());
                        mCallback.onFinish(mSid, lTemp);
                        return;
                    // Any other status reports null.
                    default:
                        mCallback.onFinish(mSid, null);
                }
				// Reached only after the default branch, and skips the final null callback below.
				return;
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Executes on every path, after any callback above has run.
                lClient.getConnectionManager().shutdown();
            }

			// Reached only after a protocol or I/O exception; unlike the ksc download, no cached
			// copy is tried.
			mCallback.onFinish(mSid, null);
        }

    }

    /**
     * Key-to-time map for cached lyric files, loaded in getFromDisk and updated in saveToDisk.
     */
    private SharedPreferences mShare;

    /**
     * 回调方法
     */
    public interface LyricCallback
    {

        /**
         * @param sid 调用方传入的标识
         * @param file 回调文件，可能为空。如果文件保存失败，则也为空
         */
        public abstract void onFinish(String sid, File file);
    }
}
