/*
 * Configures a cached list of TopSong entities loaded through KTVTopSongListAPI and exposes them
 * through a custom cursor. The overrides give the parent class the entity class, an API instance
 * built from each query map, the list taken from the response and a three-minute cache lifetime.
 * buildCursor passes the loaded list and the requested projection to TopSongListCursor. That
 * cursor's realGet turns a column position into a call on a getter of the current TopSong. The
 * cursor's index constants and its column-name array must stay aligned, because each constant is
 * the position of the matching name.
 */
package com.mirero.app.ktv.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mirero.app.ktv.dao.TopSong;
import com.mirero.app.ktv.model.net.KTVTopSongListAPI;
import com.mirero.sdk.model.ListAbstractModel;
import com.mirero.sdk.model.ModelResponse;

import de.greenrobot.dao.AbstractDaoMaster;

import java.util.List;
import java.util.Map;

public class TopSongListModel extends SongListModel<TopSong, KTVTopSongListAPI, KTVTopSongListAPI.KTVTopSongListAPIResponse> {
    /**
     * 1000 * 60 * 3 = 180,000, three minutes in milliseconds.
     */
    public static final long sDefaultCacheExpiredTime = 1000 * 60 * 3;
    public static final String sDefaultUrl = "ktvtopsongs";
    public static final String VCOLUMN_KTV_ID = "kiid";
    public static final String VCOLUMN_TYPE = "type";
    
    @Override
    protected long getCacheExpiredTime() {
        return sDefaultCacheExpiredTime;
    }

    @Override
    protected ModelResponse getProviderResponse() {
        return new Response();
    }

    public TopSongListModel(Context context, SQLiteDatabase db, AbstractDaoMaster daoMaster) {
        super(context, db, daoMaster);
    }
    
    @Override
    protected Class<TopSong> getDAOModelClassName() {
        return TopSong.class;
    }

    @Override
    protected KTVTopSongListAPI newAPIInstance(Map<String, Object> query) {
        return new KTVTopSongListAPI(query);
    }
    
    @Override
    protected List<TopSong> getAPIResponse(KTVTopSongListAPI.KTVTopSongListAPIResponse t) {
        return t.mList;
    }
    
    /**
     * Receives the loaded entities and the caller's projection; every call builds a new cursor
     * over that list.
     */
    @Override
    protected ListAbstractModel.AbstractListCursor<TopSong> buildCursor(List<TopSong> data, String[] projection) {
        return new TopSongListCursor(data, projection);
    }
    
    /**
     * Reads rows straight from the in-memory TopSong list. The fields mData, mCurrPos and
     * mProjectionMapping come from AbstractListCursor.
     */
    private static class TopSongListCursor extends ListAbstractModel.AbstractListCursor<TopSong> {
        /**
         * Each constant is the position of a name in getColumnNameStringArray: 0 is "_id", 5 is
         * "SongName" and 18 is "CreateTime". Each of the 19 names has one constant.
         */
        private static final int COLUMN_ID_COLUMN_INDEX = 0;
        private static final int SONG_ID_COLUMN_INDEX = 1;
        private static final int SONG_URI_COLUMN_INDEX = 2;
        private static final int LYRIC_ID_COLUMN_INDEX = 3;
        private static final int LYRIC_URI_COLUMN_INDEX = 4;
        private static final int SONG_NAME_COLUMN_INDEX = 5;
        private static final int SONG_ARTIST_COLUMN_INDEX = 6;
        private static final int SING_TIME_COLUMN_INDEX = 7;
        private static final int SONG_DURATION_COLUMN_INDEX = 8;
        private static final int ENJOY_COUNT_COLUMN_INDEX = 9;
        private static final int SHARE_COUNT_COLUMN_INDEX = 10;
        private static final int LIKE_COUNT_COLUMN_INDEX = 11;
        private static final int COMMENT_COUNT_COLUMN_INDEX = 12;
        private static final int COMMENT_CONTENT_COLUMN_INDEX = 13;
        private static final int USER_ID_COLUMN_INDEX = 14;
        private static final int SINGER_INFO_COLUMN_INDEX = 15;
        private static final int IS_FAVORITE_BY_ME_COLUMN_INDEX = 16;
        private static final int SONG_SCORE_COLUMN_INDEX = 17;
        private static final int CREATE_TIME_COLUMN_INDEX = 18;
        
