/*
 * Adapts the hot song list to AbstractTuneModel by supplying the DAO entity class, a factory for
 * the hot tune API, the extraction of the list from its response, an empty response type, and a
 * one-day cache lifetime.
 */
package com.mirero.app.ktv.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mirero.app.ktv.dao.HotSongInfo;
import com.mirero.app.ktv.model.net.GetHotTuneListAPI;
import com.mirero.sdk.model.ModelResponse;

import de.greenrobot.dao.AbstractDaoMaster;

import java.util.List;
import java.util.Map;

public class HotSongModel extends
        AbstractTuneModel<HotSongInfo, GetHotTuneListAPI, GetHotTuneListAPI.GetHotTuneListAPIResponse> {
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, which fits in int arithmetic before it is widened to
     * long.
     */
    public static final long sDefaultCacheExpiredTime = 1 * 24 * 60 * 60 * 1000;

    public static final String sDefaultUrl = "hottuneinfos";

    public HotSongModel(Context context, SQLiteDatabase db,
            AbstractDaoMaster master) {
        super(context, db, master);
    }

    @Override
    protected Class<HotSongInfo> getDAOModelClassName() {
        return HotSongInfo.class;
    }

    @Override
    protected GetHotTuneListAPI newAPIInstance(Map<String, Object> params) {
        return new GetHotTuneListAPI(params);
    }

    @Override
    protected List<HotSongInfo> getAPIResponse(
            GetHotTuneListAPI.GetHotTuneListAPIResponse response) {
        // Returns the response's list field as it is, without filtering.
        return response.mList;
    }

    @Override
    protected ModelResponse getProviderResponse() {
        return new Response();
    }

    @Override
    protected long getCacheExpiredTime() {
        return sDefaultCacheExpiredTime;
    }

    /**
     * Empty marker type; getProviderResponse returns a new instance on every call.
     */
    public class Response extends ModelResponse {
    }
}
