/*
 * Shows a paged list of songs open for a PK challenge, read through the data provider into a
 * cursor adapter, and runs the challenge flow for a chosen row. loadData builds either a remote
 * request (selection arguments) or a local page query (LIMIT/OFFSET in the sort order), and
 * onEvent handles the replies. Tapping Challenge checks login and pawn count, then shows a menu
 * whose "record new" item stores mPKSong and starts a lock request. The outcome of that request
 * comes back as local broadcasts, which open recording, an alert, a result screen or the lottery.
 * mListOffset, the paging offset, is read from the shared "cursor" preference and refreshed when
 * "update_time" changes.
 */
package com.mirero.app.ktv.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.mirero.app.ktv.KTVApplication;
import com.mirero.app.ktv.KTVMainActivity;
import com.mirero.app.ktv.R;
import com.mirero.app.ktv.RecordSongActivity;
import com.mirero.app.ktv.UserProfileActivity;
import com.mirero.app.ktv.assist.LotteryActivity;
import com.mirero.app.ktv.assist.OAuthActivity;
import com.mirero.app.ktv.assist.SongPKAlertActivity;
import com.mirero.app.ktv.assist.SongPKGetLockResultActivity;
import com.mirero.app.ktv.assist.SongPKWaitingActivity;
import com.mirero.app.ktv.dao.TopSong;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.Profile;
import com.mirero.app.ktv.model.Song;
import com.mirero.app.ktv.model.SongPKSongListModel;
import com.mirero.app.ktv.model.User;
import com.mirero.app.ktv.model.utils.UserBoxingUtils;
import com.mirero.app.ktv.provider.DataProvider;
import com.mirero.app.ktv.widget.UserNickTextView;
import com.mirero.sdk.adapter.PageCursor;
import com.mirero.sdk.adapter.PageCursorAdapter;
import com.mirero.sdk.imageloader.DisplayImageOptions;
import com.mirero.sdk.imageloader.ImageLoader;
import com.mirero.uicomp.menu.contextmenu.AlertDialogMenu;
import com.mirero.uicomp.widget.refreshable.RefreshableListView;

