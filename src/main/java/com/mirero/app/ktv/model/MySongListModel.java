/*
 * Turns the user sing-song list API response into MySong entities for AbstractSongListModel. That
 * base class runs the request flow and asks this class for the entity class, the API built from
 * parameters and the response-to-entity conversion.
 */
package com.mirero.app.ktv.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mirero.app.ktv.dao.MySong;
import com.mirero.app.ktv.model.net.UserSingSongListAPI;
import com.mirero.app.ktv.model.utils.CommentBoxingUtils;
import com.mirero.app.ktv.model.utils.UserBoxingUtils;
import com.mirero.sdk.model.ModelResponse;

import de.greenrobot.dao.AbstractDaoMaster;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MySongListModel extends
        AbstractSongListModel<MySong, UserSingSongListAPI, UserSingSongListAPI.UserSingSongListAPIResponse> {
    /**
     * 300000 ms, which is five minutes.
     */
    public static final long sDefaultCacheExpiredTime = 300000L;
    public static final String sDefaultUrl = "mysingsongs";

    public MySongListModel(final Context context, final SQLiteDatabase db,
            final AbstractDaoMaster daoMaster) {
        super(context, db, daoMaster);
    }

    @Override
    protected ModelResponse getProviderResponse() {
        return new Response();
    }

    @Override
    protected Class<MySong> getDAOModelClassName() {
        return MySong.class;
    }

    @Override
    protected UserSingSongListAPI newAPIInstance(Map<String, Object> params) {
        return new UserSingSongListAPI(params);
    }

    @Override
    protected List<MySong> getAPIResponse(UserSingSongListAPI.UserSingSongListAPIResponse response) {
        List<MySong> mySongList = new ArrayList<MySong>();
        int count = response.mSongList.size();
        for (int i = 0; i < count; i++) {
            MySong entity = new MySong();
            Song song = response.mSongList.get(i);
            entity.setSongId(song.mId);
            entity.setSongName(song.mName);
            entity.setSongUri(song.mUri);
            entity.setSongDuration(song.mDuration);
            entity.setLyricId(song.mLyricId);
            entity.setLyricUri(song.mLyricUri);
            entity.setArtist(song.mArtist);
            entity.setCommentCount(song.mCommentCount);
            // The comments and the singer object are not stored as they are; CommentBoxingUtils
            // and UserBoxingUtils pack each one into a single entity field.
            entity.setCommentContent(CommentBoxingUtils.boxing(song.mComments));
            entity.setEnjoyCount(song.mEnjoyedCount);
            entity.setLikeCount(song.mLikedCount);
            entity.setShareCount(song.mSharedCount);
            entity.setIsFavoriteByMe(song.isFavoriteByMe());
            entity.setSingerInfo(UserBoxingUtils.boxing(song.getSinger()));
            // singTime is copied from the server, while createTime below records when this
            // conversion ran.
            entity.setSingTime(song.mSingTime);
            entity.setUserId(song.mUserId);
            entity.setSongScore(song.mScore);
            entity.setCreateTime(System.currentTimeMillis());
            mySongList.add(entity);
        }
        return mySongList;
    }

    public class Response extends ModelResponse {
    }
}
