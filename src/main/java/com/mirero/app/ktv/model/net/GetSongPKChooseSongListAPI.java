/*
 * Requests the songs a user may pick for a song PK and turns each returned entry into a
 * SongPKChooseSong record. The constructor reads the caller's uid from the field map once.
 * parseResponse then builds the inner response, whose constructor copies fields from a parsed Song
 * and a parsed SongPk into each record and stamps it with that uid and the current time. Because
 * the response is an inner class, it needs the enclosing API instance to reach mMyselfUid. Any
 * JSONException while parsing makes parseResponse return null instead of a partial list.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.app.ktv.dao.SongPKChooseSong;
import com.mirero.app.ktv.model.Song;
import com.mirero.app.ktv.model.SongPk;
import com.mirero.app.ktv.model.utils.CommentBoxingUtils;
import com.mirero.sdk.net.http.BasicResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Api to get the songs that can be chosen for a song PK.
 *
 */
public class GetSongPKChooseSongListAPI extends KTVServerAPI{

    public static final String RELATIVE_URL = "/choosepksong";

    /**
     * Caller's uid, kept so that every parsed record can be tagged with it through setMyUserId.
     */
    private final int mMyselfUid;

    public GetSongPKChooseSongListAPI(Map<String, Object> fieldMap) {
        super(RELATIVE_URL, fieldMap,
                new String[] {"uid", "sid"});
        // Going through String.valueOf and then Integer.valueOf accepts both a number and a
        // numeric string, so 42 and "42" both give 42. A missing uid becomes the text "null" and
        // throws NumberFormatException here, in the constructor.
        mMyselfUid = Integer.valueOf(String.valueOf(fieldMap.get("uid")));
    }

    @Override
    protected BasicResponse parseResponse(JSONObject json)
            throws JSONException {
        // Although declared to throw JSONException, this method catches it and returns null, so
        // callers see a null response rather than an exception.
        BasicResponse response;
        try {
            response = new GetSongPKChooseSongListAPIResponse(json);
        } catch (JSONException e) {
            e.printStackTrace();
            response = null;
        }
        return response;
    }

    public class GetSongPKChooseSongListAPIResponse extends BasicResponse {
        public final boolean mAvailableSong;

        public final List<SongPKChooseSong> mList;

        public GetSongPKChooseSongListAPIResponse(JSONObject json) throws JSONException {
            super(json);

            // Only the value 1 counts as true; 0, 2 or any other integer gives false, and a
            // missing key throws.
            mAvailableSong = (json.getInt("availablesong") == 1);

            JSONArray array = json.getJSONArray("data");
            int count = array.length();
            // The list is sized to the data array, so an empty array yields an empty list, not
            // null.
            mList = new ArrayList<SongPKChooseSong>(count);

            for (int i = 0; i < count; i++) {
                SongPKChooseSong songPk = new SongPKChooseSong();
                JSONObject obj = array.getJSONObject(i);

                // Every entry must hold both a "song" and a "songpk" object; if either is missing,
                // the whole response fails and parseResponse returns null.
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
                songPk.setSongScore(song.mScore);

                SongPk p = new SongPk(obj.getJSONObject("songpk"));
                songPk.setPKId(p.mSid);
                songPk.setIsPK(p.mPkable);
                songPk.setReason(p.mReason);
                songPk.setScore(p.mScore);
                songPk.setWinCount(p.mWinCnt);
                songPk.setLoseCount(p.mLossCnt);
                songPk.setDrawCount(p.mDrawCnt);
                songPk.setPKCreateTime(p.mCreateTime);
                songPk.setPKMessage(p.mPkMsgs.mMsg);
                songPk.setPKSongId(p.mPkMsgs.mSid);
                songPk.setLatestPKId(p.mPkMsgs.mLatestPkUid);

                songPk.setCurPKSongId(song.mLyricId);
                songPk.setMyUserId(mMyselfUid);
                // Local time at which the record was built, not a value from the server.
                songPk.setCreateTime(System.currentTimeMillis());

                mList.add(songPk);
            }
        }
    }
}
