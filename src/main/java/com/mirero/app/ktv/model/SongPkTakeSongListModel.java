/*
 * Configures a list model of MySongPkInfo rows fetched through MyPkSongAPI by filling in the hooks
 * that ListAbstractModel calls. The base class gets the DAO entity class, a factory that wraps
 * each query map in a new MyPkSongAPI, the way to pull the row list out of the API response, and a
 * one-hour cache lifetime. No cursor override appears here. The class instead publishes fixed
 * column names in PROJECTIONS and matching index constants for code that reads this data.
 */
package com.mirero.app.ktv.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mirero.app.ktv.dao.MySongPkInfo;
import com.mirero.app.ktv.model.columns.MySongPkInfoColumns;
import com.mirero.app.ktv.model.net.MyPkSongAPI;
import com.mirero.sdk.model.ListAbstractModel;
import com.mirero.sdk.model.ModelResponse;

import de.greenrobot.dao.AbstractDaoMaster;

import java.util.List;
import java.util.Map;

public class SongPkTakeSongListModel extends ListAbstractModel<MySongPkInfo, MyPkSongAPI, MyPkSongAPI.MyPkSongAPIResponse> implements MySongPkInfoColumns {
    /**
     * 1000 * 60 * 60 = 3,600,000, one hour in milliseconds.
     */
    public static final long sDefaultCacheExpiredTime = 1000 * 60 * 60;
    public static final String sDefaultUrl = "onpklist";
    public static final String VCOLUMN_UID = "uid";
    public static final String VCOLUMN_SID = "sid";
    
    /**
     * Each index equals the position of its name in PROJECTIONS, from Uid at 1 to CreateTime at
     * 15, with "_id" at 0. Change the indexes and the array together.
     */
    public static final int   mUidColumnIndex = 1;
    public static final int   mSidColumnIndex = 2;
    public static final int   mSongNameColumnIndex = 3;
    public static final int   mScoreColumnIndex = 4;
    public static final int   mWinCntColumnIndex = 5;
    public static final int   mLossCntColumnIndex = 6;
    public static final int   mPkableColumnIndex = 7;
    public static final int   mReasonColumnIndex = 8;
    public static final int   mLatestPkMsgColumnIndex = 9;
    public static final int   mLatestPkUidColumnIndex = 10;
    public static final int   mSongCreateTimeColumnIndex = 11;
    public static final int   mSiidColumnIndex = 12;
    public static final int   mSongDetailJsonColumnIndex = 13;
    public static final int   mDrawCntColumnIndex = 14;
    public static final int   mCreateTimeColumnIndex= 15;

    /**
     * The order of names here defines what each index constant above refers to; inserting a name
     * shifts every later index.
     */
    public static final String[] PROJECTIONS = {
            "_id", "Uid", "Sid", "SongName", "Score", "WinCnt", "LossCnt",
            "Pkable", "Reason", "LatestPkMsg", "LatestPkUid", "SongCreateTime",
            "Siid", "SongDetailJson", "DrawCnt", "CreateTime",
    };

    @Override
    protected long getCacheExpiredTime() {
        return sDefaultCacheExpiredTime;
    }
    
    @Override
    protected ModelResponse getProviderResponse() {
        return new Response();
    }
    
    public SongPkTakeSongListModel(Context context, SQLiteDatabase db, AbstractDaoMaster daoMaster) {
        super(context, db, daoMaster);
    }
    
    @Override
    protected Class<MySongPkInfo> getDAOModelClassName() {
        return MySongPkInfo.class;
    }
    
    @Override
    protected MyPkSongAPI newAPIInstance(Map<String, Object> query) {
        return new MyPkSongAPI(query);
    }
    
    @Override
    protected List<MySongPkInfo> getAPIResponse(MyPkSongAPI.MyPkSongAPIResponse t) {
        // Returns the response's list as is, so a null mList reaches the base class as null.
        return t.mList;
    }
    
    /**
     * Empty subclass; getProviderResponse returns a new one on each call.
     */
    public class Response extends ModelResponse {
    }
}
