/*
 * Downloads one accompaniment MP3 for a song id on an AsyncTask and reports start, percentage
 * progress and finish through a listener. A SharedPreferences file stores a download timestamp for
 * each id. When both the local file and a positive timestamp exist, the file is reused without any
 * network call. Otherwise the HTTP body is streamed into the file. A timestamp is recorded only
 * when the bytes received reach the declared content length, so later runs count only those
 * downloads as complete. The constructor's id names both the file and the preference key, and the
 * URL is the first execute parameter.
 */
package com.mirero.app.ktv.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;

import com.mirero.app.ktv.KTVApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class AccompanyDownloadTask extends
		AsyncTask<String, String, String> {
	private static final int BUFFER_SIZE = 512;
	private static final String PARENT_PATH = Environment.getExternalStoragePublicDirectory("Wanda/KTV/accompany").getAbsolutePath();
	private static final String FILE_NAME = "accompany.xml";
	private static final String FILE_EXTENT = ".mp3";
	
	private AccompanyDownloadListener mListener;
	private String mSid;
    private SharedPreferences mShare;
	
    public static final int SUCC = 0;
    public static final int FAILED = -1;
	
	public AccompanyDownloadTask(String sid, AccompanyDownloadListener l){
		this.mSid = sid;
		this.mListener = l;
	}
	
	@Override
	protected String doInBackground(String... params) {
	    // Both the cache hit and a fresh download report this same path.
	    String filePath = PARENT_PATH + "/" + mSid + FILE_EXTENT;
	    // getFromDisk also opens mShare lazily, and the else branch below depends on that. It
	    // returns -1 when the file is missing or no timestamp was saved.
	    long time = getFromDisk(KTVApplication.getInst(), mSid);
		if(time > 0){
			// onDownloadFinish is called from doInBackground, so it runs on the worker thread,
			// unlike the start and progress callbacks.
			if(mListener != null)
				mListener.onDownloadFinish(mSid, SUCC, filePath);
		}else{
			// Clears any old timestamp first, so a download interrupted below is not later taken
			// for a finished one.
			mShare.edit().remove(mSid).commit();
			HttpClient client = new DefaultHttpClient();
			try {
				HttpGet get = new HttpGet(params[0]);
				HttpResponse response = client.execute(get);
				
				HttpEntity entity = response.getEntity();
				long length = entity.getContentLength();
				InputStream is = entity.getContent();
				if (is != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

					File file = new File(filePath);
					OutputStream outs = new FileOutputStream(file);
					byte[] buf = new byte[BUFFER_SIZE];
					long downloadedProcess = 0;
					int count = 0;
					try {
						while ((count = is.read(buf)) != -1) {
							outs.write(buf, 0, count);
							downloadedProcess += count;
							if (downloadedProcess > 0) {
								// Gives the percentage of the declared length: 256000 of 1024000
								// bytes gives 25. It is sent as a string because the progress type
								// is String.
								int result = (int)((float)downloadedProcess / (float)length * 100);
								publishProgress(result + "");
							}
						}
					} finally {
						outs.close();
						is.close();
					}
					// A body shorter than the content length counts as incomplete. The file stays
					// on disk but gets no timestamp, so the next run downloads it again.
					if(downloadedProcess >= length){
						saveToDisk(mSid, System.currentTimeMillis());
						if(mListener != null)
							mListener.onDownloadFinish(mSid, SUCC, filePath);
					}else{
						// incomplete download
						if(mListener != null)
							mListener.onDownloadFinish(mSid, FAILED, null);
					}
				}else{
					if(mListener != null)
						mListener.onDownloadFinish(mSid, FAILED, null);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, from the network or from file writing, reports FAILED with a null
				// path.
				if(mListener != null)
					mListener.onDownloadFinish(mSid, FAILED, null);
			} finally {
				// Releases the client's connections on every path out of the try, including
				// exceptions.
				client.getConnectionManager().shutdown();
			}
		}
		return null;
	}
	
	@Override
	protected void onPreExecute(){
		super.onPreExecute();
		// Runs on the UI thread before doInBackground starts, so the start callback always comes
		// before any progress.
		if(mListener != null){
			mListener.onDownloadStart(mSid);
		}
	}
	
	@Override
	protected void onCancelled(){
		super.onCancelled();
	}
	
	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
		// Turns back into an int the percentage string that doInBackground published.
		int result = Integer.parseInt(values[0]);
		if(mListener != null){
			mListener.onDownloadProcessed(mSid, result);
		}
	}

	public AccompanyDownloadListener getListener(){
		return mListener;
	}
	
	private long getFromDisk(Context context, String siid) {
    	
        if (mShare == null) {
            mShare = context.getApplicationContext().getSharedPreferences(
                    FILE_NAME, 0);
        }
        
        File lFile = new File(PARENT_PATH + "/" + siid + FILE_EXTENT);
        return lFile.exists() ? mShare.getLong(siid, -1) : -1;
    }
	
	/**
	 * Synchronized on this task instance. It removes the key and then writes it, in two separate
	 * commits.
	 */
	private synchronized void saveToDisk(String sid, long lastTime) {
        if (mShare != null) {
            mShare.edit().remove(sid).commit();
            mShare.edit().putLong(sid, lastTime).commit();
        }
	}
	
	public interface AccompanyDownloadListener{
		public void onDownloadStart(String sid);
		public void onDownloadProcessed(String sid, int processed);
		public void onDownloadFinish(String sid, int result, String filePath);
	}
}
