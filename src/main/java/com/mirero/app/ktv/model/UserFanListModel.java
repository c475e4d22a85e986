/*
 * Configures a list model of UserFanInfo rows loaded through UserFanListAPI. It supplies the
 * parent class's hooks for the entity class, API construction from the query map, extraction of
 * the response list and the cache lifetime. It defines no custom cursor. Instead it publishes the
 * column names in PROJECTIONS and the index constants that go with them.
 */
package com.mirero.app.ktv.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mirero.app.ktv.dao.UserFanInfo;
import com.mirero.app.ktv.model.columns.UserFanInfoColumns;
import com.mirero.app.ktv.model.net.UserFanListAPI;
import com.mirero.sdk.model.ListAbstractModel;
import com.mirero.sdk.model.ModelResponse;

import de.greenrobot.dao.AbstractDaoMaster;

import java.util.List;
import java.util.Map;

public class UserFanListModel extends ListAbstractModel<UserFanInfo, UserFanListAPI, UserFanListAPI.UserFanListAPIResponse> implements UserFanInfoColumns {
    /**
     * 1000 milliseconds, a one-second lifetime and the shortest of the models here.
     */
    public static final long sDefaultCacheExpiredTime = 1000;
    public static final String sDefaultUrl = "userfan";
    public static final String VCOLUMN_UID = "uid";
    
    /**
     * Each index is the position of its name in PROJECTIONS: "_id" at 0, "Uid" at 1 and so on to
     * "CreateTime" at 9. Edit the indexes and the array together.
     */
    public static final int   mUidColumnIndex = 1;
    public static final int   mPicNameColumnIndex = 2;
    public static final int   mNickColumnIndex = 3;
    public static final int   mSexColumnIndex = 4;
    public static final int   mGradeColumnIndex = 5;
    public static final int   mTypeColumnIndex = 6;
    public static final int   mIsFollowedColumnIndex = 7;
    public static final int   mScoreColumnIndex = 8;
    public static final int   mCreateTimeColumnIndex = 9;

    public static final String[] PROJECTIONS = {
            "_id", "Uid", "PicName", "Nick", "Sex", "Grade",
            "Type", "IsFollowed", "Score", "CreateTime",
    };

    @Override
    protected long getCacheExpiredTime() {
        return sDefaultCacheExpiredTime;
    }
    
    @Override
    protected ModelResponse getProviderResponse() {
        return new Response();
    }
    
    public UserFanListModel(Context context, SQLiteDatabase db, AbstractDaoMaster daoMaster) {
        super(context, db, daoMaster);
    }
    
    @Override
    protected Class<UserFanInfo> getDAOModelClassName() {
        return UserFanInfo.class;
    }
    
    @Override
    protected UserFanListAPI newAPIInstance(Map<String, Object> query) {
        return new UserFanListAPI(query);
    }
    
    @Override
    protected List<UserFanInfo> getAPIResponse(UserFanListAPI.UserFanListAPIResponse t) {
        // Passes the response's list through unchanged, including null.
        return t.mList;
    }
    
    /**
     * Empty subclass; getProviderResponse returns a new one on each call.
     */
    public class Response extends ModelResponse {
    }
}
