/*
 * Runs each song download as a DownloadTask on its own thread. mTasks is the shared registry that
 * keeps one owning task per target file. startDownload and restartUnFinishedDonwloads both go
 * through register, which either installs a new task or attaches the listeners to the running one.
 * A task streams into a temp file, renames it into place, removes itself from mTasks, updates its
 * provider record if it has one, and then calls its finished listeners. removeDownload only sets a
 * flag that the task's copy loop checks.
 */
package com.mirero.app.ktv.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mirero.app.ktv.constants.Constants;
import com.mirero.app.ktv.model.Song;
import com.mirero.app.ktv.model.User;
import com.mirero.app.ktv.model.provider.SongDownload.SongDownloads;
import com.mirero.sdk.log.WLog;
import com.mirero.sdk.utils.Md5Utils;
import com.mirero.sdk.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Downloads songs on a thread each, through HttpURLConnection so the JVM proxy settings apply.
 * Type 0 caches a song for playback in the song cache folder. Type 1 is the user's download, kept
 * in the download folder and recorded in the SongDownload provider with its progress (a fraction)
 * and status. A file is named after the song's own uri and the quality, so a copy fetched from
 * another url (the Wi-Fi one) is found again by the song's uri.
 */
public class SongDownloadManager {
    public static final int TYPE_CACHE = 0;
    public static final int TYPE_DOWNLOAD = 1;
    /**
     * The quality value goes into the file name, e.g. _16.mp3 or _17.mp3, so both qualities of one
     * song can sit side by side.
     */
    public static final int QUALITY_HIGH = 16;
    public static final int QUALITY_DEFAULT = 17;
    public static final int RESULT_OK = 0;
    public static final int RESULT_FAILED = -1;

    private static final String FILE_EXT = ".mp3";
    private static final String TEMP_EXT = ".temp";
    private static final int BUFFER_SIZE = 10 * 1024;
    private static final int CONNECTION_TIMEOUT = 5000;
    /**
     * Connect timeout of 5 s and read timeout of 20 s. A read stalled longer than that throws and
     * fails the download.
     */
    private static final int READ_TIMEOUT = 20000;

    private final Context mContext;
    private final ContentResolver mResolver;
    /**
     * Running downloads by target path.
     */
    private final Map<String, DownloadTask> mTasks = new HashMap<String, DownloadTask>();

    public SongDownloadManager(Context appCtx) {
        mContext = appCtx;
        mResolver = appCtx.getContentResolver();
    }

    /**
     * Starts again every recorded download still marked as downloading, as left by an earlier run.
     */
    public void restartUnFinishedDonwloads() {
        // Only rows whose status is downloading are restarted. The new tasks have no listeners and
        // are recorded, so they report only through the provider.
        Cursor c = mResolver.query(SongDownloads.CONTENT_URI, new String[] {
                SongDownloads.COLUMN_NAME_SONG_SID, SongDownloads.COLUMN_NAME_SONG_URL,
                SongDownloads.COLUMN_NAME_FILE_PATH
        }, SongDownloads.COLUMN_NAME_STATUS + "=?", new String[] {
                String.valueOf(SongDownloads.DOWNLOAD_STATUS_DOWNLOADING)
        }, null);
        if (c == null) {
            return;
        }
        try {
            while (c.moveToNext()) {
                // Column indexes follow the projection: 0 is sid, 1 is url and 2 is path. The
                // target is the path stored in the row, not one recomputed from the song uri.
                DownloadTask task = new DownloadTask(c.getString(0), c.getString(1),
                        new File(c.getString(2)), true);
                // A row whose file is already being fetched in this process starts no second
                // thread, so calling this twice does not duplicate work.
                if (register(task, null, null)) {
                    new Thread(task, "SongDownload").start();
                }
            }
        } finally {
            c.close();
        }
    }

    /**
     * The cached copy of a song, high quality first.
     */
    public String getFile(String uri) {
        // Looks only in the cache folder. User downloads are found through getFileWithSongId.
        String path = getFile(uri, TYPE_CACHE, QUALITY_HIGH);
        return path != null ? path : getFile(uri, TYPE_CACHE, QUALITY_DEFAULT);
    }

