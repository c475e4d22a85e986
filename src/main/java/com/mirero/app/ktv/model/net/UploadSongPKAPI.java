/*
 * Uploads a recorded PK song file to "/uploadaudio" together with its duration, song id and score,
 * and reports upload progress through the listener. getRequestParams wraps the file in a
 * ProgressInputStream whose callback turns bytes read into a percentage. The reply's "siid" is
 * returned in UploadSongPKAPIResponse.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.app.ktv.utils.ProgressInputStream;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.RequestParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 录制完上传PK歌曲API
 * */
public class UploadSongPKAPI extends KTVServerAPI {
    /**
     * Receives the sid given to the constructor and a percent computed from the bytes read so far.
     */
    public interface UploadSongProgressListener {
        void onProgress(String mSid, int percent);
    }

    public static final String RELATIVE_URL = "/uploadaudio";
    private final File songPKFile;
    private final String duration;
    private final String sid;
    private final String myselfScore;
    /**
     * Created in getRequestParams; each call opens the file again and replaces the stored stream.
     */
    private ProgressInputStream mProgressIns;
    private UploadSongProgressListener mProgressListener;


    public UploadSongPKAPI(File songPKFile, String sid, String duration,
            String myselfScore, UploadSongProgressListener progressListener) {
        super(RELATIVE_URL);
        this.songPKFile = songPKFile;
        this.duration = duration;
        this.sid = sid;
        this.myselfScore = myselfScore;
        mProgressListener = progressListener;
    }


    @Override
    protected int getHttpRequestType() {
        return 2;
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams ret = super.getRequestParams();
        try {
            FileInputStream fins = new FileInputStream(songPKFile);
            // available() on the freshly opened FileInputStream is taken as the total size for the
            // percentage.
            final int totalSize = fins.available();
            mProgressIns = new ProgressInputStream(fins,
                    new ProgressInputStream.ProgressInputStreamListener() {
                        @Override
                        public void onProgressed(int byteNum) {
                            if (mProgressListener != null) {
                                // Float division keeps the fraction before scaling: 512 of 2048
                                // bytes gives 0.25 × 100, so 25.
                                int progress = (int) (( (float) byteNum / (float) totalSize * 100));
                                mProgressListener.onProgress(sid, progress);
                            }
                        }
                    });
            ret.put("audio", mProgressIns);
            ret.put("duration", duration);
            ret.put("sid", sid);
            ret.put("score", myselfScore);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public UploadSongPKAPIResponse parseResponse(JSONObject json) {
        UploadSongPKAPIResponse response = null;
        try {
            response = new UploadSongPKAPIResponse(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    public class UploadSongPKAPIResponse extends BasicResponse {
        public final String siid;

        public UploadSongPKAPIResponse(JSONObject json) throws JSONException {
            super(json);
            siid = json.getString("siid");
        }
    }
}
