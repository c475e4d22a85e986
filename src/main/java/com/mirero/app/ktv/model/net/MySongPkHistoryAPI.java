/*
 * Requests one page of a user's song PK history from the "/userpawnlist" endpoint and flattens
 * each entry into a MyPkHistory record. The constructor hands the caller's parameter map to the
 * base class together with the key names uid, start and num. parseResponse then builds a
 * MySongPkHistoryResponse, whose constructor walks the "data" array. Each element must carry both
 * a "song" object and a "songpk" object, and fields from the two are copied onto one record. A
 * missing object or a failing JSON getter aborts the whole page, and parseResponse returns null.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.app.ktv.dao.MyPkHistory;
import com.mirero.app.ktv.model.Song;
import com.mirero.app.ktv.model.SongPk;
import com.mirero.app.ktv.model.utils.CommentBoxingUtils;
import com.mirero.app.ktv.model.utils.UserBoxingUtils;
import com.mirero.sdk.net.http.BasicResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySongPkHistoryAPI extends KTVServerAPI {
    public static final int ORDER_BY_TIME = 0;

    private static final String RELATIVE_URL = "/userpawnlist";

    public MySongPkHistoryAPI(final Map<String, Object> params) {
        // The key names uid, start and num travel with the map to the base constructor; this class
        // never reads the map itself.
        super(RELATIVE_URL, params, new String[] { "uid", "start", "num" });
    }

    @Override
    protected MySongPkHistoryResponse parseResponse(final JSONObject json) {
        MySongPkHistoryResponse ret = null;
        // A JSONException from any getter in the response constructor is printed and swallowed, so
        // the caller receives null rather than a partial list.
        try {
            ret = new MySongPkHistoryResponse(json);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public class MySongPkHistoryResponse extends BasicResponse {
        public final List<MyPkHistory> mList;

        public MySongPkHistoryResponse(final JSONObject json) throws JSONException {
            super(json);
            final JSONArray dataArray = json.getJSONArray("data");
            final int length = dataArray.length();
            // Sized to the array length because exactly one record is added per element.
            mList = new ArrayList<MyPkHistory>(length);
            for (int i = 0; i < length; i++) {
                final MyPkHistory entity = new MyPkHistory();
                final JSONObject dataObj = dataArray.getJSONObject(i);
                final JSONObject ss = dataObj.getJSONObject("song");
                final Song song = new Song(ss);
                // Song fields are copied from the parsed Song rather than from raw JSON, so Song's
                // own parsing decides their values.
                entity.setSongId(song.mId);
                entity.setSongName(song.mName);
                entity.setLyricId(song.mLyricId);
                entity.setLyricUri(song.mLyricUri);
                entity.setSongUri(song.mUri);
                entity.setSongDuration(song.mDuration);
                entity.setArtist(song.mArtist);
                entity.setCommentCount(song.mCommentCount);
                // Comments and singer are converted through the boxing utilities before being
                // stored on the record.
                entity.setCommentContent(CommentBoxingUtils.boxing(song.mComments));
                entity.setEnjoyCount(song.mEnjoyedCount);
                entity.setLikeCount(song.mLikedCount);
                entity.setShareCount(song.mSharedCount);
                entity.setSingTime(song.mSingTime);
                entity.setUserId(song.mUserId);
                entity.setSingerInfo(UserBoxingUtils.boxing(song.getSinger()));
                entity.setIsFavoriteByMe(song.isFavoriteByMe());
                entity.setSongScore(song.mScore);
                // A missing "songpk" throws here, after the song part is already parsed, and the
                // whole page is discarded.
                JSONObject songpk = dataObj.getJSONObject("songpk");
                final SongPk songPk = new SongPk(songpk);
                entity.setPKId(songPk.mSid);
                entity.setIsPK(songPk.mPkable);
                entity.setScore(songPk.mScore);
                entity.setWinCount(songPk.mWinCnt);
                entity.setLoseCount(songPk.mLossCnt);
                entity.setDrawCount(songPk.mDrawCnt);
                entity.setPKCreateTime(songPk.mCreateTime);
                // These three values come from the nested message object held by SongPk, not from
                // SongPk directly.
                entity.setPKMessage(songPk.mPkMsgs.mMsg);
                entity.setPKSongId(songPk.mPkMsgs.mSid);
                entity.setLatestPKId(songPk.mPkMsgs.mLatestPkUid);
                // This stamps the local clock at parse time in milliseconds, not a server value,
                // so records in one page get nearly equal times.
                entity.setCreateTime(System.currentTimeMillis());
                mList.add(entity);
            }
        }
    }
}