    public String getFile(String uri, int type, int quality) {
        // Checks only the final name, so a half-written .temp file never counts.
        File file = getTargetFile(uri, type, quality);
        return file.exists() ? file.getAbsolutePath() : null;
    }

    /**
     * The newest finished download of a song whose file is still there.
     */
    public String getFileWithSongId(String songId) {
        Cursor c = mResolver.query(SongDownloads.CONTENT_URI, new String[] {
                SongDownloads.COLUMN_NAME_FILE_PATH
        }, SongDownloads.COLUMN_NAME_SONG_SID + "=? AND " + SongDownloads.COLUMN_NAME_STATUS + "=?",
                new String[] {
                        songId, String.valueOf(SongDownloads.DOWNLOAD_STATUS_FINISH)
                }, SongDownloads.DEFAULT_SORT_ORDER);
        if (c == null) {
            return null;
        }
        try {
            while (c.moveToNext()) {
                String path = c.getString(0);
                // Rows whose file has since been deleted are skipped and the next row is tried.
                // The result is null when none is left.
                if (path != null && new File(path).exists()) {
                    return path;
                }
            }
            return null;
        } finally {
            c.close();
        }
    }

    /**
     * @param type TYPE_CACHE or TYPE_DOWNLOAD
     * @param uri the url to fetch, which may differ from the song's own uri
     * @param quality QUALITY_HIGH or QUALITY_DEFAULT
     */
    public void startDownload(Song song, int type, String uri, int quality,
            OnDownloadFinishedListener finishedListener, OnDownloadProgressListener progressListener) {
        File target = getTargetFile(song.mUri, type, quality);
        // Only TYPE_DOWNLOAD tasks are recorded. Any other type value is treated as a cache
        // download, both here and in getTargetFile.
        DownloadTask task = new DownloadTask(song.mId, uri, target, type == TYPE_DOWNLOAD);
        if (register(task, finishedListener, progressListener)) {
            // The record is there before the download can report on it.
            if (task.mRecorded) {
                // The provider delete and insert run on the caller's thread, before the download
                // thread exists.
                insertRecord(song, uri, target);
            }
            new Thread(task, "SongDownload").start();
        }
    }

    /**
     * Stops the downloads of this url and drops their records. Their finished files stay.
     */
    public void removeDownload(String url) {
        synchronized (mTasks) {
            for (DownloadTask task : mTasks.values()) {
                if (task.mUrl.equals(url)) {
                    // Cancelling only sets the flag. The task notices it between reads, skips its
                    // record update, and still calls its finished listeners with RESULT_FAILED.
                    task.mCancelled = true;
                }
            }
        }
        // Records of this url are deleted whether or not a task was running.
        mResolver.delete(SongDownloads.CONTENT_URI, SongDownloads.COLUMN_NAME_SONG_URL + "=?",
                new String[] {
                    url
                });
    }

    /**
     * Returns false when the same file is already being downloaded; the listeners then join that
     * download.
     */
    private boolean register(DownloadTask task, OnDownloadFinishedListener finishedListener,
            OnDownloadProgressListener progressListener) {
        synchronized (mTasks) {
            DownloadTask running = mTasks.get(task.mTarget.getPath());
            // A cancelled task still in the map is replaced, so a download requested right after
            // removeDownload starts afresh instead of joining the one that is ending.
            boolean isNew = running == null || running.mCancelled;
            if (isNew) {
                mTasks.put(task.mTarget.getPath(), task);
                running = task;
            }
            if (finishedListener != null) {
                running.mFinishedListeners.add(finishedListener);
            }
            if (progressListener != null) {
                running.mProgressListeners.add(progressListener);
            }
            return isNew;
        }
    }

