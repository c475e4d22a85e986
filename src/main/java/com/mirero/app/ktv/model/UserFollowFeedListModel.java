/*
 * Configures a SongListModel of UserFollowFeed entries loaded through UserFollowMessageAPI, with a
 * five-minute cache lifetime. Its overrides give the parent class the entity class, build an API
 * object from each query map, and take the entity list from the response.
 */
package com.mirero.app.ktv.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mirero.app.ktv.dao.UserFollowFeed;
import com.mirero.app.ktv.model.columns.UserFollowFeedColumns;
import com.mirero.app.ktv.model.net.UserFollowMessageAPI;
import com.mirero.sdk.model.ModelResponse;

import de.greenrobot.dao.AbstractDaoMaster;

import java.util.List;
import java.util.Map;

public class UserFollowFeedListModel extends SongListModel<UserFollowFeed, UserFollowMessageAPI, UserFollowMessageAPI.UserFollowMessageAPIResponse> implements UserFollowFeedColumns {
    /**
     * 1000 * 60 * 5 = 300,000 milliseconds, five minutes.
     */
    public static final long sDefaultCacheExpiredTime = 1000 * 60 * 5;
    public static final String sDefaultUrl = "userfollowmessage";
    public static final String VCOLUMN_UID = "uid";
    /**
     * Feed type codes; the value 2 has no named constant here.
     */
    public static final int FEED_TYPE_SHARE = 1;
    public static final int FEED_TYPE_SING  = 3;
    
    @Override
    protected long getCacheExpiredTime() {
        return sDefaultCacheExpiredTime;
    }

    @Override
    protected ModelResponse getProviderResponse() {
        return new Response();
    }

    public UserFollowFeedListModel(Context context, SQLiteDatabase db, AbstractDaoMaster daoMaster) {
        super(context, db, daoMaster);
    }
    
    @Override
    protected Class<UserFollowFeed> getDAOModelClassName() {
        return UserFollowFeed.class;
    }

    @Override
    protected UserFollowMessageAPI newAPIInstance(Map<String, Object> query) {
        return new UserFollowMessageAPI(query);
    }
    
    @Override
    protected List<UserFollowFeed> getAPIResponse(UserFollowMessageAPI.UserFollowMessageAPIResponse t) {
        // Returns the response's list as is, so a null mList passes through as null.
        return t.mList;
    }
    
    /**
     * Empty subclass; getProviderResponse returns a new one on each call.
     */
    public class Response extends ModelResponse {
    }
}
