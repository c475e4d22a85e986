/*
 * Fits the KTV info list into ListAbstractModel: KTVInfo as the entity class, a factory for the
 * KTV info list API, the extraction of the list from its response, an empty response type, and a
 * seven-day cache lifetime. All fetching, caching and storage logic lives in the base class.
 */
package com.mirero.app.ktv.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mirero.app.ktv.dao.KTVInfo;
import com.mirero.app.ktv.model.columns.KTVInfoColumns;
import com.mirero.app.ktv.model.net.KTVInfoListAPI;
import com.mirero.sdk.model.ListAbstractModel;
import com.mirero.sdk.model.ModelResponse;

import de.greenrobot.dao.AbstractDaoMaster;

import java.util.List;
import java.util.Map;

public class KTVListModel extends
        ListAbstractModel<KTVInfo, KTVInfoListAPI, KTVInfoListAPI.KtvInfoListAPIResponse> implements KTVInfoColumns {

    /**
     * 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms. This is computed in int arithmetic and stays below
     * the int maximum of 2,147,483,647.
     */
    public static final long sDefaultCacheExpiredTime = 7 * 24 * 60 * 60 * 1000;

    public static final String sDefaultUrl = "ktvinfos";

    public KTVListModel(Context context, SQLiteDatabase db, AbstractDaoMaster master) {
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
    protected Class<KTVInfo> getDAOModelClassName() {
        return KTVInfo.class;
    }

    @Override
    protected KTVInfoListAPI newAPIInstance(Map<String, Object> params) {
        return new KTVInfoListAPI(params);
    }

    @Override
    protected List<KTVInfo> getAPIResponse(KTVInfoListAPI.KtvInfoListAPIResponse response) {
        // Returns the response's list field as it is.
        return response.mList;
    }

    /**
     * Empty marker type; a new instance is created on each getProviderResponse call.
     */
    public class Response extends ModelResponse {
    }

}
