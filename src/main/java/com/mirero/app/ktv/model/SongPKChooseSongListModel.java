/*
 * The list model for songs offered in the song PK choosing screen. Its hooks supply the
 * SongPKChooseSong row class, an API built from the parameter map, a model-specific response and a
 * five-minute cache lifetime. Converting a response also writes the availability flag and the
 * current time into the global preferences. That write happens as a side effect before the list is
 * returned.
 */
package com.mirero.app.ktv.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mirero.app.ktv.dao.SongPKChooseSong;
import com.mirero.app.ktv.model.columns.SongPKChooseSongColumns;
import com.mirero.app.ktv.model.net.GetSongPKChooseSongListAPI;
import com.mirero.sdk.model.ModelResponse;

import de.greenrobot.dao.AbstractDaoMaster;

import java.util.List;
import java.util.Map;

public class SongPKChooseSongListModel
        extends SongListModel<SongPKChooseSong, GetSongPKChooseSongListAPI, GetSongPKChooseSongListAPI.GetSongPKChooseSongListAPIResponse>
    implements SongPKChooseSongColumns
{
    public final static String sDefaultUrl = "choosepksonglist";

    public final static String VCOLUMN_USER_ID = "uid";
    public final static String VCOLUMN_SONG_ID = "sid";

    /**
     * 300 * 1000 = 300,000 milliseconds, five minutes.
     */
    public static final long sDefaultCacheExpiredTime = 300 * 1000;

    public class Response extends ModelResponse
    {
    }

    public SongPKChooseSongListModel(Context context,
            SQLiteDatabase sqLiteDatabase, AbstractDaoMaster daoMaster)
    {
        super(context, sqLiteDatabase, daoMaster);
    }

    protected Class<SongPKChooseSong> getDAOModelClassName()
    {
        return SongPKChooseSong.class;
    }

    protected GetSongPKChooseSongListAPI newAPIInstance(
            Map<String, Object> paramsMap)
    {
        return new GetSongPKChooseSongListAPI(paramsMap);
    }

    protected List<SongPKChooseSong> getAPIResponse(
            GetSongPKChooseSongListAPI.GetSongPKChooseSongListAPIResponse response)
    {
        // commit() writes synchronously on the calling thread. SongPKSongListModel writes
        // "update_time" into the same preferences object, so that key holds whichever of the two
        // models converted a response last.
        GlobalModel.getInst().mPrefs.edit()
                .putBoolean("is_available_song", response.mAvailableSong)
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
