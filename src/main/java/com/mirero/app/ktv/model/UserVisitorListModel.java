/*
 * Binds the user-visitor list to the shared list model base. It passes the parsed API list through
 * unchanged and reports a one-second cache expiry, far shorter than the week used by the follow
 * list.
 */
package com.mirero.app.ktv.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mirero.app.ktv.dao.UserVisitorInfo;
import com.mirero.app.ktv.model.columns.UserVisitorInfoColumns;
import com.mirero.app.ktv.model.net.UserVisitorListAPI;
import com.mirero.sdk.model.ListAbstractModel;
import com.mirero.sdk.model.ModelResponse;

import de.greenrobot.dao.AbstractDaoMaster;

import java.util.List;
import java.util.Map;

public class UserVisitorListModel extends ListAbstractModel<UserVisitorInfo,
        UserVisitorListAPI, UserVisitorListAPI.UserVisitorListAPIResponse>
         implements UserVisitorInfoColumns {

    /**
     * 1000 ms, which is one second.
     */
    public static final long sDefaultCacheExpiredTime = 1000;

    public static final String sDefaultUrl = "uservisitor";

    public class Response extends ModelResponse {
    }

    public UserVisitorListModel(final Context context, final SQLiteDatabase db,
            final AbstractDaoMaster daoMaster) {
        super(context, db, daoMaster);
    }

    @Override
    protected Class<UserVisitorInfo> getDAOModelClassName() {
        return UserVisitorInfo.class;
    }

    @Override
    protected UserVisitorListAPI newAPIInstance(final Map<String, Object> params) {
        return new UserVisitorListAPI(params);
    }

    @Override
    protected List<UserVisitorInfo> getAPIResponse(
            UserVisitorListAPI.UserVisitorListAPIResponse apiResponse) {
        // The response list is returned as is, so the base class receives exactly the entities the
        // API parsed.
        return apiResponse.mList;
    }

    @Override
    protected ModelResponse getProviderResponse() {
        return new Response();
    }

    @Override
    protected long getCacheExpiredTime() {
        return sDefaultCacheExpiredTime;
    }
}
