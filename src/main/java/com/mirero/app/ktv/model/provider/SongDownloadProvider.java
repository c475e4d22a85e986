/*
 * Stores song download records in one SQLite table and serves them through a ContentProvider that
 * accepts two URI shapes. A UriMatcher tells the directory URI from a single-row URI. where and
 * whereArgs turn the single-row case into an extra _ID condition, so query, update and delete
 * share one path. Successful inserts and all updates and deletes notify the directory URI, and
 * query registers its cursor for the URI it was asked for. The helper opens the database file on
 * first access, not in onCreate.
 */
package com.mirero.app.ktv.model.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import com.mirero.app.ktv.model.provider.SongDownload.SongDownloads;

/**
 * Serves the song download table of the SongDownload contract, as a directory
 * (.../songdownloads) or one row (.../songdownloads/<id>).
 */
public class SongDownloadProvider extends ContentProvider {

    private static final String DATABASE_NAME = "song_download.db";
    /**
     * Raising this makes onUpgrade drop and recreate the table, losing every recorded download.
     */
    private static final int DATABASE_VERSION = 1;

    private static final int SONG_DOWNLOADS = 1;
    /**
     * Match codes from sUriMatcher. Any other URI yields NO_MATCH and reaches a default branch
     * that throws.
     */
    private static final int SONG_DOWNLOAD_ID = 2;

    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sUriMatcher.addURI(SongDownload.AUTHORITY, "songdownloads", SONG_DOWNLOADS);
        // # matches only a numeric segment, so a path such as songdownloads/abc is not a row URI
        // and is rejected.
        sUriMatcher.addURI(SongDownload.AUTHORITY, "songdownloads/#", SONG_DOWNLOAD_ID);
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Progress is REAL because it holds a fraction from 0 to 1, and createtime is INTEGER
            // for a millisecond timestamp. AUTOINCREMENT keeps ids of deleted rows from being
            // reused.
            db.execSQL("CREATE TABLE " + SongDownloads.TABLE_NAME + " ("
                    + SongDownloads._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + SongDownloads.COLUMN_NAME_SONG_SID + " TEXT,"
                    + SongDownloads.COLUMN_NAME_SONG_NAME + " TEXT,"
                    + SongDownloads.COLUMN_NAME_STATUS + " INTEGER,"
                    + SongDownloads.COLUMN_NAME_PROGRESS + " REAL,"
                    + SongDownloads.COLUMN_NAME_FILE_PATH + " TEXT,"
                    + SongDownloads.COLUMN_NAME_SONG_URL + " TEXT,"
                    + SongDownloads.COLUMN_NAME_CREATETIME + " INTEGER,"
                    + SongDownloads.COLUMN_NAME_USER_ID + " INTEGER,"
                    + SongDownloads.COLUMN_NAME_USER_SEX + " INTEGER,"
                    + SongDownloads.COLUMN_NAME_USER_NAME + " TEXT);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // A version change discards existing rows rather than migrating them.
            db.execSQL("DROP TABLE IF EXISTS " + SongDownloads.TABLE_NAME);
            onCreate(db);
        }
    }

    private DatabaseHelper mOpenHelper;

    @Override
    public boolean onCreate() {
        mOpenHelper = new DatabaseHelper(getContext());
        // Returning true tells the system the provider loaded. No database work happens here.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        switch (sUriMatcher.match(uri)) {
            case SONG_DOWNLOADS:
                return SongDownloads.CONTENT_TYPE;
            case SONG_DOWNLOAD_ID:
                return SongDownloads.CONTENT_ITEM_TYPE;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // The URI is not checked separately, since where() throws IllegalArgumentException for an
        // unknown one. An empty or null sort order falls back to DEFAULT_SORT_ORDER.
        final Cursor cursor = mOpenHelper.getReadableDatabase().query(SongDownloads.TABLE_NAME,
                projection, where(uri, selection), whereArgs(uri, selectionArgs), null, null,
                TextUtils.isEmpty(sortOrder) ? SongDownloads.DEFAULT_SORT_ORDER : sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Only the directory URI accepts inserts, so a caller can't pick a row id through the URI.
        if (sUriMatcher.match(uri) != SONG_DOWNLOADS) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        final long rowId = mOpenHelper.getWritableDatabase().insert(SongDownloads.TABLE_NAME,
                null, values);
        // SQLiteDatabase.insert returns -1 on failure, which becomes a null result with no change
        // notification.
        if (rowId < 0) {
            return null;
        }
        // The new row's URI is CONTENT_ID_URI_BASE with the generated id appended.
        final Uri rowUri = ContentUris.withAppendedId(SongDownloads.CONTENT_ID_URI_BASE, rowId);
        getContext().getContentResolver().notifyChange(SongDownloads.CONTENT_URI, null);
        return rowUri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final int count = mOpenHelper.getWritableDatabase().update(SongDownloads.TABLE_NAME,
                values, where(uri, selection), whereArgs(uri, selectionArgs));
        // Sent even when count is 0, so observers may refresh without any row having changed.
        getContext().getContentResolver().notifyChange(SongDownloads.CONTENT_URI, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final int count = mOpenHelper.getWritableDatabase().delete(SongDownloads.TABLE_NAME,
                where(uri, selection), whereArgs(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(SongDownloads.CONTENT_URI, null);
        return count;
    }

    /**
     * The selection, narrowed to the row of an id URI.
     */
    private static String where(Uri uri, String selection) {
        switch (sUriMatcher.match(uri)) {
            case SONG_DOWNLOADS:
                return selection;
            case SONG_DOWNLOAD_ID:
                // concatenateWhere wraps both parts in parentheses and joins them with AND, or
                // returns the id clause alone when selection is empty. For example, selection
                // status=? on a row URI gives (status=?) AND (the _ID clause).
                return DatabaseUtils.concatenateWhere(selection, SongDownloads._ID + " =?");
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        if (sUriMatcher.match(uri) == SONG_DOWNLOAD_ID) {
            // The row id is appended after the caller's args so that it binds to the last ? that
            // where() added. Both helpers must keep this order. SONG_DONWLOADS_ID_PATH_POSITION
            // picks the id segment out of the path.
            return DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] {
                uri.getPathSegments().get(SongDownloads.SONG_DONWLOADS_ID_PATH_POSITION)
            });
        }
        // Directory URIs pass the args through unchanged. Unknown URIs are already rejected by
        // where(), which the calling method evaluates first.
        return selectionArgs;
    }
}
