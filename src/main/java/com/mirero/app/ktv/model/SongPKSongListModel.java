/*
 * The list model for song PK entries, built on the song list base class. Its hooks give the
 * SongPKSong row class, build the API from the parameter map, supply a model-specific response and
 * set a five-minute cache lifetime. Each converted response also saves the paging cursor and the
 * current time in the global preferences before its list is returned.
 */
package com.mirero.app.ktv.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mirero.app.ktv.dao.SongPKSong;
import com.mirero.app.ktv.model.columns.SongPKSongColumns;
import com.mirero.app.ktv.model.net.GetSongPKSongListAPI;
import com.mirero.sdk.model.ModelResponse;

import de.greenrobot.dao.AbstractDaoMaster;

import java.util.List;
import java.util.Map;

public class SongPKSongListModel
        extends SongListModel<SongPKSong, GetSongPKSongListAPI, GetSongPKSongListAPI.GetSongPKSongListAPIResponse>
        implements SongPKSongColumns
{
    public final static String sDefaultUrl = "pklist";

    public final static String VCOLUMN_TYPE = "type";

    /**
     * 300 * 1000 = 300,000 milliseconds, five minutes, the same as the choose-song list.
     */
    public static final long sDefaultCacheExpiredTime = 300 * 1000;

    public class Response extends ModelResponse
    {
    }

    public SongPKSongListModel(Context context,
            SQLiteDatabase sqLiteDatabase, AbstractDaoMaster daoMaster)
    {
        super(context, sqLiteDatabase, daoMaster);
    }

    protected Class<SongPKSong> getDAOModelClassName()
    {
        return SongPKSong.class;
    }

    protected GetSongPKSongListAPI newAPIInstance(
            Map<String, Object> paramsMap)
    {
        return new GetSongPKSongListAPI(paramsMap);
    }

    protected List<SongPKSong> getAPIResponse(
            GetSongPKSongListAPI.GetSongPKSongListAPIResponse response)
    {
        // The server's cursor is stored so it survives past this response. The shared
        // "update_time" key is also written by SongPKChooseSongListModel, so the last writer wins.
        GlobalModel.getInst().mPrefs.edit()
                .putInt("cursor", response.mCursor)
                .putLong("update_time", System.currentTimeMillis())
                .commit();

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
