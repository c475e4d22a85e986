/*
 * Shows a paged, pull-to-refresh list of feed entries from followed users, each saying that a user
 * sang or shared a song. loadData builds a provider query for the model's URI: a refresh passes
 * start and count as selection arguments, while a local read puts LIMIT/OFFSET in the sort order
 * over the PROJECTIONS columns. Responses arrive through onEvent and go to the base class.
 * FollowerFeedAdapter binds each cursor row through a ViewHolder stored as the row's tag, and the
 * same holder lets the click listeners recover the row's user and cursor position.
 */
package com.mirero.app.ktv.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.mirero.app.ktv.KTVApplication;
import com.mirero.app.ktv.KTVMainActivity;
import com.mirero.app.ktv.R;
import com.mirero.app.ktv.UserProfileActivity;
import com.mirero.app.ktv.assist.OAuthActivity;
import com.mirero.app.ktv.dao.TopSong;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.Song;
import com.mirero.app.ktv.model.User;
import com.mirero.app.ktv.model.UserFollowFeedListModel;
import com.mirero.app.ktv.provider.DataProvider;
import com.mirero.app.ktv.utils.DateUtil;
import com.mirero.app.ktv.widget.UserNameTextView;
import com.mirero.sdk.adapter.PageCursor;
import com.mirero.sdk.adapter.PageCursorAdapter;
import com.mirero.sdk.imageloader.DisplayImageOptions;
import com.mirero.sdk.imageloader.ImageLoader;
import com.mirero.uicomp.widget.refreshable.PullToRefreshBase;
import com.mirero.uicomp.widget.refreshable.RefreshableListView;