public class SongPkSongListFragment
        extends
        BaseListModelFragment<ListView, SongPKSongListModel.Response>
        implements
        SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Preference key holding the paging offset that loadData uses when more rows are loaded; it is
     * read in onCreateFragmentView and again in onSharedPreferenceChanged.
     */
    public static final String SHARE_PREFERENCE_CURSOR = "cursor";

    /**
     * The three action names below tie this fragment to the screens it starts: each is handed to a
     * started activity and is also the filter of the receiver that handles the reply.
     */
    private static final String INTERNAL_BROADCAST_RECEIVER_RE_CONNECT = "wanda.intent.action.re_connect";
    private static final String INTERNAL_BROADCAST_RECEIVER_GET_LOCK_RESULT = "wanda.intent.action.get_lock_result";
    private static final String INTERNAL_BROADCAST_RECEIVER_GET_LOCK = "wanda.intent.action.get_lock";
    /**
     * Login receiver lives from onCreate to onDestroy; the other three are registered with the
     * list view and unregistered in onDestroyView.
     */
    private BroadcastReceiver mLoginStatusReceiver;
    private BroadcastReceiver mGetLockReceiver;
    private BroadcastReceiver mGetLockResultReceiver;
    private BroadcastReceiver mReConnectReceiver;

    /**
     * Key whose change triggers a fresh read of SHARE_PREFERENCE_CURSOR; a change to the cursor
     * key alone is ignored by onSharedPreferenceChanged.
     */
    public static final String SHARE_PREFERENCE_UPDATE_TIME = "update_time";

    /**
     * Column order here defines the fixed indexes below, so adding or moving a name shifts every
     * index after it; for example PKMessage is the 25th name, so it is index 24.
     */
    private static final String[] PROJECTIONS = new String[] { "_id", //
            "SongId", //
            "SongUri", //
            "LyricId", //
            "LyricUri", //
            "SongName", //
            "Artist", //
            "SingTime", //
            "SongDuration", //
            "EnjoyCount", //
            "ShareCount", //
            "LikeCount", //
            "CommentCount", //
            "CommentContent", //
            "UserId", //
            "SingerInfo", //
            "IsFavoriteByMe", //
            "SongScore", //
            "IsPK", //
            "Score", //
            "WinCount", //
            "LoseCount", //
            "PKId", //
            "PKCreateTime", //
            "PKMessage", //
            "PKSongId", //
            "LatestPKId", //
            "CreateTime", //
    };

    /**
     * Each index is a position in PROJECTIONS, counted from _id at 0, and is valid only for
     * cursors queried with that projection.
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
    private final int mPKMessageColumnIndex = 24;
    private final int mCreateTimeColumnIndex = 27;

    private DisplayImageOptions mImageDisplayOptions;
    private User mMyself;

    private AlertDialogMenu mContextMenu;
    /**
     * Cursor position of the row whose Challenge button opened the context menu; the menu click
     * listeners read the song from this row.
     */
    private int mItemPosition;

    /**
     * Stays 0 until setPawnCount is called, and while it is 0 every Challenge tap takes the
     * no-pawn path instead of opening the menu.
     */
    private int mPawnCount;

    /**
     * Offset used for load-more queries instead of the adapter's row count.
     */
    private int mListOffset;

    public SongPkSongListFragment() {
        mLoginStatusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Every receiver starts with this guard because getString and startActivity need
                // an attached, live activity.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                final String action = intent.getAction();
                if (action.equals("wanda.intent.action.login_changed")) {
                    // Only a login refreshes the cached user; a logout leaves mMyself as it was,
                    // and bindView then ignores it by checking the login state.
                    if (GlobalModel.getInst().mLoginModel.isLoggedIn()) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }

                        final Profile profile = new Profile(getActivity());
                        profile.readDataFromDisk();
                        mMyself = profile.getUser();
                    }
                }
            }
        };

        mGetLockReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                // Reply to the lock request started by getPKLock through SongPKWaitingActivity
                // with this action name.
                if (intent != null && intent.getAction().equals(INTERNAL_BROADCAST_RECEIVER_GET_LOCK)) {
                    final boolean isSuccess = SongPKWaitingActivity.isSuccess(intent);
                    if (isSuccess) {
                        final boolean isNewLock = SongPKWaitingActivity.isLocked(intent);
                        // A success that did not produce a new lock shows a restart alert; the
                        // alert is given the RE_CONNECT action, which mReConnectReceiver handles
                        // by calling getPKLock again for the same mPKSong.
                        if (!isNewLock) {
                            startActivity(SongPKAlertActivity.buildIntent(getActivity(),
                                    getString(R.string.song_pk_go_pk_failure),
                                    getString(R.string.song_pk_restart), null, INTERNAL_BROADCAST_RECEIVER_RE_CONNECT,
                                    null, null));

                        } else {
                            // Lock obtained: recording starts for the song picked from the menu.
                            startActivity(RecordSongActivity.buildIntent(getActivity(), mPKSong));
                        }

                    } else {
                        //failure
                        final int status = SongPKWaitingActivity.getStatus(intent);
                        // These two statuses go to the result screen, whose reply action leads
                        // mGetLockResultReceiver to the lottery; any other non-zero status shows
                        // its message in an alert, and status 0 does nothing.
                        if (status == 850 || status == 849) {
                            //in pking
                            startActivity(SongPKGetLockResultActivity.buildIntent(getActivity(), status,
                                    SongPKWaitingActivity.getMessage(intent), false,
                                    INTERNAL_BROADCAST_RECEIVER_GET_LOCK_RESULT));
                        } else if (status != 0) {
                            startActivity(SongPKAlertActivity.buildIntent(
                                    getActivity(),
                                    SongPKWaitingActivity.getMessage(intent),
                                    getString(R.string.dialog_ok),
                                    null,
                                    INTERNAL_BROADCAST_RECEIVER_RE_CONNECT,
                                    null, null));
                        }
                    }
                }
            }
        };

        mGetLockResultReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                if (intent != null && intent.getAction().equals(INTERNAL_BROADCAST_RECEIVER_GET_LOCK_RESULT)) {

                    // Any GET_LOCK_RESULT reply opens the lottery, whether it came from a lock
                    // failure or from the no-pawn path in the adapter's onClick.
                    LotteryActivity.startLotteryActivity(getActivity());
                }
            }
        };

        mReConnectReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                if (intent != null && intent.getAction().equals(INTERNAL_BROADCAST_RECEIVER_RE_CONNECT)) {
                    // Retries with whatever mPKSong holds; getPKLock does nothing if no song has
                    // been chosen yet.
                    getPKLock();
                }
            }
        };

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the signed-in user from disk so that rows can mark the viewer and the "choose old
        // song" item can pass the viewer's uid.
        if (GlobalModel.getInst().mLoginModel.isLoggedIn()) {
            final Profile profile = new Profile(getActivity());
            profile.readDataFromDisk();
            mMyself = profile.getUser();
        }

        // create dialog
        mContextMenu = new AlertDialogMenu.Builder(getActivity())
                .setViewLayoutId(R.layout.dialog_context_menu)
                .setDefaultItemViewLayoutId(R.layout.context_menu_item)
                .build();

        // First item starts the lock-and-record flow, the second opens song selection, and the
        // cancel item has no listener.
        mContextMenu.addMenuItem(R.string.song_pk_record_just_new, mRecordAudioClickListener, true);
        mContextMenu.addMenuItem(R.string.song_pk_select_has_record_song, mChooseOldSongClickListener,
                true);
        mContextMenu.addMenuItem(R.string.cancel, R.layout.context_menu_item_cancel, null, true);

        //register receive
        LocalBroadcastManager.getInstance(KTVApplication.getInst()).registerReceiver(mLoginStatusReceiver,
                new IntentFilter("wanda.intent.action.login_changed"));
    }

    @Override
    protected View onCreateFragmentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Paging offset starts from the saved preference, with 0 when the key is absent.
        mListOffset = GlobalModel.getInst().mPrefs.getInt(SHARE_PREFERENCE_CURSOR, 0);

        mImageDisplayOptions = GlobalModel.getInst().mListItemCircleAvatarOptions;
        mPageSize = 50;

        // The refreshable list is found in the host activity's window, not inflated here, so the
        // activity layout must contain R.id.pull_refresh_list.
        mPullToRefreshWidget = (RefreshableListView) getActivity().getWindow().getDecorView().findViewById(R.id.pull_refresh_list);
        ListView listView = mPullToRefreshWidget.getRefreshableView();

        mAdapter = new SongPKSongListAdapter(getActivity(), null, false);
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.listheader_empty_layout, null);
        // The non-selectable header shifts adapter positions by one from list positions; on older
        // Android versions it also has to be added before setAdapter.
        listView.addHeaderView(emptyView, null, false);
        listView.setAdapter(mAdapter);

        listView.setEnabled(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the cursor position kept in the holder, not the click position, because of
                // the header: the first song is list position 1 but cursor position 0.
                ViewHolder holder = (ViewHolder) view.getTag();
                if (holder != null) {
                    PageCursor cursor = (PageCursor) mAdapter.getItem(holder.mPosition);
                    Song item = getSong(cursor);
                    startActivity(KTVMainActivity.buildStartPlayerIntent(getActivity(), item));
                }
            }
        });

        // Keeps mListOffset in step with the stored cursor while the view exists; unregistered in
        // onDestroyView.
        GlobalModel.getInst().mPrefs.registerOnSharedPreferenceChangeListener(this);

        //register receive
        LocalBroadcastManager.getInstance(KTVApplication.getInst()).registerReceiver(mGetLockReceiver,
                new IntentFilter(INTERNAL_BROADCAST_RECEIVER_GET_LOCK));
        LocalBroadcastManager.getInstance(KTVApplication.getInst()).registerReceiver(mGetLockResultReceiver,
                new IntentFilter(INTERNAL_BROADCAST_RECEIVER_GET_LOCK_RESULT));
        LocalBroadcastManager.getInstance(KTVApplication.getInst()).registerReceiver(mReConnectReceiver,
                new IntentFilter(INTERNAL_BROADCAST_RECEIVER_RE_CONNECT));

        return null;
    }

    @Override
    protected void onCreateEmptyView(LayoutInflater inflater, View fragmentRootView) {
        // Builds the empty view against the activity's decor view, the same window that holds the
        // refreshable list.
        super.onCreateEmptyView(inflater, getActivity().getWindow().getDecorView());
    }

    @Override
    public void onDestroyView() {
        // Listeners are removed before the view goes away so that no callback reaches a fragment
        // without a view.
        GlobalModel.getInst().mPrefs.unregisterOnSharedPreferenceChangeListener(this);
        //unregister receive
        LocalBroadcastManager.getInstance(KTVApplication.getInst()).unregisterReceiver(mGetLockReceiver);
        LocalBroadcastManager.getInstance(KTVApplication.getInst()).unregisterReceiver(mGetLockResultReceiver);
        LocalBroadcastManager.getInstance(KTVApplication.getInst()).unregisterReceiver(mReConnectReceiver);

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(KTVApplication.getInst()).unregisterReceiver(mLoginStatusReceiver);
        super.onDestroy();
    }

    @Override
    protected void loadData(boolean update, boolean loadMore, boolean reinitial, boolean fetchOnlyFromLocal) {
        // Whenever loadMore is set, both branches replace this offset with mListOffset; without
        // loadMore it stays 0.
        int offset = 0;
        if (loadMore) {
            offset = mAdapter.getCount();
        }

        // The update path sends the page as selection arguments; for example, loading more with
        // mListOffset 100 and page size 50 gives type=0, start=100, num=50 with no projection.
        if (update) {
            final StringBuffer selection = new StringBuffer();
            selection.append("type");
            selection.append(" =?");
            selection.append(" AND ");
            selection.append("start");
            selection.append(" =?");
            selection.append(" AND ");
            selection.append("num");
            selection.append(" =?");

            if (loadMore) {
                offset = mListOffset;
            }
            String[] selectionArgs = new String[] { Integer.toString(0), Integer.toString(offset),
                    Integer.toString(mPageSize) };
            query(
                    update,
                    loadMore,
                    reinitial,
                    DataProvider.getUri(SongPKSongListModel.class, loadMore, fetchOnlyFromLocal),
                    null,
                    selection.toString(),
                    selectionArgs,
                    null);
        } else {
            // The analytics event is logged only on a local load of the first page.
            if (loadMore) {
                offset = mListOffset;
            } else {
                MobclickAgent.onEvent(getActivity(), "ONCLICK_SCROLL_INPK");
            }

            // The local path puts paging into the sort clause; the same example gives "_id ASC
            // LIMIT 50 OFFSET 100", read with PROJECTIONS so the column indexes hold.
            StringBuffer sortOrder = new StringBuffer();
            sortOrder.append("_id");
            sortOrder.append(" ASC");
            sortOrder.append(" LIMIT ");
            sortOrder.append(Integer.toString(mPageSize));
            sortOrder.append(" OFFSET ");
            sortOrder.append(offset);

            query(
                    update,
                    loadMore,
                    reinitial,
                    DataProvider.getUri(SongPKSongListModel.class, loadMore, fetchOnlyFromLocal),
                    PROJECTIONS,
                    null,
                    null,
                    sortOrder.toString());

        }
    }

    @Override
    protected int getCreateTimeColumnIndex() {
        // Index 27 is the CreateTime column in PROJECTIONS.
        return mCreateTimeColumnIndex;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the update-time key triggers a reload of the offset, so a writer must change
        // update_time for a new cursor value to be picked up.
        if (key.equals(SHARE_PREFERENCE_UPDATE_TIME)) {
            mListOffset = sharedPreferences.getInt(SHARE_PREFERENCE_CURSOR, 0);
        }
    }

    /**
     * Called from outside this class; the value decides whether Challenge opens the menu or the
     * no-pawn result screen.
     */
    public void setPawnCount(int pawnCount) {
        mPawnCount = pawnCount;
    }

    /**
     * Song chosen through the "record new" menu item; it is the song sent in the lock request and
     * the one later passed to RecordSongActivity.
     */
    private Song mPKSong;

    private void getPKLock() {
        if (mPKSong != null) {
            // Passes the song id and the GET_LOCK action, and mGetLockReceiver receives the
            // outcome under that action.
            startActivity(SongPKWaitingActivity.buildIntent(getActivity(), mPKSong.mId,
                    INTERNAL_BROADCAST_RECEIVER_GET_LOCK));
        }
    }

    /**
     * Binds PK rows and also acts as the click listener shared by every row's Challenge button.
     */
    class SongPKSongListAdapter extends PageCursorAdapter implements View.OnClickListener {
        private LayoutInflater mInflater;

        public SongPKSongListAdapter(Context context, Cursor c, boolean autoRequery) {
            super(context, c, autoRequery);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View newView(Context context, PageCursor c, ViewGroup parent) {
            // Every new row gets its ViewHolder attached as a tag, which bindView and the item
            // click listener both read back.
            View view = mInflater.inflate(R.layout.listitem_song_pk_song, null);
            ViewHolder.findAndCacheView(view);
            return view;
        }

        @Override
        public void bindView(View view, Context context, PageCursor c) {
            ViewHolder holder = (ViewHolder) view.getTag();
            // Stores the cursor position so that clicks can find the row again without the header
            // offset.
            holder.mPosition = c.getPosition();

            // Singer details are stored as one string column and turned back into a User for the
            // avatar, nick and profile click.
            holder.mUser = UserBoxingUtils.unBoxing(c.getString(mSingerInfoColumnIndex));

            holder.mSongName.setText(c.getString(mSongNameColumnIndex));
            // When nobody is logged in, or the user is not loaded, 0 is passed as the viewer uid.
            if (GlobalModel.getInst().mLoginModel.isLoggedIn() && mMyself != null) {
                holder.mNick.bindUser(holder.mUser, mMyself.mUid, true, true);
            } else {
                holder.mNick.bindUser(holder.mUser, 0, true, true);
            }

            holder.mUserPhoto.setTag(holder.mUser);
            // The user is read back from the photo's tag at click time, so a recycled row opens
            // the user it currently shows.
            holder.mUserPhoto.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final User user = (User) v.getTag();
                    if (GlobalModel.getInst().isMyUid(user.mUid)) {
                        startActivity(KTVMainActivity.buildMyProfileIntent(getActivity()));
                    } else {
                        startActivity(UserProfileActivity.buildIntent(getActivity(), user));
                    }
                }
            });

            holder.mRecord.setText(c.getString(mPKMessageColumnIndex));

            ImageLoader.getInstance().displayImage(holder.mUser.getSmallPicUri(), holder.mUserPhoto,
                    mImageDisplayOptions);

            // The position tag lets the shared onClick know which row was tapped.
            holder.mChallenge.setTag(holder.mPosition);
            holder.mChallenge.setOnClickListener(this);

            // Only the last row of the current cursor shows its footer; every other row hides it,
            // since views are reused.
            if (c.isLast()) {
                holder.mFooterView.setVisibility(View.VISIBLE);
            } else {
                holder.mFooterView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            MobclickAgent.onEvent(getActivity(), "ONCLICK_CHALLENGE_INPK");
            // Logged-out users are sent to OAuthActivity before any pawn check.
            if (GlobalModel.getInst().mLoginModel.isLoggedIn()) {
                // With no pawns the result screen gets status 850 and a message chosen by lottery
                // availability, with the boolean passed as true only when the lottery is
                // available; a refresh broadcast follows.
                if (mPawnCount == 0) {
                    if (LotteryActivity.isLotteryAvailable()) {
                        startActivity(SongPKGetLockResultActivity.buildIntent(getActivity(), 850,
                                getString(R.string.song_pk_no_pawn_to_challenge),
                                true,
                                INTERNAL_BROADCAST_RECEIVER_GET_LOCK_RESULT));

                    } else {
                        startActivity(SongPKGetLockResultActivity.buildIntent(getActivity(), 850,
                                getString(R.string.song_pk_no_pawn_to_challenge_no_lottery),
                                false,
                                INTERNAL_BROADCAST_RECEIVER_GET_LOCK_RESULT));
                    }
                    SongPkMainFragment.sendRefreshBroadCast(getActivity());
                } else {
                    // Remembers the row before the menu opens, because the menu listeners only
                    // receive the menu view and read the row from mItemPosition.
                    mItemPosition = (Integer) v.getTag();
                    mContextMenu.show();
                }
            } else {
                startActivity(new Intent(getActivity(), OAuthActivity.class));
            }
        }
    }

    public void onEvent(SongPKSongListModel.Response response) {
        // Status -10006 is not passed to handleProviderResponse: the refresh is ended and a local
        // query is run with this adapter's row count as both LIMIT and OFFSET, for example "LIMIT
        // 50 OFFSET 50" when 50 rows are shown.
        if (response.getStatus() == -10006) {
            mPullToRefreshWidget.onRefreshComplete();
            mPullToRefreshWidget.setMode(mRefreshMode);

            int offset = mAdapter.getCount();

            StringBuffer sortOrder = new StringBuffer();
            sortOrder.append("_id");
            sortOrder.append(" ASC");
            sortOrder.append(" LIMIT ");
            sortOrder.append(offset);
            sortOrder.append(" OFFSET ");
            sortOrder.append(offset);

            query(false,
                    true,
                    false,
                    DataProvider.getUri(SongPKSongListModel.class, true),
                    PROJECTIONS,
                    null,
                    null,
                    sortOrder.toString());
        } else {
            // Every other status goes through the base class's handling.
            handleProviderResponse(response);
        }
    }

    private View.OnClickListener mRecordAudioClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // mItemPosition is a cursor position, so getItem needs no header adjustment.
            final PageCursor cursor = (PageCursor) mAdapter.getItem(mItemPosition);
            mPKSong = getSong(cursor);

            // Starts the lock flow whose result comes back to mGetLockReceiver.
            getPKLock();
        }
    };

    private View.OnClickListener mChooseOldSongClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final PageCursor cursor = (PageCursor) mAdapter.getItem(mItemPosition);
            Song song = getSong(cursor);

            // Opens the song-choosing group for this PK song; it needs mMyself to be loaded for
            // the uid.
            startActivity(KTVMainActivity.buildSwitchContentIntent(getActivity(),
                    "song_pk_choose_song_group",
                    SongPKChooseSongListFragmentGroup.buildBundle(mMyself.mUid, song, true)));
        }
    };


    private Song getSong(PageCursor cursor) {
        // Copies the song columns into a TopSong and converts it to a Song; the PK-only columns
        // other than those read in bindView are not copied.
        final TopSong song = new TopSong();
        song.setSongId(cursor.getString(mSongIdColumnIndex));
        song.setSongUri(cursor.getString(mSongUriColumnIndex));
        song.setLyricId(cursor.getString(mLyricIdColumnIndex));
        song.setLyricUri(cursor.getString(mLyricUriColumnIndex));
        song.setSongName(cursor.getString(mSongNameColumnIndex));
        song.setArtist(cursor.getString(mSongArtistColumnIndex));
        song.setSingTime(cursor.getLong(mSingTimeColumnIndex));
        song.setSongDuration(cursor.getInt(mSongDurationColumnIndex));
        song.setEnjoyCount(cursor.getInt(mEnjoyCountColumnIndex));
        song.setShareCount(cursor.getInt(mShareCountColumnIndex));
        song.setLikeCount(cursor.getInt(mLikeCountColumnIndex));
        song.setCommentCount(cursor.getInt(mCommentCountColumnIndex));
        song.setCommentContent(cursor.getString(mCommentContentColumnIndex));
        song.setUserId(cursor.getInt(mUserIdColumnIndex));
        song.setSingerInfo(cursor.getString(mSingerInfoColumnIndex));
        // Only the value 1 counts as favorite; 0, null read as 0, or any other number gives false.
        song.setIsFavoriteByMe(cursor.getInt(mIsFavoriteByMeColumnIndex) == 1 ? true : false);

        song.setSongScore(cursor.getInt(mSongScoreColumnIndex));

        return Song.convert(song);
    }

    /**
     * Row views cached per list item; mUser and mPosition are per-bind state, and the other fields
     * are the row's child views.
     */
    private static class ViewHolder {
        User mUser;
        ImageView mUserPhoto;
        TextView mSongName;
        UserNickTextView mNick;
        TextView mRecord;
        Button mChallenge;
        View mFooterView;
        int mPosition;

        /**
         * Caches the child views and sets the holder as the view's tag, the link that later
         * lookups rely on.
         */
        public static ViewHolder findAndCacheView(View view) {
            final ViewHolder holder = new ViewHolder();
            holder.mUserPhoto = (ImageView) view.findViewById(R.id.user_photo);
            holder.mSongName = (TextView) view.findViewById(R.id.song_name);
            holder.mNick = (UserNickTextView) view.findViewById(R.id.nick);
            holder.mRecord = (TextView) view.findViewById(R.id.record);
            holder.mChallenge = (Button) view.findViewById(R.id.challenge);
            holder.mFooterView = view.findViewById(R.id.footerView);
            view.setTag(holder);
            return holder;
        }
    }
}
