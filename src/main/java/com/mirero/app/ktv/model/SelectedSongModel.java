/*
 * Connects selected-song records to the tune model base class through overridden hooks. The hooks
 * name SelectedSongInfo as the stored row type and build a GetSelectedTunesAPI from the request
 * parameter map. The response's mList is handed back unchanged as the rows, alongside a per-model
 * response object and a one-day cache lifetime.
 */
package com.mirero.app.ktv.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mirero.app.ktv.dao.SelectedSongInfo;
import com.mirero.app.ktv.model.net.GetSelectedTunesAPI;
import com.mirero.sdk.model.ModelResponse;

import de.greenrobot.dao.AbstractDaoMaster;

import java.util.List;
import java.util.Map;

public class SelectedSongModel
        extends
        AbstractTuneModel<SelectedSongInfo, GetSelectedTunesAPI, GetSelectedTunesAPI.GetSelectedTunesAPIResponse>
{

    public final static String sDefaultUrl = "selectedtuneinfo";

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000, which is one day in milliseconds; getCacheExpiredTime
     * returns it.
     */
    public static final long sDefaultCacheExpiredTime = 24 * 60 * 60 * 1000;

    /**
     * An empty subtype, so this model's provider responses can be told apart by type.
     */
    public class Response
            extends ModelResponse
    {
    }

    public SelectedSongModel(Context context, SQLiteDatabase sqLiteDatabase,
            AbstractDaoMaster daoMaster)
    {
        super(context, sqLiteDatabase, daoMaster);
    }

    @Override
    protected Class<SelectedSongInfo> getDAOModelClassName()
    {
        return SelectedSongInfo.class;
    }

    @Override
    protected GetSelectedTunesAPI newAPIInstance(Map<String, Object> paramsMap)
    {
        return new GetSelectedTunesAPI(paramsMap);
    }

    @Override
    protected List<SelectedSongInfo> getAPIResponse(
            GetSelectedTunesAPI.GetSelectedTunesAPIResponse response)
    {
        // No conversion is done: the API response already holds SelectedSongInfo rows.
        return response.mList;
    }

    @Override
    protected ModelResponse getProviderResponse()
    {

        return new Response();
    }

    @Override
    protected long getCacheExpiredTime()
    {
        return sDefaultCacheExpiredTime;
    }

}
