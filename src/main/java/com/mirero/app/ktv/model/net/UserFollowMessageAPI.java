/*
 * Fetches a page of activity entries from "/userfollowmessage" and flattens them into
 * UserFollowFeed records; each entry pairs a user, a song and a feed type. Only start and num come
 * from the caller's map, with no uid key. The response parses the nested user and song with their
 * own constructors and copies their fields onto one record. A failure in any entry makes
 * parseResponse return null for the whole page.
 */
package com.mirero.app.ktv.model.net;

import com.mirero.app.ktv.dao.UserFollowFeed;
import com.mirero.app.ktv.model.Song;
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

// 参数json key: start, num
public class UserFollowMessageAPI extends KTVServerAPI {

    private final static String RELATIVE_URL = "/userfollowmessage";

    public UserFollowMessageAPI(Map<String, Object> params) {
        super(RELATIVE_URL, params, new String[] {"start", "num"});
    }

    @Override
    protected UserFollowMessageAPIResponse parseResponse(JSONObject json) {
        UserFollowMessageAPIResponse response;
        try {
            response = new UserFollowMessageAPIResponse(json);
        } catch (JSONException e) {
            e.printStackTrace();
            response = null;
        }
        return response;
    }

    public class UserFollowMessageAPIResponse extends BasicResponse {
        public final List<UserFollowFeed> mList;

        public UserFollowMessageAPIResponse(JSONObject json) throws JSONException {
            super(json);

            int count = json.getInt("num");
            JSONArray dataArray = json.getJSONArray("data");
            // The loop trusts num over the array length; the assert is only checked when
            // assertions are enabled.
            assert(count == dataArray.length());

            mList = new ArrayList<UserFollowFeed>();
            for (int i = 0; i < count; i++) {
                JSONObject dataObj = dataArray.getJSONObject(i);
                int type = dataObj.getInt("type");

                User user = new User(dataObj.getJSONObject("user"));
                Song song = new Song(dataObj.getJSONObject("song"));
                // createtime is scaled by 1000 in long arithmetic, so 1400000000 becomes
                // 1400000000000 with no int overflow.
                long time = dataObj.getLong("createtime") * 1000L;

                UserFollowFeed entity = new UserFollowFeed();

                entity.setSongId(song.mId);
                entity.setSongName(song.mName);
                entity.setSongUri(song.mUri);
                entity.setSongDuration(song.mDuration);
                entity.setLyricId(song.mLyricId);
                entity.setLyricUri(song.mLyricUri);
                entity.setArtist(song.mArtist);

                entity.setCommentCount(song.mCommentCount);
                // The song's comment list and its singer are stored in the forms returned by
                // CommentBoxingUtils.boxing and UserBoxingUtils.boxing, not as the Song's own
                // objects.
                entity.setCommentContent(CommentBoxingUtils.boxing(song.mComments));
                entity.setEnjoyCount(song.mEnjoyedCount);
                entity.setLikeCount(song.mLikedCount);
                entity.setShareCount(song.mSharedCount);
                entity.setIsFavoriteByMe(song.isFavoriteByMe());
                entity.setSingerInfo(UserBoxingUtils.boxing(song.getSinger()));
                entity.setSingTime(song.mSingTime);
                // userId comes from the song, while uid, nick and the other user fields come from
                // the entry's user object, so the two can differ.
                entity.setUserId(song.mUserId);
                entity.setSongScore(song.mScore);

                entity.setUid(user.mUid);
                entity.setNick(user.mNick);
                entity.setPicName(user.mPicName);
                entity.setUserSex(user.mSex);
                entity.setUserGrade(user.mGrade);
                entity.setUserType(user.mType);

                entity.setFeedType(type);
                entity.setFeedTime(time);
                // feedTime carries the scaled server time of the entry; createTime is the local
                // moment of parsing.
                entity.setCreateTime(System.currentTimeMillis());
                mList.add(entity);
            }
        }
    }

    @Override
    public int isCookiedRequired() {
        return 2;
    }
}
