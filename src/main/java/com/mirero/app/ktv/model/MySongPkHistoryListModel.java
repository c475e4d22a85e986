/*
 * Serves the user's PK history list through ListAbstractModel, which asks this class for the
 * entity class, a MySongPkHistoryAPI built from parameters and the cache lifetime. The API
 * response already holds MyPkHistory entities, so no per-field conversion is done.
 */
package com.mirero.app.ktv.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mirero.app.ktv.dao.MyPkHistory;
import com.mirero.app.ktv.model.columns.MyPkHistoryColumns;
import com.mirero.app.ktv.model.net.MySongPkHistoryAPI;
import com.mirero.sdk.model.ListAbstractModel;
import com.mirero.sdk.model.ModelResponse;

import de.greenrobot.dao.AbstractDaoMaster;

import java.util.List;
import java.util.Map;

public class MySongPkHistoryListModel extends
        ListAbstractModel<MyPkHistory, MySongPkHistoryAPI, MySongPkHistoryAPI.MySongPkHistoryResponse> implements
        MyPkHistoryColumns {
    public static final String sDefaultUrl = "userpawnlist";
    /**
     * Names for the user id and ordering values, kept beside the MyPkHistoryColumns constants this
     * class inherits.
     */
    public static final String VCOLUMN_USER_ID = "uid";
    public static final String VCOLUMN_QUERY_ORDER = "order";

    /**
     * Five minutes: 5 × 60 × 1000 = 300000 ms, returned by getCacheExpiredTime.
     */
    public static final long sDefaultCacheExpiredTime = 5 * 60 * 1000L;

    public MySongPkHistoryListModel(final Context context, final SQLiteDatabase db,
            final AbstractDaoMaster daoMaster) {
        super(context, db, daoMaster);
    }

    @Override
    protected ModelResponse getProviderResponse() {
        return new Response();
    }

    @Override
    protected Class<MyPkHistory> getDAOModelClassName() {
        return MyPkHistory.class;
    }

    @Override
    protected MySongPkHistoryAPI newAPIInstance(Map<String, Object> params) {
        return new MySongPkHistoryAPI(params);
    }

    @Override
    protected List<MyPkHistory> getAPIResponse(MySongPkHistoryAPI.MySongPkHistoryResponse response) {
        // Returns the response's own list, so any change made to it is also seen through the
        // response.
        return response.mList;
    }

    @Override
    protected long getCacheExpiredTime() {
        return sDefaultCacheExpiredTime;
    }

    public class Response extends ModelResponse {
    }
}
