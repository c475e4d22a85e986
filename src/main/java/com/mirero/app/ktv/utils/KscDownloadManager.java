/*
 * Downloads a ksc file from a URI on a background thread and caches it as a .ksc file in a fixed
 * folder on public external storage, keyed by the URI's last path segment. downloadKsc looks up
 * the Last-Modified value stored in shared preferences for that key and hands it to a KscThread,
 * which sends a conditional GET. A 304 reuses the cached file. A 200 is streamed by saveToDisk
 * into a temp file, renamed over the cache and its time recorded, while other codes report null
 * and network errors fall back to any cached copy. getFromDisk loads the preferences handle that
 * saveToDisk needs, so it runs before each thread starts.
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

import com.umeng.analytics.MobclickAgent;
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
public class KscDownloadManager
{

    /**
     * 文件保存目录
     */
    private static final String PARENT_PATH = Environment.getExternalStoragePublicDirectory(
            "Wanda/KTV/ksc").getAbsolutePath();

    /**
     * ksc文件后缀名
     */
    private static final String KSC_EXT = ".ksc";

    /**
     * Ksc文件信息的SharePreference
     */
    private static final String FILE_NAME = "Ksc.xml";

    /**
     * 连接超时
     */
    private static final int CONNECTION_TIMEOUT = 5000;

    /**
     * 读取超时
     */
    private static final int READ_TIMEOUT = 20000;

    /**
     * Chunk size used when copying the response body to disk, so each read copies at most 10 KB.
     */
    private static final int BUFFER_SIZE = 10 * 1024;

    /**
     * Temp files are named from the caller's sid plus this suffix, so downloads with different
     * sids never share a temp file before the rename.
     */
    private static final String TEMP_EXT = ".temp";

    /**
     * The response header's value is stored as the file's time and is sent back under the request
     * header below, so the server can answer 304 when the file is unchanged.
     */
    private static final String HEADER_GET_RES = "Last-Modified";
    private static final String HEADER_GET_REQ = "If-Modified-Since";

    /**
     * Created lazily by getInst and shared by every caller.
     */
    private static KscDownloadManager mInstance;

    /**
     * Creates the cache folder and any missing parents so later writes into it have a place to go.
     */
    private KscDownloadManager()
    {
        File lFile = new File(PARENT_PATH);
        if (!lFile.exists())
            lFile.mkdirs();
    }

    /**
     * @return Returns the mInstance.
     */
    public static KscDownloadManager getInst()
    {
        // Checked once without the lock and again inside it, so only early callers pay for
        // synchronization and two racing threads do not both construct an instance.
        if (mInstance == null) {
            synchronized (KscDownloadManager.class) {
                if (mInstance == null)
                    mInstance = new KscDownloadManager();
            }
        }
        return mInstance;
    }

    /**
     * @param sid
     * @param uri
     * @param callback
     */
    public void downloadKsc(Context context, final String sid, final String uri,
            final KscCallback callback)
    {
        // Only parses the string; the Uri overload does the work.
        downloadKsc(context, sid, Uri.parse(uri), callback);
    }

    /**
     * @param sid
     * @param uri
     * @param callback
     * @throws IllegalArgumentException 如果uri为空抛出异常
     */
    public void downloadKsc(Context context, final String sid, final Uri uri,
            final KscCallback callback)
    {
        // Rejects a null Uri before its last path segment is used as the cache key.
        if (uri == null)
            throw new IllegalArgumentException();
        // For a uri ending in "/songs/123" the key is "123", the cache file is PARENT_PATH/123.ksc
        // and the stored time is read under "123". This call also loads mShare, which saveToDisk
        // depends on.
        String lasttime = getFromDisk(context, uri.getLastPathSegment());
        // Returns at once; the callback runs later on this new thread, not on the caller's thread.
        KscThread lThread = new KscThread(context, sid, callback, uri, lasttime);
        lThread.start();
    }

    /**
     * 从磁盘读取KSC文件最后修改时间
     * @param context
     * @param kscId
     * @return
     */
    private String getFromDisk(Context context, String kscId)
    {
        String lRet = null;
        // Loaded once from the application context and kept for all later calls, including
        // saveToDisk.
        if (mShare == null) {
            mShare = context.getApplicationContext().getSharedPreferences(FILE_NAME, 0);
        }

        // check file exists
        File lFile = new File(PARENT_PATH + "/" + kscId + KSC_EXT);
        // A stored time is returned only while the cached file exists, so a deleted file leads to
        // a plain GET rather than a 304 for a file that is gone.
        if (lFile.exists()) {
            lRet = mShare.getString(kscId, null);
        }
        return lRet;
    }

    /**
     * 保存KSC文件到磁盘
     * @param kscId
     * @param sid
     * @param is
     * @param lastTime
     * @return
     */
    private synchronized File saveToDisk(String kscId, String sid, InputStream is, String lastTime)
    {
        // 做个原子操作
        File lRet = null;
        // Returns null without writing when the preferences were never loaded or there is no body.
        if (mShare != null && is != null) {
            File lTemp = new File(PARENT_PATH + "/" + sid + TEMP_EXT);
            OutputStream lOut = null;
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;

            try {
                lOut = new FileOutputStream(lTemp);
                // Copies until read returns 0 or -1.
                while ((len = is.read(buffer)) > 0) {
                    lOut.write(buffer, 0, len);
                }
                lOut.flush();
                lRet = new File(PARENT_PATH + "/" + kscId + KSC_EXT);
                // The old file and its stored time are removed before the rename, so a time is
                // never left paired with a file that is being replaced.
                if (lRet.exists()) {
                    if (lRet.delete()) {
                        mShare.edit().remove(kscId).commit();
                    }
                }
                // The new time is recorded only if the rename succeeds; on failure null is
                // returned, and if the old file was already deleted, neither a cached copy nor a
                // time remains.
                if (lTemp.renameTo(lRet)) {
                    mShare.edit().putString(kscId, lastTime).commit();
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
                    // The response stream is closed on every path, success or failure.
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
    class KscThread extends Thread
    {
        private Uri mUri;

        private KscCallback mCallback;

        private String mKscId;

        private String mSid;

        private Context mContext;

        private String mLastTime;

        /**
         * Takes the cache key from the Uri's last segment and substitutes an empty callback when
         * none is given, so run can call onFinish without null checks.
         */
        public KscThread(Context context, String sid, KscCallback cb, Uri uri,
                String lastTime)
        {
            mSid = sid;
            mCallback = cb;
            mUri = uri;
            mKscId = uri.getLastPathSegment();
            mLastTime = lastTime;
            mContext = context;
            if (mCallback == null) {
                mCallback = new KscCallback() {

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
            // Each thread builds its own client with a 5 s connect timeout and a 20 s read
            // timeout, and shuts it down in the finally block.
            DefaultHttpClient lClient = new DefaultHttpClient();
            HttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
            HttpConnectionParams.setSoTimeout(params, READ_TIMEOUT);
            lClient.setParams(params);
            HttpGet lGet = new HttpGet(mUri.toString());
            // If-Modified-Since is sent only when a stored time exists, that is, when the cached
            // file exists and its time was recorded.
            if (mLastTime != null && mLastTime.length() > 0) {
                lGet.setHeader(HEADER_GET_REQ, mLastTime);
            }
            try {
                HttpResponse lResponse = lClient.execute(lGet);
                int code = lResponse.getStatusLine().getStatusCode();
                // check status code
                WLog.d(KscDownloadManager.class, "result code : " + code);
                switch (code) {
                    // 304 means the server's copy has not changed since the stored time, so the
                    // cached file path is returned.
                    case 304:
                        // get localfile
                        File lFile = new File(PARENT_PATH + "/" + mKscId + KSC_EXT);
                        mCallback.onFinish(mSid, lFile);
                        return;
                    // The body is saved here, before the finally block shuts down the connection
                    // manager the stream comes from. If Last-Modified is absent, the current time
                    // in milliseconds is stored as a decimal string, and the next request sends
                    // that as If-Modified-Since. onFinish gets null if saving failed.
                    case 200:
                        MobclickAgent.onEvent(mContext, "CACHE_ACCOMPANIMENT_INPK");
                        File lTemp = saveToDisk(mKscId, mSid, lResponse.getEntity().getContent(),
                                lResponse.getFirstHeader(HEADER_GET_RES) == null ? Long.toString(System.currentTimeMillis()) :
                                    lResponse.getFirstHeader(HEADER_GET_RES).getValue());
                        mCallback.onFinish(mSid, lTemp);
                        return;
                    // Any other status records an error event and reports null without falling
                    // back to the cache.
                    default:
                        MobclickAgent.onEvent(mContext, "CACHE_ACCOMPANIMENT_INPK_ERROR");
                        mCallback.onFinish(mSid, null);
                }
				// Reached only after the default branch; it skips the cache fallback below.
				return;
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs after every branch, including after the callbacks above have returned.
                lClient.getConnectionManager().shutdown();
            }
			// fail to download from internet, finally check if local file exist
			File lFile = new File(PARENT_PATH + "/" + mKscId + KSC_EXT);
			// Reached only after a protocol or I/O exception. An existing cached copy is reported
			// even though it may be older than the server's.
			if (lFile.exists()) {
				mCallback.onFinish(mSid, lFile);
			} else {
				mCallback.onFinish(mSid, null);
			}

        }

    }

    /**
     * Maps each cache key to its stored time; set by getFromDisk and used by saveToDisk.
     */
    private SharedPreferences mShare;

    /**
     * 回调方法
     */
    public interface KscCallback
    {

        /**
         * @param sid 调用方传入的标识
         * @param file 回调文件，可能为空。如果文件保存失败，则也为空
         */
        public abstract void onFinish(String sid, File file);
    }
}
