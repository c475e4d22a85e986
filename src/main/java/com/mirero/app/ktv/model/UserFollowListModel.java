/*
 * Binds the user-follow list to the shared list model base: it supplies the entity class, builds
 * the network request from a parameter map, and hands the parsed list back unchanged for the base
 * class to use. It reports a cache lifetime of one week. PROJECTIONS and the column index
 * constants belong together: each index is the position of its column name in that array, so a
 * cursor built from PROJECTIONS can be read by these indexes.
 */
package com.mirero.app.ktv.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mirero.app.ktv.dao.UserFollowInfo;
import com.mirero.app.ktv.model.columns.UserFollowInfoColumns;
import com.mirero.app.ktv.model.net.UserFollowListAPI;
import com.mirero.sdk.model.ListAbstractModel;
import com.mirero.sdk.model.ModelResponse;

import de.greenrobot.dao.AbstractDaoMaster;

import java.util.List;
import java.util.Map;

public class UserFollowListModel extends ListAbstractModel<UserFollowInfo,
        UserFollowListAPI, UserFollowListAPI.UserFollowListAPIResponse>
         implements UserFollowInfoColumns {

    /**
     * Seven days in milliseconds: 60 * 60 * 24 * 7 * 1000 = 604,800,000, computed with long
     * literals throughout.
     */
    public static final long sDefaultCacheExpiredTime = 60l * 60l * 24l * 7l * 1000l;

    public static final String sDefaultUrl = "userfollow";

    public static final String[] PROJECTIONS = new String[]{
        "_id", "Uid", "PicName", "Nick", "Sex", "Grade", "Type", "IsFan", "Score", "CreateTime",
    };

    /**
     * Index 0 is _id, so the field indexes start at 1; adding or reordering PROJECTIONS entries
     * means shifting these constants to match.
     */
    public static final int mUidColumnIndex = 1;

    public static final int mPicNameColumnIndex = 2;

    public static final int mNickColumnIndex = 3;

    public static final int mSexColumnIndex = 4;

    public static final int mGradeColumnIndex = 5;

    public static final int mTypeColumnIndex = 6;

    public static final int mIsFanColumnIndex = 7;

    public static final int mScoreColumnIndex = 8;

    public static final int mCreateTimeColumnIndex = 9;

    public class Response extends ModelResponse {
    }

    public static final String VCOLUMN_UID = "uid";

    public UserFollowListModel(final Context context, final SQLiteDatabase db,
            final AbstractDaoMaster daoMaster) {
        super(context, db, daoMaster);
    }

    @Override
    protected ModelResponse getProviderResponse() {
        return new Response();
    }

    @Override
    protected long getCacheExpiredTime() {
        return sDefaultCacheExpiredTime;
    }

    @Override
    protected Class<UserFollowInfo> getDAOModelClassName() {
        return UserFollowInfo.class;
    }

    @Override
    protected UserFollowListAPI newAPIInstance(final Map<String, Object> params) {
        return new UserFollowListAPI(params);
    }

    @Override
    protected List<UserFollowInfo> getAPIResponse(
            UserFollowListAPI.UserFollowListAPIResponse apiResponse) {
        return apiResponse.mList;
    }

    @Override
    public int delete(String where, String[] selectionArgs) {
        return super.delete(where, selectionArgs);
    }
}
