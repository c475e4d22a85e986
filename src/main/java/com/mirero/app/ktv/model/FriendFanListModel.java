/*
 * Supplies the fan list type settings to ListAbstractModel: the DAO entity class, a seven-day
 * cache lifetime, how to build the request API from extra parameters, and how to pull the list out
 * of its response. The base class does the loading, caching and storage. PROJECTIONS and the index
 * constants describe cursor columns, and the two must stay in the same order.
 */
package com.mirero.app.ktv.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mirero.app.ktv.dao.FriendFanInfo;
import com.mirero.app.ktv.model.columns.FriendFanInfoColumns;
import com.mirero.app.ktv.model.net.FriendFanListAPI;
import com.mirero.sdk.model.ListAbstractModel;
import com.mirero.sdk.model.ModelResponse;

import de.greenrobot.dao.AbstractDaoMaster;

import java.util.List;
import java.util.Map;

public class FriendFanListModel
        extends
        ListAbstractModel<FriendFanInfo, FriendFanListAPI, FriendFanListAPI.FriendFanListAPIResponse>
        implements FriendFanInfoColumns {

    public final static String VCOLUMN_UID = "uid";

    /**
     * 604800*1000 = 604,800,000 ms, which is seven days and still fits in an int before it is
     * widened to long.
     */
    public static final long sDefaultCacheExpiredTime = 604800*1000;

    public final static String sDefaultUrl = "friendfan";

    /**
     * Column 0 is _id, so the named columns start at index 1.
     */
    public static final String[] PROJECTIONS = new String[] { "_id",
            "Uid", "PicName", "Nick",
            "Sex", "Grade", "Type",
            "IsFollowed", "CreateTime" };


    /**
     * Each index is one past the previous, from Uid at 1 to CreateTime at 8, matching PROJECTIONS;
     * reordering that array means updating these.
     */
    public static final int mUidColumnIndex = 1;
    public static final int mPicNameColumnIndex = mUidColumnIndex + 1;
    public static final int mNickColumnIndex = mPicNameColumnIndex + 1;
    public static final int mSexColumnIndex = mNickColumnIndex + 1;
    public static final int mGradeColumnIndex = mSexColumnIndex + 1;
    public static final int mTypeColumnIndex = mGradeColumnIndex + 1;
    public static final int mIsFollowedColumnIndex = mTypeColumnIndex + 1;
    public static final int mCreateTimeColumnIndex = mIsFollowedColumnIndex + 1;

    public FriendFanListModel(Context context, SQLiteDatabase db, AbstractDaoMaster aWcrmUserDaoMaster) {
        super(context, db, aWcrmUserDaoMaster);
    }

    @Override
    protected long getCacheExpiredTime() {
        return sDefaultCacheExpiredTime;
    }

    @Override
    protected Class<FriendFanInfo> getDAOModelClassName() {
        return FriendFanInfo.class;
    }

    @Override
    protected ModelResponse getProviderResponse() {
        return new Response();
    }

    @Override
    protected FriendFanListAPI newAPIInstance(Map<String, Object> extra) {
        return new FriendFanListAPI(extra);
    }

    @Override
    protected List<FriendFanInfo> getAPIResponse(FriendFanListAPI.FriendFanListAPIResponse response) {
        return response.mList;
    }

    /**
     * An empty ModelResponse subclass, returned by getProviderResponse so that results carry this
     * model's own type.
     */
    @SuppressWarnings("serial")
    public class Response extends ModelResponse {

    }
}
