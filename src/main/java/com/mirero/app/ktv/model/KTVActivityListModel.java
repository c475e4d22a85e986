/*
 * Fits KTV activities into ListAbstractModel: the API factory, the extraction of the list from its
 * response, the entity class and a one-day cache lifetime. It adds two static helpers.
 * updateKTVActivity sends a content provider update for this model's URI, filtered by the closest
 * KTV's id. hasKTVActivity opens the cache database directly to see whether any activity rows
 * exist.
 */
package com.mirero.app.ktv.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mirero.app.ktv.dao.DaoMaster;
import com.mirero.app.ktv.dao.DaoSession;
import com.mirero.app.ktv.dao.KTVActivity;
import com.mirero.app.ktv.dao.KTVActivityDao;
import com.mirero.app.ktv.model.columns.KTVActivityColumns;
import com.mirero.app.ktv.model.net.KTVAdvertiseAPI;
import com.mirero.app.ktv.provider.DataProvider;
import com.mirero.sdk.model.ListAbstractModel;
import com.mirero.sdk.model.ModelResponse;

import de.greenrobot.dao.AbstractDaoMaster;

import java.util.List;
import java.util.Map;

public class KTVActivityListModel extends
        ListAbstractModel<KTVActivity, KTVAdvertiseAPI, KTVAdvertiseAPI.KTVAdvertiseAPIResponse>
        implements KTVActivityColumns {

    /**
     * Column name used in the selection built by updateKTVActivity.
     */
    public static final String VCOLUMN_KTV_ID = "kiid";

    /**
     * One day: 86,400,000 ms.
     */
    public static final long sDefaultCacheExpiredTime = 1 * 24 * 60 * 60 * 1000;

    public static final String sDefaultUrl = "ktvactivity";

    public KTVActivityListModel(Context context, SQLiteDatabase db,
            AbstractDaoMaster master) {
        super(context, db, master);
    }

    @Override
    protected long getCacheExpiredTime() {
        return sDefaultCacheExpiredTime;
    }

    @Override
    protected ModelResponse getProviderResponse() {
        return new Response();
    }

    @Override
    protected Class<KTVActivity> getDAOModelClassName() {
        return KTVActivity.class;
    }

    @Override
    protected KTVAdvertiseAPI newAPIInstance(Map<String, Object> params) {
        return new KTVAdvertiseAPI(params);
    }

    @Override
    protected List<KTVActivity> getAPIResponse(
            KTVAdvertiseAPI.KTVAdvertiseAPIResponse response) {
        return response.mList;
    }

    /**
     * Issues an update for the closest KTV's activities so that observers of
     * this model get notified.
     */
    public static void updateKTVActivity(Context context) {
        StringBuffer selection = new StringBuffer();
        selection.append(VCOLUMN_KTV_ID);
        selection.append(" =?");

        String[] selectionArgs = new String[] { Integer.toString(GlobalModel
                .getInst().mClosestKTVModel.mClosestKTV.getKtvId()) };

        context.getContentResolver().update(
                DataProvider.getUri(KTVActivityListModel.class, false), null,
                selection.toString(), selectionArgs);
    }

    /**
     * check if KTVActivity table has any rows
     */
    public static boolean hasKTVActivity(Context context) {
        boolean hasActivity = false;

        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context,
                "wandaktv_cache.db", null);
        try {
            final DaoMaster master = new DaoMaster(helper.getWritableDatabase());
            final DaoSession session = master.newSession();
            final KTVActivityDao dao = session.getKTVActivityDao();
            // True when loadAll returns at least one row.
            hasActivity = !dao.loadAll().isEmpty();
        } catch (Exception e) {
        } finally {
            helper.close();
        }

        return hasActivity;
    }

    /**
     * Empty marker type returned by getProviderResponse.
     */
    public class Response extends ModelResponse {
    }
}