    private File getTargetFile(String songUri, int type, int quality) {
        File dir = StorageUtils.getOwnCacheDirectory(mContext,
                type == TYPE_DOWNLOAD ? Constants.WANDA_KTV_DOWNLOAD_SDCARD_PATH
                        : Constants.WANDA_KTV_MUSIC_CACHE_SDCARD_PATH);
        // For example, QUALITY_HIGH gives the md5 of the song uri followed by _16.mp3. The temp
        // file adds .temp after that.
        return new File(dir, Md5Utils.md5(songUri) + "_" + quality + FILE_EXT);
    }

    /**
     * A new download of the same url replaces the old record.
     */
    private void insertRecord(Song song, String uri, File target) {
        mResolver.delete(SongDownloads.CONTENT_URI, SongDownloads.COLUMN_NAME_SONG_URL + "=?",
                new String[] {
                    uri
                });
        ContentValues values = new ContentValues();
        values.put(SongDownloads.COLUMN_NAME_SONG_SID, song.mId);
        values.put(SongDownloads.COLUMN_NAME_SONG_NAME, song.mName);
        values.put(SongDownloads.COLUMN_NAME_STATUS, SongDownloads.DOWNLOAD_STATUS_DOWNLOADING);
        values.put(SongDownloads.COLUMN_NAME_PROGRESS, 0f);
        values.put(SongDownloads.COLUMN_NAME_FILE_PATH, target.getAbsolutePath());
        values.put(SongDownloads.COLUMN_NAME_SONG_URL, uri);
        values.put(SongDownloads.COLUMN_NAME_CREATETIME, System.currentTimeMillis());
        User singer = song.getSinger();
        // Without a singer object, only the song's user id is stored, and the sex and name columns
        // stay null.
        if (singer != null) {
            values.put(SongDownloads.COLUMN_NAME_USER_ID, singer.mUid);
            values.put(SongDownloads.COLUMN_NAME_USER_SEX, singer.mSex);
            values.put(SongDownloads.COLUMN_NAME_USER_NAME, singer.mNick);
        } else {
            values.put(SongDownloads.COLUMN_NAME_USER_ID, song.mUserId);
        }
        mResolver.insert(SongDownloads.CONTENT_URI, values);
    }

    private void updateRecord(File target, ContentValues values) {
        // Rows are matched by file path, so every record that shares a target path is updated
        // together.
        mResolver.update(SongDownloads.CONTENT_URI, values, SongDownloads.COLUMN_NAME_FILE_PATH
                + "=?", new String[] {
            target.getAbsolutePath()
        });
    }

    private class DownloadTask implements Runnable {
        final String mSongId;
        final String mUrl;
        final File mTarget;
        /**
         * True only for user downloads. It decides whether the provider row is updated on progress
         * and at the end.
         */
        final boolean mRecorded;
        /**
         * Copy-on-write lists let register add listeners from another thread while this task is
         * iterating over them.
         */
        final List<OnDownloadFinishedListener> mFinishedListeners = new CopyOnWriteArrayList<OnDownloadFinishedListener>();
        final List<OnDownloadProgressListener> mProgressListeners = new CopyOnWriteArrayList<OnDownloadProgressListener>();
        /**
         * Volatile so that the flag set by removeDownload is seen by the download thread without a
         * lock.
         */
        volatile boolean mCancelled;

        DownloadTask(String songId, String url, File target, boolean recorded) {
            mSongId = songId;
            mUrl = url;
            mTarget = target;
            mRecorded = recorded;
        }

