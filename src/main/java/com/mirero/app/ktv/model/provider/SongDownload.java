package com.mirero.app.ktv.model.provider;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Contract constants shared by the song download provider and its callers. Column names here must
 * match the table's schema.
 */
public final class SongDownload {
	/**
	 * Content authority; it must equal the one the provider is registered under, and it is spelled
	 * independently of the Java package name.
	 */
	public static final String AUTHORITY = "com.mirero.ktv.app.model.provider.SongDownload";

    // This class cannot be instantiated
    private SongDownload() {}

    /**
     * Song downloads table
     */
    public static final class SongDownloads implements BaseColumns {
        // This class cannot be instantiated
        private SongDownloads() {}

        /**
         * The table name offered by this provider
         */
        public static final String TABLE_NAME = "SongDwonloads";

        private static final String SCHEME = "content://";

        private static final String PATH_SONG_DOWNLOADS = "/songdownloads";

        /**
         * The trailing slash lets callers append a bare id, e.g. base + "42" gives
         * .../songdownloads/42.
         */
        private static final String PATH_SONG_DONWLOADS_ID = "/songdownloads/";

        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY
                + PATH_SONG_DOWNLOADS);

        /**
         * The content URI base for a single song download. Callers must append
         * a numeric id to this Uri to retrieve a song download
         */
        public static final Uri CONTENT_ID_URI_BASE = Uri.parse(SCHEME
                + AUTHORITY + PATH_SONG_DONWLOADS_ID);

        /**
         * The content URI match pattern for a single song download, specified
         * by its ID.
         */
        public static final Uri CONTENT_ID_URI_PATTERN = Uri.parse(SCHEME
                + AUTHORITY + PATH_SONG_DONWLOADS_ID + "/#");

        /**
         * The MIME type of {@link #CONTENT_URI} providing a directory of song downloads.
         */
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
                + "/vnd.wanda.app.ktv.songdownload";

        /**
         * The MIME type of a {@link #CONTENT_URI} sub-directory of a single
         * song download.
         */
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
                + "/vnd.wanda.app.ktv.songdownload";

        /**
         * The default sort order for this table
         */
        public static final String DEFAULT_SORT_ORDER = "createtime DESC";

        /**
         * 下载状态
         */
        public static final int DOWNLOAD_STATUS_DOWNLOADING = 0;
        /**
         * Stored in COLUMN_NAME_STATUS as integers, with DOWNLOADING as 0. Changing a value
         * reinterprets rows already saved.
         */
        public static final int DOWNLOAD_STATUS_FINISH = 1;
        /**
         * DELETED is a status like the others, not a row removal.
         */
        public static final int DOWNLOAD_STATUS_DELETED = 2;
        public static final int DOWNLOAD_STATUS_FAILURE = 3;
        
        /**
         * Index into Uri.getPathSegments(). For .../songdownloads/42 the segments are
         * ["songdownloads", "42"], so position 1 holds the id.
         */
        public static final int SONG_DONWLOADS_ID_PATH_POSITION = 1;

        /**
         * 歌曲的sid
         * <P>
         * Type: TEXT
         * </P>
         */
        public static final String COLUMN_NAME_SONG_SID = "songsid";
        
        /**
         * 歌曲的名称
         * <P>
         * Type: TEXT
         * </P>
         */
        public static final String COLUMN_NAME_SONG_NAME = "songname";
        /**
         * 歌曲的下载状态
         * <P>
         * Type: INTEGER
         * </P>
         */
        public static final String COLUMN_NAME_STATUS = "status";

        /**
         * 歌曲的下载进度
         * <P>
         * Type: INTEGER
         * </P>
         */
        public static final String COLUMN_NAME_PROGRESS = "progress";

        /**
         * 歌曲的下载路径
         * <P>
         * Type: TEXT
         * </P>
         */
        public static final String COLUMN_NAME_FILE_PATH = "filepath";

        /**
         * 歌曲的下载地址
         * <P>
         * Type: TEXT
         * </P>
         */
        public static final String COLUMN_NAME_SONG_URL = "songurl";
        /**
         * The timestamp for when the song download was created.
         * <P>
         * Type: INTEGER (long from System.currentTimeMillis())
         * </P>
         */
        public static final String COLUMN_NAME_CREATETIME = "createtime";

        /**
         * 用户id
         */
        public static final String COLUMN_NAME_USER_ID = "uid";
        /**
         * 用户的性别
         */
        public static final String COLUMN_NAME_USER_SEX = "sex";
        /**
         * 用户name
         */
        public static final String COLUMN_NAME_USER_NAME = "username";
    }

}
