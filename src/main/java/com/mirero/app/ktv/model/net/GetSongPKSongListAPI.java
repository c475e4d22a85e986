/*
 * Fetches a page of song PK entries of one type and converts each into a SongPKSong record.
 * parseResponse builds the inner response. Its constructor reads the cursor and then handles every
 * element of the data array in three steps: it copies fields from a parsed Song, attaches singer
 * details when they are present, and copies fields from a parsed SongPk. Any JSONException, such
 * as a missing key, makes parseResponse return null instead of a partial list.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.app.ktv.dao.SongPKSong;
import com.mirero.app.ktv.model.Song;
import com.mirero.app.ktv.model.SongPk;
import com.mirero.app.ktv.model.User;
import com.mirero.app.ktv.model.utils.CommentBoxingUtils;
import com.mirero.app.ktv.model.utils.UserBoxingUtils;
import com.mirero.sdk.net.http.BasicResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Api to get the list of song PK songs.
 *
 */
public class GetSongPKSongListAPI extends KTVServerAPI {

    /**
     * Type of Song PK.
     */
    public static final int SONGPK_TYPE_ALL = 0;
    public static final int SONGPK_TYPE_PK = 1;
    public static final int SONGPK_TYPE_NO_PK = 2;

    public static final String RELATIVE_URL = "/pklist";

    public GetSongPKSongListAPI(Map<String, Object> fieldMap) {
        super(RELATIVE_URL, fieldMap,
                new String[] {"type", "start", "num"});
    }

    @Override
    protected BasicResponse parseResponse(JSONObject json)
            throws JSONException {
        // The JSONException is caught here and turned into a null result, so the throws clause is
        // never used by this body.
        BasicResponse response;
        try {
            response = new GetSongPKSongListAPIResponse(json);
        } catch (JSONException e) {
            e.printStackTrace();
            response = null;
        }
        return response;
    }

    public class GetSongPKSongListAPIResponse extends BasicResponse {

        /**
         * Value of the "cursor" key, handed to the caller unchanged. A reply without it fails to
         * parse.
         */
        public final int mCursor;

        public final List<SongPKSong> mList;

        public GetSongPKSongListAPIResponse(JSONObject json) throws JSONException {
            super(json);

            mCursor = json.getInt("cursor");

            JSONArray array = json.getJSONArray("data");
            int count = array.length();
            // Sized to the data array; an empty array gives an empty list.
            mList = new ArrayList<SongPKSong>(count);

            for (int i = 0; i < count; i++) {
                SongPKSong songPk = new SongPKSong();
                JSONObject obj = array.getJSONObject(i);

                Song song = new Song(obj.getJSONObject("song"));
                songPk.setSongId(song.mId);
                songPk.setSongName(song.mName);
                songPk.setLyricId(song.mLyricId);
                songPk.setLyricUri(song.mLyricUri);
                songPk.setSongUri(song.mUri);
                songPk.setSongDuration(song.mDuration);
                songPk.setArtist(song.mArtist);
                songPk.setCommentCount(song.mCommentCount);
                songPk.setCommentContent(CommentBoxingUtils.boxing(song.mComments));
                songPk.setEnjoyCount(song.mEnjoyedCount);
                songPk.setLikeCount(song.mLikedCount);
                songPk.setShareCount(song.mSharedCount);
                songPk.setSingTime(song.mSingTime);
                songPk.setUserId(song.mUserId);
                songPk.setIsFavoriteByMe(song.isFavoriteByMe());

                // Singer details are parsed only when the song has a nonzero user id and the entry
                // carries a "user" object; otherwise the singer is cleared. For example, mUserId 7
                // with a user object sets the singer, while mUserId 0 gives null even if a user
                // object is present.
                if (song.mUserId != 0 && obj.has("user")) {
                    User singer = new User(obj.getJSONObject("user"));
                    song.setSinger(singer);
                } else {
                    song.setSinger(null);
                }
                // The boxed singer info comes from whatever the if/else just set, so this line
                // must stay after that block.
                songPk.setSingerInfo(UserBoxingUtils.boxing(song.getSinger()));

                // Unlike "user", the "songpk" object is mandatory: without it getJSONObject throws
                // and the whole page is dropped.
                SongPk p = new SongPk(obj.getJSONObject("songpk"));
                songPk.setPKId(p.mSid);
                songPk.setIsPK(p.mPkable);
                songPk.setScore(p.mScore);
                songPk.setWinCount(p.mWinCnt);
                songPk.setLoseCount(p.mLossCnt);
                songPk.setPKCreateTime(p.mCreateTime);
                songPk.setPKMessage(p.mPkMsgs.mMsg);
                songPk.setPKSongId(p.mPkMsgs.mSid);
                songPk.setLatestPKId(p.mPkMsgs.mLatestPkUid);

                // Local time at which the record was built.
                songPk.setCreateTime(System.currentTimeMillis());

                mList.add(songPk);
            }
        }
    }
}