        public TopSongListCursor(List<TopSong> data, String[] projection) {
            super(data, projection);
        }
        
        /**
         * Takes the row at mCurrPos, translates the requested column through mProjectionMapping,
         * and returns that getter's value boxed as an Object. A mapped value outside 0 to 18
         * matches no case, so the result stays null. Example: if mProjectionMapping[2] is 6,
         * column 2 returns getArtist() of the current TopSong.
         */
        @Override
        protected Object realGet(int columnIndex) {
            // List.get throws IndexOutOfBoundsException when mCurrPos is not a valid index into
            // mData.
            TopSong topSong = mData.get(mCurrPos);
            Object object = null;
            switch (mProjectionMapping[columnIndex]) {
            case COLUMN_ID_COLUMN_INDEX: {
                object = topSong.getId();
                break;
            }
            case SONG_ID_COLUMN_INDEX:{
                object = topSong.getSongId();
                break;
            }
            case SONG_URI_COLUMN_INDEX:{
                object = topSong.getSongUri();
                break;
            }
            case LYRIC_ID_COLUMN_INDEX:{
                object = topSong.getLyricId();
                break;
            }
            case LYRIC_URI_COLUMN_INDEX: {
                object = topSong.getLyricUri();
                break;
            }
            case SONG_NAME_COLUMN_INDEX: {
                object = topSong.getSongName();
                break;
            }
            case SONG_ARTIST_COLUMN_INDEX: {
                object = topSong.getArtist();
                break;
            }
            case SING_TIME_COLUMN_INDEX: {
                object = topSong.getSingTime();
                break;
            }
            case SONG_DURATION_COLUMN_INDEX: {
                object = topSong.getSongDuration();
                break;
            }
            case ENJOY_COUNT_COLUMN_INDEX: {
                object = topSong.getEnjoyCount();
                break;
            }
            case SHARE_COUNT_COLUMN_INDEX: {
                object = topSong.getShareCount();
                break;
            }
            case LIKE_COUNT_COLUMN_INDEX: {
                object = topSong.getLikeCount();
                break;
            }
            case COMMENT_COUNT_COLUMN_INDEX: {
                object = topSong.getCommentCount();
                break;
            }
            case COMMENT_CONTENT_COLUMN_INDEX: {
                object = topSong.getCommentContent();
                break;
            }
            case USER_ID_COLUMN_INDEX: {
                object = topSong.getUserId();
                break;
            }
            case SINGER_INFO_COLUMN_INDEX: {
                object = topSong.getSingerInfo();
                break;
            }
            case IS_FAVORITE_BY_ME_COLUMN_INDEX: {
                object = topSong.getIsFavoriteByMe();
                break;
            }
            case SONG_SCORE_COLUMN_INDEX: {
                object = topSong.getSongScore();
                break;
            }
            case CREATE_TIME_COLUMN_INDEX: {
                object = topSong.getCreateTime();
                break;
            }
            }
            // null is also returned when the chosen getter itself yields null.
            return object;
        }

        /**
         * Builds a new array on each call. Its order defines what the index constants refer to, so
         * inserting a name here shifts the meaning of every later constant.
         */
        @Override
        protected String[] getColumnNameStringArray() {
            return  new String[] { "_id",
                    "SongId", "SongUri", "LyricId", "LyricUri",
                    "SongName", "Artist", "SingTime", "SongDuration",
                    "EnjoyCount", "ShareCount",
                    "LikeCount", "CommentCount",
                    "CommentContent", "UserId", "SingerInfo",
                    "IsFavoriteByMe", "SongScore", "CreateTime",
                    };
        }
    }
    
    /**
     * Empty subclass; getProviderResponse returns a new one on each call.
     */
    public class Response extends ModelResponse {
    }
}
