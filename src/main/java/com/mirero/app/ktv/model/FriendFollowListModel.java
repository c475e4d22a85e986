/*
 * Supplies the follow list type settings to ListAbstractModel: the DAO entity class, a seven-day
 * cache lifetime, request construction from extra parameters, and list extraction from the
 * response. The base class does the loading and storage. It has the same column layout as the fan
 * list model, and the index constants must follow PROJECTIONS order.
 */
package com.mirero.app.ktv.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mirero.app.ktv.dao.FriendFollowInfo;
import com.mirero.app.ktv.model.columns.FriendFollowInfoColumns;
import com.mirero.app.ktv.model.net.FriendFollowListAPI;
import com.mirero.sdk.model.ListAbstractModel;
import com.mirero.sdk.model.ModelResponse;

import de.greenrobot.dao.AbstractDaoMaster;

import java.util.List;
import java.util.Map;

public class FriendFollowListModel extends
        ListAbstractModel<FriendFollowInfo, FriendFollowListAPI, FriendFollowListAPI.FriendFollowListAPIResponse>
        implements FriendFollowInfoColumns {

    public final static String VCOLUMN_UID = "uid";

    /**
     * 604,800,000 ms, which is seven days.
     */
    public static final long sDefaultCacheExpiredTime = 604800*1000;

    public final static String sDefaultUrl = "friendfollow";

    /**
     * Entry 0 is _id, which is why mUidColumnIndex starts at 1.
     */
    public static final String[] PROJECTIONS = new String[] { "_id",
            "Uid", "PicName", "Nick",
            "Sex", "Grade", "Type",
            "IsFollowed", "CreateTime" };
    
    /**
     * Indices run from 1 to 8 in PROJECTIONS order; mIsFanColumnIndex is 7, which is the
     * IsFollowed entry in that array.
     */
    public static final int mUidColumnIndex = 1;
    public static final int mPicNameColumnIndex = mUidColumnIndex + 1;
    public static final int mNickColumnIndex = mPicNameColumnIndex + 1;
    public static final int mSexColumnIndex = mNickColumnIndex + 1;
    public static final int mGradeColumnIndex = mSexColumnIndex + 1;
    public static final int mTypeColumnIndex = mGradeColumnIndex + 1;
    public static final int mIsFanColumnIndex = mTypeColumnIndex + 1;
    public static final int mCreateTimeColumnIndex = mIsFanColumnIndex + 1;

    public FriendFollowListModel(Context context, SQLiteDatabase db, AbstractDaoMaster aWcrmUserDaoMaster) {
        super(context, db, aWcrmUserDaoMaster);
    }

    @Override
    protected long getCacheExpiredTime() {
        return sDefaultCacheExpiredTime;
    }

    @Override
    protected Class<FriendFollowInfo> getDAOModelClassName() {
        return FriendFollowInfo.class;
    }

    @Override
    protected ModelResponse getProviderResponse() {
        return new Response();
    }

    @Override
    protected FriendFollowListAPI newAPIInstance(Map<String, Object> extra) {
        return new FriendFollowListAPI(extra);
    }

    @Override
    protected List<FriendFollowInfo> getAPIResponse(FriendFollowListAPI.FriendFollowListAPIResponse response) {
        return response.mList;
    }

    @SuppressWarnings("serial")
    public class Response extends ModelResponse {

    }

    /**
     * Only delegates to the base implementation, so deletes behave exactly as in
     * ListAbstractModel.
     */
    @Override
    public int delete(String where, String[] selectionArgs) {
        return super.delete(where, selectionArgs);
    }
}