        @Override
        public void run() {
            File tmpFile = new File(mTarget.getPath() + TEMP_EXT);
            boolean ok = download(tmpFile);
            // The body goes to a temp file first, so a broken transfer never leaves a file that
            // looks finished.
            if (ok) {
                // Any old target is deleted before the rename. If that delete or the rename fails,
                // ok becomes false and the temp file stays.
                ok = (!mTarget.exists() || mTarget.delete()) && tmpFile.renameTo(mTarget);
            } else {
                // Every task for the same target shares the temp path, so it is deleted only while
                // this task still owns the entry, since a replacement task may be writing it.
                synchronized (mTasks) {
                    if (mTasks.get(mTarget.getPath()) == this) {
                        tmpFile.delete();
                    }
                }
            }
            synchronized (mTasks) {
                // Same ownership check, so that a newer task registered for the path is not
                // removed.
                if (mTasks.get(mTarget.getPath()) == this) {
                    mTasks.remove(mTarget.getPath());
                }
            }
            // A cancelled task leaves the record alone. removeDownload deletes those records
            // itself.
            if (mRecorded && !mCancelled) {
                ContentValues values = new ContentValues();
                values.put(SongDownloads.COLUMN_NAME_STATUS, ok ? SongDownloads.DOWNLOAD_STATUS_FINISH
                        : SongDownloads.DOWNLOAD_STATUS_FAILURE);
                if (ok) {
                    values.put(SongDownloads.COLUMN_NAME_PROGRESS, 1f);
                }
                updateRecord(mTarget, values);
            }
            for (OnDownloadFinishedListener l : mFinishedListeners) {
                // Listeners are called on the download thread, after the task has left mTasks.
                l.onFinished(mSongId, ok ? RESULT_OK : RESULT_FAILED, ok ? mTarget.getAbsolutePath() : null);
            }
        }

        private boolean download(File tmpFile) {
            HttpURLConnection conn = null;
            InputStream in = null;
            OutputStream out = null;
            try {
                // Creates the folder on first use. If mkdirs fails, the FileOutputStream later
                // throws an IOException.
                tmpFile.getParentFile().mkdirs();
                conn = (HttpURLConnection) new URL(mUrl).openConnection();
                conn.setConnectTimeout(CONNECTION_TIMEOUT);
                conn.setReadTimeout(READ_TIMEOUT);
                // getResponseCode sends the request. Any status other than 200, e.g. 206 or 404,
                // fails the task.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    WLog.d(SongDownloadManager.class, mUrl + " answered " + conn.getResponseCode());
                    return false;
                }
                // -1 when the server sends no length. Progress is then never reported, and any
                // amount of data counts as complete.
                long length = conn.getContentLength();
                in = conn.getInputStream();
                // A cancelled task that a new one has replaced leaves the shared temp file alone.
                synchronized (mTasks) {
                    if (mTasks.get(mTarget.getPath()) != this) {
                        return false;
                    }
                    // The stream is opened inside the lock, so register can't hand the path to
                    // another task between the ownership check and the open.
                    out = new FileOutputStream(tmpFile);
                }
                byte[] buf = new byte[BUFFER_SIZE];
                long done = 0;
                int percent = 0;
                int len;
                // The flag is checked before each read, so a cancel takes effect within one buffer
                // of up to 10 KB, or once a blocked read times out.
                while (!mCancelled && (len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                    done += len;
                    // Progress is reported once per whole percent, when the length is known.
                    if (length > 0 && done * 100 / length > percent) {
                        // For example, 2,500,000 of 5,000,000 bytes gives 50. A jump of several
                        // percent in one read reports only the new value.
                        percent = (int) (done * 100 / length);
                        onProgress(percent);
                    }
                }
                // A short body, e.g. 4,000,000 of 5,000,000 bytes, counts as failure, and so does
                // cancellation.
                return !mCancelled && (length < 0 || done == length);
            } catch (IOException e) {
                WLog.d(SongDownloadManager.class, mUrl + ": " + e);
                return false;
            } finally {
                try {
                    // Output is closed before input, and the connection is released even if
                    // closing a stream throws.
                    if (out != null) {
                        out.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        private void onProgress(int percent) {
            if (mRecorded) {
                ContentValues values = new ContentValues();
                // The provider stores a fraction, e.g. 37 percent becomes 0.37.
                values.put(SongDownloads.COLUMN_NAME_PROGRESS, percent / 100f);
                updateRecord(mTarget, values);
            }
            for (OnDownloadProgressListener l : mProgressListeners) {
                l.onProgress(mSongId, percent);
            }
        }
    }

    public interface OnDownloadFinishedListener {
        /**
         * @param result RESULT_OK or RESULT_FAILED; the path is null on failure
         */
        public void onFinished(String siid, int result, String filePath);
    }

    public interface OnDownloadProgressListener {
        public void onProgress(String siid, int percent);
    }
}
