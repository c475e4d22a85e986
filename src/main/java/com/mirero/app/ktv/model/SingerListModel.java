/*
 * Plugs singer lists into the generic list model through overridden hooks. The hooks name Singer
 * as the stored row type, build a KTVSingerListAPI from the request parameter map, return the
 * response's mList as rows, and set a one-day cache lifetime. The column names come from the
 * SingerColumns interface it implements.
 */
package com.mirero.app.ktv.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mirero.app.ktv.dao.Singer;
import com.mirero.app.ktv.model.columns.SingerColumns;
import com.mirero.app.ktv.model.net.KTVSingerListAPI;
import com.mirero.sdk.model.ListAbstractModel;
import com.mirero.sdk.model.ModelResponse;

import de.greenrobot.dao.AbstractDaoMaster;

import java.util.List;
import java.util.Map;

public class SingerListModel
        extends
        ListAbstractModel<Singer, KTVSingerListAPI, KTVSingerListAPI.KTVSingerListAPIResponse>
        implements
        SingerColumns
{
    public final static String sDefaultUrl = "singerlist";

    public final static String VCOLUMN_TYPE = "type";

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 milliseconds, one day, returned by getCacheExpiredTime.
     */
    public static final long sDefaultCacheExpiredTime = 24 * 60 * 60 * 1000;

    public class Response
            extends
            ModelResponse
    {
    }

    public SingerListModel(Context context, SQLiteDatabase sqLiteDatabase,
            AbstractDaoMaster daoMaster)
    {
        super(context, sqLiteDatabase, daoMaster);
    }

    @Override
    protected Class<Singer> getDAOModelClassName()
    {
        return Singer.class;
    }

    @Override
    protected KTVSingerListAPI newAPIInstance(Map<String, Object> paramsMap)
    {
        return new KTVSingerListAPI(paramsMap);
    }

    @Override
    protected List<Singer> getAPIResponse(KTVSingerListAPI.KTVSingerListAPIResponse response)
    {
        // The response list is already typed as Singer, so it is returned as it is, with no
        // copying or mapping.
        return response.mList;
    }

    @Override
    protected ModelResponse getProviderResponse()
    {
        // A new instance on each call, so no response object is shared between requests.
        return new Response();
    }

    @Override
    protected long getCacheExpiredTime()
    {
        return sDefaultCacheExpiredTime;
    }
}
