/*
 * Builds the list of songs being sung in KTV rooms on the song list base class. getAPIResponse
 * joins two parallel server lists into Singing rows: the Song at index i and the KtvRoom at the
 * same index. Comments and singer are packed into storable form by the boxing utilities. The other
 * hooks supply the row class, the API built from the parameter map, a model-specific response and
 * a three-minute cache lifetime.
 */
package com.mirero.app.ktv.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mirero.app.ktv.dao.Singing;
import com.mirero.app.ktv.model.columns.SingColumns;
import com.mirero.app.ktv.model.net.GetKTVSongsAPI;
import com.mirero.app.ktv.model.utils.CommentBoxingUtils;
import com.mirero.app.ktv.model.utils.UserBoxingUtils;
import com.mirero.sdk.model.ModelResponse;

import de.greenrobot.dao.AbstractDaoMaster;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SingingListModel
        extends
        SongListModel<Singing, GetKTVSongsAPI, GetKTVSongsAPI.GetKTVSongsAPIResponse>
        implements
        SingColumns
{
    public final static String sDefaultUrl = "getktvsongs";

    public final static String VCOLUMN_COMMENT_LENGTH = "commentlen";

    public final static String VCOLUMN_KTV_ID = "kiid";

    public final static String VCOLUMN_KTV_ROOM_ID = "krid";

    /**
     * 3 * 60 * 1000 = 180,000 milliseconds, three minutes, a much shorter lifetime than the
     * one-day lists.
     */
    public static final long sDefaultCacheExpiredTime = 3 * 60 * 1000;

    public class Response
            extends
            ModelResponse
    {
    }

    public SingingListModel(Context context, SQLiteDatabase sqLiteDatabase,
            AbstractDaoMaster daoMaster)
    {
        super(context, sqLiteDatabase, daoMaster);
    }

    @Override
    protected long getCacheExpiredTime()
    {
        return sDefaultCacheExpiredTime;
    }

    @Override
    protected ModelResponse getProviderResponse()
    {
        return new Response();
    }

    @Override
    protected Class<Singing> getDAOModelClassName()
    {
        return Singing.class;
    }

    @Override
    protected GetKTVSongsAPI newAPIInstance(Map<String, Object> paramsMap)
    {
        return new GetKTVSongsAPI(paramsMap);
    }

    @Override
    protected List<Singing> getAPIResponse(
            GetKTVSongsAPI.GetKTVSongsAPIResponse response)
    {
        // Builds a new list rather than reusing the response's lists, because each row merges data
        // from two sources.
        List<Singing> list = new ArrayList<Singing>();

        // The loop is bounded by songList alone and indexes ktvRoomList with the same i. The room
        // list must therefore be at least as long: with 3 songs and 2 rooms, get(2) throws
        // IndexOutOfBoundsException.
        for (int i = 0; i < response.songList.size(); ++i)
        {
            Singing song = new Singing();
            Song songInfo = response.songList.get(i);
            KtvRoom ktvInfo = response.ktvRoomList.get(i);

            song.setSongId(songInfo.mId);
            song.setSongName(songInfo.mName);
            song.setSongUri(songInfo.mUri);
            song.setSongDuration(songInfo.mDuration);
            song.setLyricId(songInfo.mLyricId);
            song.setLyricUri(songInfo.mLyricUri);
            song.setArtist(songInfo.mArtist);
            song.setCommentCount(songInfo.mCommentCount);
            // Comments and singer are objects, so they are packed into the row's storable form.
            // Song.convert(Song) packs a TopSong the same way.
            song.setCommentContent(CommentBoxingUtils
                    .boxing(songInfo.mComments));
            song.setEnjoyCount(songInfo.mEnjoyedCount);
            song.setLikeCount(songInfo.mLikedCount);
            song.setShareCount(songInfo.mSharedCount);
            song.setIsFavoriteByMe(songInfo.isFavoriteByMe());
            song.setSingerInfo(UserBoxingUtils.boxing(songInfo.getSinger()));

            // mSingTime is already in milliseconds, because Song's JSON constructor multiplies the
            // server's seconds by 1000.
            song.setSingTime(songInfo.mSingTime);
            song.setUserId(songInfo.mUserId);
            song.setSongScore(songInfo.mScore);

            song.setKtvRoomId(ktvInfo.getKtvRoomid());
            song.setKtvRoomName(ktvInfo.getName());
            song.setKtvId(ktvInfo.getKtvid());
            song.setKtvName(ktvInfo.getKtvName());

            song.setKtvRoomType(ktvInfo.getType());

            // Each row is stamped with the conversion time, so rows from one response carry nearly
            // equal values.
            song.setCreateTime(System.currentTimeMillis());

            list.add(song);
        }

        return list;
    }
}
