/*
 * Fetches ".bco" files over HTTP into a public external storage directory, starting one background
 * thread per request. It uses a conditional GET to skip files that have not changed. A
 * SharedPreferences file stores, per file id, the Last-Modified value from the last successful
 * save. downloadBco reads that value on the caller's thread and hands it to a BcoThread, which
 * sends it as If-Modified-Since. A 304 reuses the local file, while a 200 writes the body to a
 * temp file and renames it into place before the new value is stored. Any other status, or an I/O
 * error, gives the callback a null file.
 */
package com.mirero.app.ktv.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;

import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.HttpStatus;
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

public class BcoDownloadManager {

    private static BcoDownloadManager mInstance;
    
    private static final String PARENT_PATH = Environment.getExternalStoragePublicDirectory("Wanda/KTV/bco").getAbsolutePath();
    
    private static final String FILE_NAME = "Bco.xml";
    private static final String TEMP_EXT = ".temp";
    private static final String BCO_EXT = ".bco";
    
    private static final int BUFFER_SIZE = 10 * 1024;
    
    private static final String HEADER_GET_REQ = "If-Modified-Since";
    private static final String HEADER_GET_RES = "Last-Modified";
    
    private static final int CONNECTION_TIMEOUT = 5000;
    private static final int READ_TIMEOUT = 20000;
    
    /**
     * The storage directory is created only on the first getInst call; the result of mkdirs is not
     * checked.
     */
    private BcoDownloadManager(){
    	File file = new File(PARENT_PATH);
    	if(!file.exists())
    		file.mkdirs();
    }
    
    private SharedPreferences mShare;
    
    /**
     * Creates the single instance lazily and locks only while none exists yet.
     */
    public static BcoDownloadManager getInst(){
        if(mInstance == null)
        {
            synchronized (BcoDownloadManager.class) {
                if(mInstance == null)
                    mInstance  = new BcoDownloadManager();
            }
        }
        return mInstance;
    }
    
    public void downloadBco(Context context, String sid, String uri, BcoCallback cb)
    {
    	downloadBco(context, sid, Uri.parse(uri), cb);
    }
    
    /**
     * The URI's last path segment is the id used for both the local file name and the preference
     * key. A null Uri throws IllegalArgumentException.
     */
    public void downloadBco(Context context, String sid, Uri uri, BcoCallback cb) {
        if (uri == null) {
            throw new IllegalArgumentException();
        }
        
        // Returns a stored time only while the local file still exists. So a deleted file forces a
        // full download instead of a 304 with nothing on disk.
        String lasttime = getFromDisk(context, uri.getLastPathSegment());
        new BcoThread(sid, cb, uri, lasttime).start();
    }
    
    class BcoThread extends Thread {
        private Uri mUri;
        private String mBcoId;
        private BcoCallback mCallback;
        private String mSid;
        private String mLastTime;
        
        public BcoThread(String sid, BcoCallback cb, Uri uri, String lastTime) {
        	mSid = sid;
            mCallback = cb;
            mUri = uri;
            mBcoId = uri.getLastPathSegment();
            mLastTime = lastTime;
            // A no-op callback replaces null, so run can call onFinish without checking.
            if (mCallback == null) {
                mCallback = new BcoCallback() {
                    @Override
                    public void onFinish(String sid, File file) {
                    }
                };
            }
        }

        @Override
        public void run() {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpParams httpParams = new BasicHttpParams();
            // Sets a 5 second connect timeout and a 20 second socket read timeout.
            HttpConnectionParams.setConnectionTimeout(httpParams, CONNECTION_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParams, READ_TIMEOUT);
            httpClient.setParams(httpParams);
            HttpGet req = new HttpGet(mUri.toString());
            // With no stored time the request is unconditional, so only a 200 response can supply
            // a file.
            if(mLastTime != null && mLastTime.length() > 0)
            	req.setHeader(HEADER_GET_REQ, mLastTime);
            try {
                HttpResponse res = httpClient.execute(req);
                int result = res.getStatusLine().getStatusCode();
                WLog.d(BcoDownloadManager.class, "result code : " + result);
                // 304 means the copy on disk is current, and its path is rebuilt from the id.
                if(result == HttpStatus.SC_NOT_MODIFIED){
                	File bcoFile = new File(PARENT_PATH + "/" + mBcoId + BCO_EXT);
                	mCallback.onFinish(mSid, bcoFile);
                } else if (result == HttpStatus.SC_OK) {
                    // Stores the server's Last-Modified value so the next request can send it
                    // back. If the header is absent, the current epoch millis are stored as text
                    // and sent as If-Modified-Since next time. A null result from saveToDisk
                    // reaches the callback as a null file.
                    File bcoFile = saveToDisk(mBcoId, mSid, res.getEntity().getContent(), res.getFirstHeader(HEADER_GET_RES) != null ? res.getFirstHeader(HEADER_GET_RES).getValue() : Long.toString(System.currentTimeMillis()));
                    mCallback.onFinish(mSid, bcoFile);
                } else {
                    mCallback.onFinish(mSid, null);
                }
                // Returning here skips the final null callback, though the finally block still
                // shuts the client down. Only the two caught exceptions reach the onFinish(null)
                // at the end.
                return;
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
            mCallback.onFinish(mSid, null);
        }
    }
    
    private String getFromDisk(Context context, String siid) {
    	
        if (mShare == null) {
            mShare = context.getApplicationContext().getSharedPreferences(
                    FILE_NAME, 0);
        }
        
        File lFile = new File(PARENT_PATH + "/" + siid + BCO_EXT);
        return lFile.exists() ? mShare.getString(siid, null) : null;
    }
    
    /**
     * Called with the URI id first and the caller's sid second. The final file and the preference
     * key use the first argument; the temp file uses the second. Synchronized on the singleton, so
     * two threads never save at once.
     */
    private synchronized File saveToDisk(String sid, String publicId, InputStream is, String lastTime) {
        File bcoFile = null;
        // Returns null without reading when the preferences were never loaded or there is no
        // stream.
        if (mShare != null && is != null) {
            File tmpFile = new File(PARENT_PATH + "/" + publicId + TEMP_EXT);
            OutputStream out = null;
            byte[] buf = new byte[BUFFER_SIZE];
            int len = 0;
            try {
                out = new FileOutputStream(tmpFile);
                // The loop stops when read returns 0 or -1.
                while ((len = is.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                out.flush();
                bcoFile = new File(PARENT_PATH + "/" + sid + BCO_EXT);
                // The old file's key is removed once that file is deleted. If the rename below
                // then fails, the id has neither a file nor a time, and null is returned.
                if (bcoFile.exists() && bcoFile.delete()) {
                    mShare.edit().remove(sid).commit();
                }
                // The new time is stored only after the rename succeeds, so the stored time is
                // written only once the new file is in place.
                if (tmpFile.renameTo(bcoFile)) {
                    mShare.edit().putString(sid, lastTime).commit();
                } else {
                    bcoFile = null;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                bcoFile = null;
            } catch (IOException e) {
                e.printStackTrace();
                if (tmpFile.exists()) {
                    tmpFile.delete();
                }
                bcoFile = null;
            } finally {
                // Closes the output file and the response stream whatever happened before.
                try {
                    if (out != null) {
                        out.close();
                        out = null;
                    }
                    is.close();
                    is = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bcoFile;
    }

    public interface BcoCallback {
        public void onFinish(String sid, File file);
    }
}