public class MyFollowFeedFragment extends
        BaseListModelFragment<ListView, UserFollowFeedListModel.Response> {

    /**
     * Rows requested per page; copied into mPageSize in onCreateFragmentView and used as the count
     * or LIMIT in loadData.
     */
    private static final int ONE_PAGE_COUNT = 50;

    /**
     * The order here fixes the cursor indices below for local queries: position 0 is _id, so
     * SongId is 1 and CreateTime is 27; adding or reordering a name means shifting every index
     * field after it.
     */
    private static final String[] PROJECTIONS = new String[] {
            "_id", "SongId", "SongUri", "LyricId", "LyricUri", "SongName", "Artist",
            "SingTime", "SongDuration", "EnjoyCount", "ShareCount",
            "LikeCount", "CommentCount", "CommentContent", "UserId", "SingerInfo", "IsFavoriteByMe", "SongScore",
            "Uid", "PicName", "Nick", "UserSex", "UserGrade", "UserType",
            "FeedType", "FeedTime", "UserScore", "CreateTime"
            };

    /**
     * Hard-coded indices into PROJECTIONS, read by bindView, getSong and getCreateTimeColumnIndex.
     */
    private final int mSongIdColumnIndex = 1;

    private final int mSongUriColumnIndex = 2;

    private final int mLyricIdColumnIndex = 3;

    private final int mLyricUriColumnIndex = 4;

    private final int mSongNameColumnIndex = 5;

    private final int mSongArtistColumnIndex = 6;

    private final int mSingTimeColumnIndex = 7;

    private final int mSongDurationColumnIndex = 8;

    private final int mEnjoyCountColumnIndex = 9;

    private final int mShareCountColumnIndex = 10;

    private final int mLikeCountColumnIndex = 11;

    private final int mCommentCountColumnIndex = 12;

    private final int mCommentContentColumnIndex = 13;

    private final int mUserIdColumnIndex = 14;

    private final int mSingerInfoColumnIndex = 15;

    private final int mIsFavoriteByMeColumnIndex = 16;

    private final int mSongScoreColumnIndex = 17;

    private final int mUserUidColumnIndex = 18;

    private final int mUserPicNameColumnIndex = 19;

    private final int mUserNickNameColumnIndex = 20;

    private final int mUserSexColumnIndex = 21;

    private final int mUserGradeColumnIndex = 22;

    private final int mUserTypeColumnIndex = 23;

    private final int mFeedTypeColumnIndex = 24;

    private final int mFeedTimeColumnIndex = 25;

    private final int mUserScoreColumnIndex = 26;

    private final int mCreateTimeColumnIndex = 27;

    private DateUtil mDateUtil;

    private DisplayImageOptions mImageDisplayOptions;

    public MyFollowFeedFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Both actions go to the app-wide local broadcast manager; onDestroy unregisters the same
        // receiver, so the two calls must stay paired.
        IntentFilter filter = new IntentFilter(ACTION_UPDATE_FOLLOW);
        filter.addAction("wanda.intent.action.login_changed");
        LocalBroadcastManager.getInstance(KTVApplication.getInst()).registerReceiver(followChangeReceiver,
                filter);
        mDateUtil = new DateUtil(getActivity(), 2);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged on every resume, not only on first display.
        MobclickAgent.onEvent(getActivity(), "MYFRIEND_FRIENDFLOW_ENTRY");
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(KTVApplication.getInst()).unregisterReceiver(followChangeReceiver);
        super.onDestroy();
    }

    private static final String ACTION_UPDATE_FOLLOW = "com.mirero.app.ktv.action.UPDATE_FOLLOW";

    /**
     * Acts only while the activity is alive. A follow change triggers a network refresh from the
     * first page; a login change clears the list only when the user is now logged out, and leaves
     * it as is on login.
     */
    private BroadcastReceiver followChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            String action = intent.getAction();
            if (ACTION_UPDATE_FOLLOW.equals(action)) {
                loadData(true, false, false, false);
            } else if ("wanda.intent.action.login_changed".equals(action)
                    && !GlobalModel.getInst().mLoginModel.isLoggedIn()) {
                // Dropping the cursor empties the list so a logged-out user sees no feed from the
                // previous account.
                mAdapter.changeCursor(null);
            }
        }
    };

    @SuppressWarnings("unchecked")
    @Override
    protected View onCreateFragmentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Base-class fields read later: loadData uses mPageSize, and its login check restores
        // mRefreshMode.
        mRefreshMode = PullToRefreshBase.Mode.BOTH;
        mPageSize = ONE_PAGE_COUNT;
        KTVMainActivity.setupFragment(this, R.string.menu_my_follow_feed, 0, null, false);
        View rootView = inflater.inflate(R.layout.fragment_my_follow_feed, null);

        mPullToRefreshWidget = (RefreshableListView) rootView.findViewById(R.id.pull_refresh_list);
        mPullToRefreshWidget.setMode(mRefreshMode);
        ListView listView = mPullToRefreshWidget.getRefreshableView();
        View header = inflater.inflate(R.layout.listheader_empty_layout, null);
        // The header is not selectable but still shifts list positions by one, which is why the
        // click handler uses the cursor position kept in the ViewHolder rather than the position
        // argument.
        listView.addHeaderView(header, null, false);

        mAdapter = new FollowerFeedAdapter(getActivity(), null, false);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MobclickAgent.onEvent(getActivity(), "MYFREIND_FRIENDFLOW_PLAYSONG");
                MobclickAgent.onEvent(getActivity(), "FEEDS_SONG");

                // holder.position was recorded by bindView as the cursor row, so getItem returns
                // the cursor at the clicked row, from which getSong reads.
                ViewHolder holder = (ViewHolder)view.getTag();
                PageCursor cursor = (PageCursor)mAdapter.getItem(holder.position);

                Song song = getSong(cursor);
                startActivity(KTVMainActivity.buildStartPlayerIntent(view.getContext(), song));

            }

        });

        mImageDisplayOptions = GlobalModel.getInst().mListItemCircleAvatarOptions;

        return rootView;

    }

    @Override
    protected void loadData(boolean update, boolean loadMore, boolean reinitial, boolean onlyLocal) {

        // Without a login no query is sent: the refresh spinner is stopped, its mode reset, and
        // the login screen opened.
        if (!GlobalModel.getInst().mLoginModel.isLoggedIn()) {
            mPullToRefreshWidget.onRefreshComplete();
            mPullToRefreshWidget.setMode(mRefreshMode);
            startActivity(new Intent(getActivity(), OAuthActivity.class));
            return;
        }

        // An item offset, not a page number: when loading more it equals the rows already shown,
        // e.g. 50 after the first page, giving start=50 and num=50, or OFFSET 50.
        int startPage = 0;
        if (loadMore) {
            startPage = mAdapter.getCount();
        }

        // Refresh path: paging travels as selection arguments for "start =? AND num =?", with no
        // projection or sort order.
        if (update) {
            StringBuffer selection = new StringBuffer();
            selection.append("start").append(" =? AND ");
            selection.append("num").append(" =?");
            String selectionArgs[] = {
                    Integer.toString(startPage), Integer.toString(mPageSize)
            };

            Uri uri =
                    DataProvider.getUri(UserFollowFeedListModel.class,
                            loadMore, onlyLocal);

            query(update, loadMore, reinitial, uri, null, selection.toString(), selectionArgs,
                    null);
        } else {
            // Local path: paging is appended to the sort order, giving for the second page "_id
            // ASC LIMIT 50 OFFSET 50", and PROJECTIONS fixes the column order the index fields
            // rely on.
            StringBuffer sortOrder = new StringBuffer();
            sortOrder.append("_id");
            sortOrder.append(" ASC");
            sortOrder.append(" LIMIT ");
            sortOrder.append(Integer.toString(mPageSize));
            sortOrder.append(" OFFSET ");
            sortOrder.append(startPage);

            Uri uri =
                    DataProvider.getUri(UserFollowFeedListModel.class,
                            loadMore, onlyLocal);

            query(update, loadMore, reinitial, uri, PROJECTIONS, null,null,sortOrder.toString());
        }
    }

    /**
     * Receives the provider's response for this model and hands it to the base class.
     */
    public void onEvent(UserFollowFeedListModel.Response response) {
        handleProviderResponse(response);
    }

    @Override
    protected int getCreateTimeColumnIndex() {
        return mCreateTimeColumnIndex;
    }

    class FollowerFeedAdapter extends PageCursorAdapter implements View.OnClickListener {

        /**
         * Captured once at construction, so a later login change is not reflected here.
         */
        private final int mMyselfUid;

        private LayoutInflater mInflater;

        public FollowerFeedAdapter(Context context, Cursor c, boolean autoRequery) {
            super(context, c, autoRequery);
            mInflater = LayoutInflater.from(context);
            mMyselfUid = GlobalModel.getInst().mLoginModel.getUid();
        }

        @Override
        public void onClick(View v) {

            // Only the avatar is wired to this listener; its tag is the row's ViewHolder. The
            // user's own uid opens their own profile screen, any other uid opens that user's
            // profile.
            switch (v.getId()) {
                case R.id.avatar:
                    ViewHolder holder = (ViewHolder)v.getTag();
                    MobclickAgent.onEvent(getActivity(), "FEEDS_PICTURE");
                    if (GlobalModel.getInst().isMyUid(holder.mUser.mUid)) {
                        startActivity(KTVMainActivity.buildMyProfileIntent(getActivity()));
                    } else {
                        startActivity(UserProfileActivity.buildIntent(getActivity(), holder.mUser));
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public View newView(Context context, PageCursor cursor, ViewGroup parent) {
            View v = mInflater.inflate(R.layout.listitem_my_friend, null);
            // Attaches the ViewHolder as the view's tag, which bindView and the click handlers
            // cast back.
            ViewHolder.findAndCacheViews(v);
            return v;
        }

        @Override
        public void bindView(View view, Context context, PageCursor cursor) {

            ViewHolder holder = (ViewHolder)view.getTag();
            holder.position = cursor.getPosition();
            holder.mUser = new User(cursor.getInt(mUserUidColumnIndex),
                    cursor.getString(mUserNickNameColumnIndex),
                    cursor.getString(mUserPicNameColumnIndex),
                    cursor.getInt(mUserSexColumnIndex),
                    cursor.getInt(mUserGradeColumnIndex),
                    cursor.getInt(mUserTypeColumnIndex),
                    cursor.getInt(mUserScoreColumnIndex));
            ImageLoader.getInstance().displayImage(holder.mUser.getSmallPicUri(),
                    holder.mAvatar, mImageDisplayOptions);
            // Gives onClick access to holder.mUser for this row.
            holder.mAvatar.setTag(holder);
            holder.mAvatar.setOnClickListener(this);
            holder.mNickname.bindUser(holder.mUser, mMyselfUid, true, true);

            holder.mDateView.setText(mDateUtil.formatDate(cursor.getLong(mFeedTimeColumnIndex)));
            // Feed type 1 picks the share message, any other value the sing message; the song name
            // is filled into the chosen string.
            holder.mMessage.setText(getString(
                    cursor.getInt(mFeedTypeColumnIndex) == 1 ? R.string.user_follow_feed_share
                            : R.string.user_follow_feed_sing,
                    cursor.getString(mSongNameColumnIndex)));
        }
    }

    /**
     * Reads song fields from the cursor's current row into a TopSong and converts it to the Song
     * the player intent takes; IsFavoriteByMe is true only when the column holds 1.
     */
    private Song getSong(PageCursor cursor) {

        TopSong topSong = new TopSong();
        topSong.setSongId(cursor.getString(mSongIdColumnIndex));
        topSong.setSongUri(cursor.getString(mSongUriColumnIndex));
        topSong.setLyricId(cursor.getString(mLyricIdColumnIndex));
        topSong.setLyricUri(cursor.getString(mLyricUriColumnIndex));
        topSong.setSongName(cursor.getString(mSongNameColumnIndex));
        topSong.setArtist(cursor.getString(mSongArtistColumnIndex));
        topSong.setSingTime(cursor.getLong(mSingTimeColumnIndex));
        topSong.setSongDuration(cursor.getInt(mSongDurationColumnIndex));
        topSong.setEnjoyCount(cursor.getInt(mEnjoyCountColumnIndex));
        topSong.setShareCount(cursor.getInt(mShareCountColumnIndex));
        topSong.setLikeCount(cursor.getInt(mLikeCountColumnIndex));
        topSong.setCommentCount(cursor.getInt(mCommentCountColumnIndex));
        topSong.setCommentContent(cursor.getString(mCommentContentColumnIndex));
        topSong.setUserId(cursor.getInt(mUserIdColumnIndex));
        topSong.setSingerInfo(cursor.getString(mSingerInfoColumnIndex));
        topSong.setIsFavoriteByMe(cursor.getInt(mIsFavoriteByMeColumnIndex) == 1);
        topSong.setSongScore(cursor.getInt(mSongScoreColumnIndex));

        Song song = Song.convert(topSong);
        return song;

    }


    /**
     * Cached child views plus the row's user and cursor position, kept as the tag of the row view
     * and of its avatar.
     */
    private static class ViewHolder {
        ImageView mAvatar;

        UserNameTextView mNickname;

        TextView mMessage;

        TextView mDateView;

        User mUser;

        int position;

        /**
         * Also stores the holder as the view's tag; newView ignores the returned value.
         */
        public static ViewHolder findAndCacheViews(View view) {
            ViewHolder holder = new ViewHolder();

            holder.mAvatar = (ImageView)view.findViewById(R.id.avatar);

            holder.mNickname = (UserNameTextView)view.findViewById(R.id.nick);
            holder.mMessage = (TextView)view.findViewById(R.id.message);
            holder.mDateView = (TextView)view.findViewById(R.id.date);
            view.setTag(holder);
            return holder;
        }
    }

}
