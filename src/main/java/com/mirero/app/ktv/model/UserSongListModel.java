/*
 * Fetches the songs a user has sung and flattens each returned Song into a UserSong row for the
 * shared song-list model. Nested data with no column of its own, the comment list and the singer,
 * is packed into single values by the boxing utilities before it is set on the row. Counters,
 * lyric fields, score and sing time are copied straight across, and entries keep the response
 * order.
 */
package com.mirero.app.ktv.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mirero.app.ktv.dao.UserSong;
import com.mirero.app.ktv.model.net.UserSingSongListAPI;
import com.mirero.app.ktv.model.utils.CommentBoxingUtils;
import com.mirero.app.ktv.model.utils.UserBoxingUtils;
import com.mirero.sdk.model.ModelResponse;

import de.greenrobot.dao.AbstractDaoMaster;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserSongListModel extends AbstractSongListModel<UserSong, UserSingSongListAPI, UserSingSongListAPI.UserSingSongListAPIResponse> {

    /**
     * 1000 * 60 * 5 = 300,000 ms, which is five minutes.
     */
    public static final long sDefaultCacheExpiredTime = 1000l * 60l * 5l;

    public static final String sDefaultUrl = "usersingsongs";

    public class Response extends ModelResponse {
    }

    public UserSongListModel(final Context context, final SQLiteDatabase db, final AbstractDaoMaster daoMaster) {
        super(context, db, daoMaster);
    }

    @Override
    protected ModelResponse getProviderResponse() {
        return new Response();
    }

    @Override
    protected Class<UserSong> getDAOModelClassName() {
        return UserSong.class;
    }

    @Override
    protected UserSingSongListAPI newAPIInstance(final Map<String, Object> params) {
        return new UserSingSongListAPI(params);
    }

    @Override
    protected List<UserSong> getAPIResponse(final UserSingSongListAPI.UserSingSongListAPIResponse apiResponse) {
        // The list starts empty and grows one entry per song; an empty mSongList yields an empty
        // list.
        List<UserSong> userSongList = new ArrayList<UserSong>();

        final int size = apiResponse.mSongList.size();
        for (int index = 0; index < size; index++) {
            final UserSong entity = new UserSong();
            final Song song = apiResponse.mSongList.get(index);
            entity.setSongId(song.mId);
            entity.setSongName(song.mName);
            entity.setSongUri(song.mUri);
            entity.setSongDuration(song.mDuration);
            entity.setLyricId(song.mLyricId);
            entity.setLyricUri(song.mLyricUri);
            entity.setArtist(song.mArtist);
            entity.setCommentCount(song.mCommentCount);
            // The song's comment list is boxed into a single value so it fits one field on the
            // row.
            entity.setCommentContent(CommentBoxingUtils.boxing(song.mComments));
            entity.setEnjoyCount(song.mEnjoyedCount);
            entity.setLikeCount(song.mLikedCount);
            entity.setShareCount(song.mSharedCount);
            entity.setIsFavoriteByMe(song.isFavoriteByMe());
            // The singer is read through its getter and boxed into one value in the same way as
            // the comments.
            entity.setSingerInfo(UserBoxingUtils.boxing(song.getSinger()));
            entity.setSingTime(song.mSingTime);
            // The user id is taken from each song, unlike the room history model, which takes it
            // once from the whole response.
            entity.setUserId(song.mUserId);
            entity.setSongScore(song.mScore);
            entity.setCreateTime(System.currentTimeMillis());
            userSongList.add(entity);
        }
        return userSongList;
    }
}
