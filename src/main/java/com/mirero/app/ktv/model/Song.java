/*
 * Holds one recorded song performance and moves it between four forms: server JSON, Android
 * Parcel, Java serialization and the TopSong database row. The JSON constructor derives the song
 * and lyric URLs from their ids and expands the inline comment array. Song.convert(Song) and the
 * TopSong constructor are inverses: comments and singer are boxed for storage and unboxed on the
 * way back. The Parcel form carries only the core fields and the singer. Lyric, comments, favorite
 * flag and score come back as null, false and 0.
 */
package com.mirero.app.ktv.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mirero.app.ktv.dao.TopSong;
import com.mirero.app.ktv.model.net.UrlHelper;
import com.mirero.app.ktv.model.utils.CommentBoxingUtils;
import com.mirero.app.ktv.model.utils.UserBoxingUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Song
        implements
        Parcelable,
        Serializable
{

    private static final long serialVersionUID = 9173934196496817940L;

    /**
     * Android's required factory for rebuilding Songs from a Parcel; it delegates to the
     * package-private Parcel constructor.
     */
    public static Parcelable.Creator<Song> CREATOR = new Parcelable.Creator<Song>()
    {
        public Song createFromParcel(
                Parcel source)
        {
            return new Song(
                    source);
        }

        public Song[] newArray(
                int size)
        {
            return new Song[size];
        }
    };

    public final String mId;
    public final String mUri;
    public final String mLyricId;
    public final String mLyricUri;
    public final String mName;
    public final String mArtist;
    public final long mSingTime;
    public final int mDuration;
    public final int mEnjoyedCount;
    public final int mSharedCount;
    public final int mLikedCount;
    public final int mUserId;
    public final int mCommentCount;

    /**
     * The mutable state: singer and lyric are set after construction and are null until then.
     * mComments stays null when there are no comments.
     */
    private User mSinger;
    private Lyric mLyric;
    public List<Comment> mComments;

    private boolean isFavoriteByMe;

    public int mScore;

    /**
     * Rebuilds a Song from a stored TopSong by unboxing the comment and singer data that
     * convert(Song) boxed. mLyric is not stored and stays null.
     */
    protected Song(
            TopSong topsong)
    {
        mId = topsong.getSongId();
        mUri = topsong.getSongUri();
        mLyricId = topsong.getLyricId();
        mLyricUri = topsong.getLyricUri();

        mUserId = topsong.getUserId();
        mName = topsong.getSongName();
        mArtist = topsong.getArtist();
        mSingTime = topsong.getSingTime();

        mDuration = topsong.getSongDuration();

        mEnjoyedCount = topsong.getEnjoyCount();
        mSharedCount = topsong.getShareCount();
        mLikedCount = topsong.getLikeCount();
        mCommentCount = topsong.getCommentCount();

        mComments = CommentBoxingUtils.unBoxing(topsong.getCommentContent());
        mSinger = UserBoxingUtils.unBoxing(topsong.getSingerInfo());

        isFavoriteByMe = topsong.getIsFavoriteByMe();

        mScore = topsong.getSongScore();
    }

    /**
     * A minimal Song that knows only ids and name. Strings default to "" and counters to 0.
     * Singer, lyric and comments stay null, isFavoriteByMe is false and mScore is 0.
     */
    public Song(
            String songId,
            String songName,
            String lyricId)
    {
        mId = songId;
        mUri = "";
        mLyricId = lyricId;
        mLyricUri = "";
        mName = songName;
        mArtist = "";
        mSingTime = 0;
        mDuration = 0;
        mEnjoyedCount = 0;
        mSharedCount = 0;
        mLikedCount = 0;
        mCommentCount = 0;
        mUserId = 0;
    }

    /**
     * The server gives sing time in seconds, so a singtime of 90 is stored as 90000. Keys read
     * with get* are required and throw JSONException when absent.
     */
    public Song(
            JSONObject data)
                    throws JSONException
    {
        mId = data.getString("siid");
        // The song and lyric URLs are not sent by the server; UrlHelper builds them from the ids
        // just read.
        mUri = UrlHelper.getKTVSongUrl(mId, 1);

        mLyricId = data.getString("sid");
        mLyricUri = UrlHelper.getKTVLyricUrl(mLyricId);

        mUserId = data.getInt("uid");
        mName = data.getString("name");
        mArtist = data.getString("artist");
        // server sends seconds
        mSingTime = data.getLong("singtime") * 1000;
        mDuration = data.getInt("duration");

        mEnjoyedCount = data.getInt("enjoyedcnt");
        mSharedCount = data.getInt("sharedcnt");
        mLikedCount = data.getInt("likedcnt");
        mCommentCount = data.getInt("commentcnt");

        // commentnum only decides whether commentdata is read. The number of Comment objects built
        // comes from the array's own length.
        int commentnum = data.getInt("commentnum");

        if (commentnum > 0)
        {
            JSONArray commentArray = data.getJSONArray("commentdata");
            int len = commentArray.length();
            mComments = new ArrayList<Comment>();

            for (int i = 0; i < len; ++i)
            {
                JSONObject commentData = commentArray.getJSONObject(i);
                mComments.add(new Comment(commentData));
            }
        }
        else
        {
            // No comments means null, not an empty list, so callers such as toString must check
            // for null.
            mComments = null;
        }

        // optInt gives 0 when score is missing, so score is the one optional key here.
        mScore = data.optInt("score");
    }

    public void setSinger(
            User user)
    {
        mSinger = user;
    }

    public final User getSinger()
    {
        return mSinger;
    }

    public void setLyric(
            Lyric lyric)
    {
        mLyric = lyric;
    }

    public final Lyric getLyric()
    {
        return mLyric;
    }

    /**
     * True only when a lyric has been attached and reports itself ready. A lyric that is set but
     * not loaded yet still returns false.
     */
    public final boolean hasLyric()
    {
        return ((mLyric != null) && (mLyric.isLyricReady()));
    }

    public final boolean isFavoriteByMe()
    {
        return isFavoriteByMe;
    }

    public void setIsFavoriteByMe(
            boolean isFavoriteByMe)
    {
        this.isFavoriteByMe = isFavoriteByMe;
    }

    public final int getSongScore()
    {
        return mScore;
    }

    public void setSongScore(
            int mScore)
    {
        this.mScore = mScore;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();

        sb.append("Song id = " + mId).append(" ");
        sb.append("Song url = " + mUri).append(" ");
        sb.append("Lyric id = " + mLyricId).append(" ");
        sb.append("Lyric url = " + mLyricUri).append(" ");
        sb.append("Name = " + mName).append(" ");
        sb.append("Artist = " + mArtist).append(" ");
        // mSingTime is read as epoch milliseconds. A Song from the three-argument constructor (0)
        // prints the epoch start.
        sb.append("Sing time = " + new Date(mSingTime).toString()).append(" ");
        sb.append("Duration = " + mDuration).append(" ");

        sb.append("Enjoyed count = " + mEnjoyedCount).append(" ");
        sb.append("Shared count = " + mSharedCount).append(" ");
        sb.append("Liked count = " + mLikedCount).append(" ");

        // Separator lines end with a newline, so the song, singer and comment sections print on
        // separate lines.
        sb.append("===========================================").append("\n");
        sb.append("User id =" + mUserId).append(" ");
        if (mSinger != null)
        {
            sb.append("User Info = " + mSinger.toString()).append(" ");
        }

        sb.append("===========================================").append("\n");
        sb.append("Comment count = " + mCommentCount).append(" ");
        if (mComments != null)
        {
            for (Comment comment : mComments)
            {
                sb.append("Comment = " + comment.toString()).append(" ");
            }
        }

        return sb.toString();
    }

    /** only for parcelable begin **/

    Song(
            Parcel source)
    {
        // Must read in exactly the order writeToParcel writes: eight song fields, four counters
        // and then the singer. Any reordering on one side shifts every later value.
        mId = source.readString();
        mUri = source.readString();
        mLyricId = source.readString();
        mLyricUri = source.readString();

        mName = source.readString();
        mArtist = source.readString();
        mSingTime = source.readLong();
        mDuration = source.readInt();

        mEnjoyedCount = source.readInt();
        mSharedCount = source.readInt();
        mLikedCount = source.readInt();

        mUserId = source.readInt();

        mCommentCount = source.readInt();

        // The User class loader is passed so the nested Parcelable can be found when unparceling.
        mSinger = (User) source.readParcelable(User.class.getClassLoader());
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(
            Parcel dest,
            int flag)
    {
        // Comments, lyric, favorite flag and score are not written. A Song passed through a Parcel
        // loses them.
        dest.writeString(mId);
        dest.writeString(mUri);
        dest.writeString(mLyricId);
        dest.writeString(mLyricUri);

        dest.writeString(mName);
        dest.writeString(mArtist);
        dest.writeLong(mSingTime);
        dest.writeInt(mDuration);

        dest.writeInt(mEnjoyedCount);
        dest.writeInt(mSharedCount);
        dest.writeInt(mLikedCount);
        dest.writeInt(mUserId);
        dest.writeInt(mCommentCount);

        dest.writeParcelable(mSinger, flag);
    }

    /** only for parcelable end **/

    public static TopSong convert(Song song)
    {
        // Copies every persisted field into a new TopSong. Comments and singer go through the
        // boxing utilities so they fit into single columns. The Song(TopSong) constructor reverses
        // this.
        TopSong topsong = new TopSong();

        topsong.setSongId(song.mId);
        topsong.setSongName(song.mName);
        topsong.setSongUri(song.mUri);
        topsong.setSongDuration(song.mDuration);
        topsong.setLyricId(song.mLyricId);
        topsong.setLyricUri(song.mLyricUri);
        topsong.setArtist(song.mArtist);

        topsong.setCommentCount(song.mCommentCount);
        topsong.setCommentContent(CommentBoxingUtils.boxing(song.mComments));
        topsong.setEnjoyCount(song.mEnjoyedCount);
        topsong.setLikeCount(song.mLikedCount);
        topsong.setShareCount(song.mSharedCount);
        topsong.setIsFavoriteByMe(song.isFavoriteByMe);
        topsong.setSingerInfo(UserBoxingUtils.boxing(song.mSinger));

        topsong.setSingTime(song.mSingTime);
        topsong.setUserId(song.mUserId);

        topsong.setSongScore(song.mScore);

        return topsong;
    }

    public static Song convert(TopSong topsong)
    {
        // Goes through the protected constructor, which is the only way outside code can build a
        // Song from a TopSong.
        return new Song(
                topsong);
    }
}
