/*
 * Shows one user's sung songs in a pull-to-refresh list and handles the actions on each song:
 * playing it when its row is tapped, plus protected listeners for favorite, share, download,
 * delete and a PK challenge that subclasses can attach to the context-menu items they add. Pages
 * come from a DataProvider URI chosen by the subclass's model class, either as a remote refresh
 * keyed by uid, start, num and order, or as a local read of cached rows using LIMIT and OFFSET.
 * The user arrives in the argument bundle built by setBundle, and several handlers read mUser, so
 * onCreateFragmentView must run before any of them. The PK flow runs from mSongPkListener through
 * loadPawn and getPKLock into the three broadcast receivers, and mPKSong is shared across those
 * steps. Receivers are registered in onCreateFragmentView and unregistered in onDestroyView.
 */
package com.mirero.app.ktv.fragments;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.mirero.app.ktv.KTVApplication;
import com.mirero.app.ktv.KTVMainActivity;
import com.mirero.app.ktv.R;
import com.mirero.app.ktv.RecordSongActivity;
import com.mirero.app.ktv.assist.LotteryActivity;
import com.mirero.app.ktv.assist.OAuthActivity;
import com.mirero.app.ktv.assist.ShareSelector;
import com.mirero.app.ktv.assist.SongPKAlertActivity;
import com.mirero.app.ktv.assist.SongPKGetLockResultActivity;
import com.mirero.app.ktv.assist.SongPKWaitingActivity;
import com.mirero.app.ktv.dao.TopSong;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.Song;
import com.mirero.app.ktv.model.User;
import com.mirero.app.ktv.model.net.GetMyPawnAPI;
import com.mirero.app.ktv.model.net.SongActionAPI;
import com.mirero.app.ktv.model.net.UrlHelper;
import com.mirero.app.ktv.provider.DataProvider;
import com.mirero.app.ktv.utils.DateUtil;
import com.mirero.sdk.adapter.PageCursor;
import com.mirero.sdk.adapter.PageCursorAdapter;
import com.mirero.sdk.model.AbstractModel;
import com.mirero.sdk.model.ModelResponse;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;
import com.mirero.sdk.utils.NetworkUtils;
import com.mirero.uicomp.menu.contextmenu.AlertDialogMenu;
import com.mirero.uicomp.widget.refreshable.PullToRefreshBase;
import com.mirero.uicomp.widget.refreshable.RefreshableListView;

import java.util.HashMap;

/**
 * The type parameter is the response type passed on to PageListFragment; mAdapter, mPageSize, the
 * refresh widget fields and query come from that base class.
 */
public abstract class AbstractSongFragment<U extends ModelResponse> extends PageListFragment<ListView, U> {

    /**
     * Key under which setBundle stores the User and onCreateFragmentView reads it back.
     */
    private static final String EXTRA_USER = "user";
    /**
     * Action name handed to SongPKWaitingActivity so its lock outcome reaches mGetLockReceiver,
     * which is registered through LocalBroadcastManager.
     */
    private static final String INTERNAL_BROADCAST_RECEIVER_GET_LOCK =
            "wanda.intent.action.get_lock_from_song_list";
    /**
     * Action name handed to the failure alert's restart button; mReConnectReceiver answers it by
     * requesting the lock again.
     */
    private static final String INTERNAL_BROADCAST_RECEIVER_RE_CONNECT =
            "wanda.intent.action.re_connect_from_song_list";
    /**
     * Action name handed to SongPKGetLockResultActivity; mGetLockResultReceiver answers it by
     * opening the lottery screen.
     */
    private static final String INTERNAL_BROADCAST_RECEIVER_GET_LOCK_RESULT =
            "wanda.intent.action.get_lock_result_from_song_list";
    /**
     * Column list for local reads. Its order fixes the index fields below, so adding, removing or
     * reordering a name here means updating every matching index field.
     */
    private static final String[] PROJECTIONS = new String[] {
            "_id",
            "SongId",
            "SongUri",
            "LyricId",
            "LyricUri",
            "SongName",
            "Artist",
            "SingTime",
            "SongDuration",
            "EnjoyCount",
            "ShareCount",
            "LikeCount",
            "CommentCount",
            "CommentContent",
            "UserId",
            "SingerInfo",
            "IsFavoriteByMe",
            "SongScore",
            "CreateTime"
    };
    /**
     * Each index is the position of its column in PROJECTIONS, starting after _id at 0; for
     * example SongName is fifth after _id, so mSongNameColumnIndex is 5.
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
    /**
     * CreateTime is the last of the 19 names, so its index is 18; it is handed to the base class
     * through getCreateTimeColumnIndex but getSong does not copy it.
     */
    private final int mCreateTimeColumnIndex = 18;
    /**
     * Built in onCreate; subclasses fill it, and onCreateFragmentView and mMoreActionListener
     * change item visibility before it is shown.
     */
    private AlertDialogMenu mContextMenu;
    private DateUtil mDateUtil;
    /**
     * Stays null when no arguments were supplied, in which case onCreateFragmentView sends the
     * user to OAuthActivity.
     */
    private User mUser = null;
    private ListView mListView;
    /**
     * Song picked for a PK challenge; set by mSongPkListener and read later by getPKLock and by
     * mGetLockReceiver when the lock is won.
     */
    private Song mPKSong;
    /**
     * Written from the pawn query in loadPawn; zero leads to the no-pawn result screen instead of
     * a lock request.
     */
    private int mPawnCount;

    /**
     * Caches a row's child views in the row's tag so bindView avoids repeated findViewById calls.
     */
    private static class ViewHolder {
        TextView mSongName;
        TextView mSingTime;
        ImageButton mMoreAction;
        /**
         * Cursor position of the row as last bound; rows are recycled, so bindView overwrites it
         * every time.
         */
        int mPosition;

        public static ViewHolder findAndCacheViews(View rootView) {
            ViewHolder holder = new ViewHolder();
            holder.mMoreAction = (ImageButton) rootView.findViewById(R.id.action);
            holder.mSongName = (TextView) rootView.findViewById(R.id.song_name);
            holder.mSingTime = (TextView) rootView.findViewById(R.id.date);
            // Storing the holder as the row's tag is what bindView and the item click listener
            // rely on when they cast getTag back to ViewHolder.
            rootView.setTag(holder);
            return holder;
        }

    }

    class UserSongAdapter extends PageCursorAdapter {

        private final LayoutInflater mInflater;

        public UserSongAdapter(Context context, Cursor c, boolean autoRequery) {
            super(context, c, autoRequery);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View newView(Context context, PageCursor cursor, ViewGroup parent) {
            View view = mInflater.inflate(R.layout.listitem_song, null);
            ViewHolder.findAndCacheViews(view);
            return view;
        }

        @Override
        public PageCursor swapCursor(Cursor cursor) {
            PageCursor mPageCursor = super.swapCursor(cursor);
            // Only a non-null, non-empty cursor is reported, with status 0 and no message; a null
            // or empty cursor sends nothing here, leaving that case to showEmptyPage and
            // requestResponse.
            if (cursor != null && cursor.getCount() > 0 && mEmtpyViewListener != null) {
                mEmtpyViewListener.onEmptyView(0, null, null);
            }
            return mPageCursor;
        }

        @Override
        public void bindView(View view, Context context, PageCursor cursor) {
            ViewHolder holder = (ViewHolder) view.getTag();
            // The position is stored both in the holder and as the more-action button's tag,
            // because mMoreActionListener reads the tag as an Integer to find the song's row.
            holder.mPosition = cursor.getPosition();
            holder.mMoreAction.setTag(holder.mPosition);
            holder.mMoreAction.setOnClickListener(mMoreActionListener);
            holder.mSongName.setText(cursor.getString(mSongNameColumnIndex));
            // The sing time column is read as a long and formatted by the DateUtil built in
            // onCreate.
            holder.mSingTime.setText(mDateUtil.formatDate(cursor.getLong(mSingTimeColumnIndex)));
        }
    }

    /**
     * Called once from onCreate with the freshly built menu, before onCreateFragmentView may hide
     * its delete item.
     */
    abstract protected void addAlertDialogMenuItem(AlertDialogMenu menu);

    /**
     * Picks the DataProvider URI used both for loading pages and for the local delete after a
     * successful remote delete.
     */
    abstract protected Class<? extends AbstractModel> getModelClass();

    @Override
    protected void loadData(boolean refresh, boolean forPaging) {
        // Refresh and paging together are rejected, so the branches below see only three cases:
        // remote refresh from offset 0, a local first page, or a local next page.
        if (forPaging && (forPaging == refresh)) {
            return;
        }

        int offset = 0;
        // Paging continues after the rows already in the adapter; with 40 rows loaded the next
        // local read starts at offset 40.
        if (forPaging) {
            offset = mAdapter.getCount();
        }

        // Remote refresh passes its request parameters as selection names with matching arguments
        // and no projection; since paging never reaches this branch, start is always 0 and num is
        // the page size, with order fixed at 0.
        if (refresh) {
            StringBuffer select = new StringBuffer();
            select.append("uid");
            select.append(" =? AND ");
            select.append("start");
            select.append(" =? AND ");
            select.append("num");
            select.append(" =? AND ");
            select.append("order");
            select.append(" =?");
            String[] selectionArgs = {
                    Integer.toString(mUser.mUid),
                    Integer.toString(offset),
                    Integer.toString(mPageSize),
                    Integer.toString(0)
            };

            query(refresh, forPaging, DataProvider.getUri(getModelClass(), forPaging),
                    null,
                    select.toString(), selectionArgs, null);
        } else {
            // Local read filters cached rows by the shown user's id.
            StringBuffer select = new StringBuffer();
            select.append("UserId");
            select.append(" =?");
            String[] selectionArgs = {
                    Integer.toString(mUser.mUid)
            };
            // Paging rides on the sort clause; with page size 20 and 40 rows loaded it becomes
            // "_id ASC LIMIT 20 OFFSET 40".
            StringBuffer order = new StringBuffer();
            order.append("_id").append(" ASC");
            order.append(" LIMIT ").append(Integer.toString(mPageSize));
            order.append(" OFFSET ").append(offset);
            query(refresh, forPaging,
                    DataProvider.getUri(getModelClass(), forPaging), PROJECTIONS, select.toString(),
                    selectionArgs, order.toString());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Formatter shared by every bound row for the sing-time label.
        mDateUtil = new DateUtil(KTVApplication.getInst(), 2);
        mContextMenu = new AlertDialogMenu.Builder(getActivity())
                .setViewLayoutId(R.layout.dialog_context_menu)
                .setDefaultItemViewLayoutId(R.layout.context_menu_item)
                .build();
        // The menu must exist before subclasses add items and before onCreateFragmentView can hide
        // delete, so it is built here rather than in the view step.
        addAlertDialogMenuItem(mContextMenu);
    }

    @Override
    protected View onCreateFragmentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Reads the user from the bundle built by setBundle; without arguments mUser stays null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mUser = (User) bundle.getSerializable(EXTRA_USER);
        }
        mPageSize = 20;
        // The list widget belongs to the host activity's layout and is found through its decor
        // view rather than inflated by this fragment; refreshing is allowed from both ends.
        mPullToRefreshWidget = (RefreshableListView) getActivity().getWindow().getDecorView().findViewById(R.id.pull_refresh_list);
        mRefreshMode = PullToRefreshBase.Mode.BOTH;
        mPullToRefreshWidget.setMode(mRefreshMode);
        mPullToRefreshWidget.setOnRefreshListener(this);
        mListView = mPullToRefreshWidget.getRefreshableView();
        // The adapter starts with no cursor; rows arrive once loadData's query delivers one.
        mAdapter = new UserSongAdapter(getActivity(), null, false);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Analytics are sent only when the list belongs to someone other than the
                // signed-in user.
                if (!GlobalModel.getInst().isMyUid(mUser.mUid)) {
                    MobclickAgent.onEvent(getActivity(), "USERHOMEPAGE_PLAYSONG");
                }
                ViewHolder holder = (ViewHolder) view.getTag();
                // The row position comes from the holder filled in bindView, not from the
                // listener's position argument.
                PageCursor cursor = (PageCursor) mAdapter.getItem(holder.mPosition);
                Song song = getSong(cursor);
                startActivity(KTVMainActivity.buildStartPlayerIntent(getActivity(), song));
            }
        });

        // A missing user marks the login state as logged out and opens the sign-in screen;
        // otherwise delete is hidden for lists that are not the signed-in user's own.
        if (mUser == null) {
            GlobalModel.getInst().mLoginModel.setLoginState(false);
            startActivity(new Intent(getActivity(), OAuthActivity.class));
        } else if (!GlobalModel.getInst().isMyUid(mUser.mUid)) {
            mContextMenu.setMenuItemVisiable(R.string.delete, View.GONE);
        }

        // All three PK reply receivers are registered here and must stay paired with the
        // unregister calls in onDestroyView.
        LocalBroadcastManager.getInstance(KTVApplication.getInst()).registerReceiver(
                mGetLockReceiver, new IntentFilter(INTERNAL_BROADCAST_RECEIVER_GET_LOCK));
        LocalBroadcastManager.getInstance(KTVApplication.getInst()).registerReceiver(
                mGetLockResultReceiver, new IntentFilter(INTERNAL_BROADCAST_RECEIVER_GET_LOCK_RESULT));
        LocalBroadcastManager.getInstance(KTVApplication.getInst()).registerReceiver(
                mReConnectReceiver, new IntentFilter(INTERNAL_BROADCAST_RECEIVER_RE_CONNECT));

        // No view is returned because the list lives in the activity's layout looked up above.
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {

        // Unregisters before calling super so no PK reply arrives while the view is being torn
        // down.
        LocalBroadcastManager.getInstance(KTVApplication.getInst()).unregisterReceiver(
                mGetLockReceiver);
        LocalBroadcastManager.getInstance(KTVApplication.getInst()).unregisterReceiver(
                mGetLockResultReceiver);
        LocalBroadcastManager.getInstance(KTVApplication.getInst()).unregisterReceiver(
                mReConnectReceiver);

        super.onDestroyView();
    }

    /**
     * Gives the base class the CreateTime position in PROJECTIONS, which is 18.
     */
    @Override
    protected int getCreateTimeColumnIndex() {
        return mCreateTimeColumnIndex;
    }

    /**
     * Receives empty-state and status reports from swapCursor, showEmptyPage and requestResponse;
     * null means those reports are dropped.
     */
    protected OnEmtpyViewListener mEmtpyViewListener;

    @Override
    protected void showEmptyPage(String msg) {
        if (mEmtpyViewListener != null) {
            mEmtpyViewListener.onEmptyView(-10008, msg, null);
        }
    }

    /**
     * Toasts appear only while the fragment is visible, so late network replies stay silent once
     * it is hidden.
     */
    private void showToast(String str) {
        if (isVisible()) {
            Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
        }
    }

    private void showToast(int id) {
        if (isVisible()) {
            Toast.makeText(getActivity(), id, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void requestResponse(int status, String msg) {
        if (mEmtpyViewListener != null) {
            mEmtpyViewListener.onEmptyView(status, msg, null);
        }
    }

    public void setOnEmtpyViewListener(OnEmtpyViewListener listener) {
        mEmtpyViewListener = listener;
    }

    /**
     * Builds the argument bundle this fragment expects; the user is stored as Serializable under
     * EXTRA_USER.
     */
    public static Bundle setBundle(User user) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_USER, user);
        return bundle;
    }

    /**
     * Copies the row's columns into a TopSong using the PROJECTIONS indexes and converts it to a
     * Song. IsFavoriteByMe counts as true only when the stored int is 1; 0 or any other value
     * gives false. CreateTime is not copied.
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
        return Song.convert(topSong);
    }

    /**
     * When signed in, remembers the tapped song in mPKSong and checks the pawn count; otherwise
     * opens sign-in. The view tag must hold an Integer position or the cast fails.
     */
    protected View.OnClickListener mSongPkListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (GlobalModel.getInst().mLoginModel.isLoggedIn()) {
                int position = (Integer) v.getTag();
                PageCursor cursor = (PageCursor) mAdapter.getItem(position);
                mPKSong = getSong(cursor);
                loadPawn();
            } else {
                startActivity(new Intent(getActivity(), OAuthActivity.class));
            }
        }
    };
    /**
     * Sends song action 0 for the tapped song. On status 0 it reloads through a remote refresh and
     * shows a success toast; otherwise it shows the server's message. Toasts use the application
     * context, so they do not need the fragment's activity.
     */
    protected View.OnClickListener mFavClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            MobclickAgent.onEvent(getActivity(), "PLAYER_ADDTOFAV");

            int position = (Integer) v.getTag();
            PageCursor cursor = (PageCursor) mAdapter.getItem(position);
            final Song song = getSong(cursor);
            SongActionAPI api = new SongActionAPI(song.mId, 0);
            new WandaHttpResponseHandler(api, new BasicResponse.APIFinishCallback() {

                @Override
                public void OnRemoteApiFinish(BasicResponse data) {
                    if (data.status == 0) {
                        loadData(true, false);
                        Toast.makeText(KTVApplication.getInst(), R.string.ktv_song_fav_success,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(KTVApplication.getInst(), data.msg,
                                Toast.LENGTH_SHORT).show();
                    }

                }
            });
            WandaRestClient.execute(api);
        }
    };

    /**
     * Opens the share selector for the tapped song; the analytics event is sent only for other
     * users' lists.
     */
    protected View.OnClickListener mShareClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!GlobalModel.getInst().isMyUid(mUser.mUid)) {
                MobclickAgent.onEvent(getActivity(), "USERHOMEPAGE_SONGACTION_SHARE");
            }
            int position = (Integer) v.getTag();
            PageCursor cursor = (PageCursor) mAdapter.getItem(position);
            Song song = getSong(cursor);
            ShareSelector.startShareSelector(getActivity(), song);
        }
    };
    /**
     * Needs a network connection and a signed-in user, checking them in that order; without a
     * network it shows a toast, and when signed out it opens sign-in.
     */
    protected View.OnClickListener mDownloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (NetworkUtils.isNetworkAvaliable(getActivity())) {
                if (GlobalModel.getInst().mLoginModel.isLoggedIn()) {
                    if (!GlobalModel.getInst().isMyUid(mUser.mUid)) {
                        MobclickAgent.onEvent(getActivity(), "USERHOMEPAGE_SONGACTION_DOWNLOAD");
                    }
                    int position = (Integer) v.getTag();
                    PageCursor cursor = (PageCursor) mAdapter.getItem(position);
                    final Song song = getSong(cursor);
                    // The song's singer is set to the list's owner before it is handed to the
                    // download manager.
                    song.setSinger(mUser);
                    String url = song.mUri;
                    // By default the song's own URI is downloaded with type 17.
                    int type = 17;
                    // on network type 1 download the quality-2 song url instead
                    if (NetworkUtils.getNetworkType(getActivity()) == 1) {
                        type = 16;
                        url = UrlHelper.getKTVSongUrl(song.mId, 2);
                    }
                    GlobalModel.getInst().mSongDownloadManager.startDownload(song,
                            1,
                            url, type, null, null);
                } else {
                    startActivity(new Intent(getActivity(), OAuthActivity.class));
                }
            } else {
                showToast(R.string.errcode_network_unavailable);
            }
        }
    };

    /**
     * Asks for confirmation before sending song action 6 for the tapped song; without a network it
     * only shows a toast.
     */
    protected View.OnClickListener mDeleteClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (NetworkUtils.isNetworkAvaliable(getActivity())) {
                MobclickAgent.onEvent(getActivity(), "USERHOMEPAGE_SONGACTION_DELETE");
                int position = (Integer) v.getTag();
                PageCursor cursor = (PageCursor) mAdapter.getItem(position);
                final Song song = getSong(cursor);
                // The id is captured in a final local so the dialog and response callbacks can use
                // it after the cursor has moved on.
                final String songId = song.mId;

                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                dialog.setMessage(R.string.delete_song_inquire);
                dialog.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SongActionAPI api = new SongActionAPI(songId, 6);
                        new WandaHttpResponseHandler(api, new BasicResponse.APIFinishCallback() {

                            @Override
                            public void OnRemoteApiFinish(BasicResponse data) {
                                // The reply is ignored when the activity is gone or finishing,
                                // since the steps below use getActivity for the content resolver
                                // and toasts.
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    if (data.status == 0) {
                                        StringBuffer select = new StringBuffer();
                                        select.append("SongId");
                                        select.append(" =? AND ");
                                        select.append("UserId");
                                        select.append(" =?");
                                        // The cached row matching both the song id and the owner's
                                        // user id is removed locally before the reload, so the
                                        // deleted song does not come back from the local cache.
                                        getActivity()
                                                .getContentResolver()
                                                .delete(DataProvider.getUri(getModelClass(), false,
                                                        1),
                                                        select.toString(),
                                                        new String[] {
                                                                String.valueOf(song.mId),
                                                                Integer.toString(mUser.mUid)
                                                        });

                                        // Reloads with a remote refresh from offset 0 after the
                                        // local delete.
                                        loadData(true, false);
                                        Toast.makeText(getActivity(), R.string.delete_success, Toast.LENGTH_SHORT).show();
                                    } else {
                                        showToast(data.msg);
                                    }
                                }

                            }
                        });
                        WandaRestClient.execute(api);
                    }
                });
                dialog.setNegativeButton(R.string.dialog_cancel, null);
                dialog.create().show();
            } else {
                showToast(R.string.errcode_network_unavailable);
            }
        }
    };

    /**
     * Opens the context menu for the tapped row, hiding "mark favorite" when the song is already a
     * favorite and showing it otherwise, and passes the row position as the menu's tag.
     */
    protected View.OnClickListener mMoreActionListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!GlobalModel.getInst().isMyUid(mUser.mUid)) {
                MobclickAgent.onEvent(getActivity(), "USERHOMEPAGE_SONGACTION");
            }
            int position = (Integer) v.getTag();
            PageCursor cursor = (PageCursor) mAdapter.getItem(position);
            Song song = getSong(cursor);
            if (song.isFavoriteByMe()) {
                mContextMenu.setMenuItemVisiable(R.string.mark_fav, View.GONE);
            } else {
                mContextMenu.setMenuItemVisiable(R.string.mark_fav, View.VISIBLE);
            }

            // The position passed here is the tag the item listeners later read back as an
            // Integer.
            mContextMenu.showWithTag(position);
        }
    };

    /**
     * Asks the server for the signed-in user's pawn count; the uid comes from the login model, not
     * from mUser. Zero pawns open the result screen with status 850, and any other count moves on
     * to getPKLock.
     */
    private void loadPawn() {
        int uid = GlobalModel.getInst().mLoginModel.getUid();
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("uid", uid);

        GetMyPawnAPI api = new GetMyPawnAPI(paramMap);

        new WandaHttpResponseHandler(api, new BasicResponse.APIFinishCallback() {

            @Override
            public void OnRemoteApiFinish(BasicResponse data) {
                FragmentActivity activity = getActivity();
                // Replies that arrive after the activity is gone or finishing are dropped.
                if (activity != null && !activity.isFinishing()) {
                    if (data.status == 0) {
                        GetMyPawnAPI.GetMyPawnAPIResponse response = (GetMyPawnAPI.GetMyPawnAPIResponse) data;
                        mPawnCount = response.mMyPawnCount;
                        if (mPawnCount == 0) {
                            // The result screen's flag and message follow whether the lottery is
                            // available; either way it replies through the get-lock-result action,
                            // which opens the lottery.
                            if (LotteryActivity.isLotteryAvailable()) {
                                startActivity(SongPKGetLockResultActivity
                                        .buildIntent(
                                                getActivity(),
                                                850,
                                                getString(R.string.song_pk_no_pawn_to_challenge),
                                                true,
                                                INTERNAL_BROADCAST_RECEIVER_GET_LOCK_RESULT));
                            } else {
                                startActivity(SongPKGetLockResultActivity
                                        .buildIntent(
                                                getActivity(),
                                                850,
                                                getString(R.string.song_pk_no_pawn_to_challenge_no_lottery),
                                                false,
                                                INTERNAL_BROADCAST_RECEIVER_GET_LOCK_RESULT));
                            }
                            // After the no-pawn screen is started, a refresh broadcast is also
                            // sent through SongPkMainFragment.
                            SongPkMainFragment.sendRefreshBroadCast(getActivity());
                        } else {
                            getPKLock();
                        }
                    } else {
                        Toast.makeText(getActivity(), data.msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        WandaRestClient.execute(api);
    }

    /**
     * Starts the waiting screen for mPKSong's id, with the get-lock action for its reply; it does
     * nothing when no PK song has been chosen.
     */
    private void getPKLock() {
        if (mPKSong != null) {
            Intent intent = SongPKWaitingActivity.buildIntent(
                    getActivity(),
                    mPKSong.mId,
                    INTERNAL_BROADCAST_RECEIVER_GET_LOCK
                    );
            startActivity(intent);
        }
    }

    /**
     * Handles the waiting screen's reply. A successful lock either opens recording for mPKSong or
     * shows a failure alert whose restart button sends the reconnect action. On failure, status 0
     * does nothing, 849 and 850 open the result screen with the lottery flag false, and any other
     * status shows the message with an OK-only alert.
     */
    private BroadcastReceiver mGetLockReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                if (intent != null && intent.getAction().equals
                        (INTERNAL_BROADCAST_RECEIVER_GET_LOCK)) {

                    boolean isSuccess = SongPKWaitingActivity.isSuccess(intent);
                    if (isSuccess) {
                        boolean isWinner = SongPKWaitingActivity.isLocked(intent);
                        if (!isWinner) {
                            // This alert's restart button sends the reconnect action, which
                            // mReConnectReceiver turns into another getPKLock call, so the lock
                            // can be retried any number of times.
                            startActivity(SongPKAlertActivity.buildIntent(
                                    getActivity(),
                                    getString(R.string.song_pk_go_pk_failure),
                                    getString(R.string.song_pk_restart),
                                    null,
                                    INTERNAL_BROADCAST_RECEIVER_RE_CONNECT,
                                    null,
                                    null
                                    ));
                        } else {
                            startActivity(RecordSongActivity.buildIntent(getActivity(), mPKSong));
                        }
                    } else {
                        int status = SongPKWaitingActivity.getStatus(intent);
                        if (status != 0) {
                            if (status == 849
                                    || status == 850) {
                                startActivity(SongPKGetLockResultActivity
                                        .buildIntent(
                                                getActivity(),
                                                status,
                                                SongPKWaitingActivity.getMessage(intent),
                                                false,
                                                INTERNAL_BROADCAST_RECEIVER_GET_LOCK_RESULT));
                            } else {
                                startActivity(SongPKAlertActivity.buildIntent(
                                        getActivity(),
                                        SongPKWaitingActivity.getMessage(intent),
                                        getString(R.string.dialog_ok),
                                        null,
                                        null,
                                        null,
                                        null
                                        ));
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Opens the lottery screen when the lock-result screen replies, as long as the activity is
     * still alive.
     */
    private BroadcastReceiver mGetLockResultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                if (intent != null && intent.getAction().equals
                        (INTERNAL_BROADCAST_RECEIVER_GET_LOCK_RESULT)) {
                    LotteryActivity.startLotteryActivity(getActivity());
                }
            }
        }
    };

    /**
     * Requests the PK lock again for the same mPKSong when the failure alert's restart button is
     * chosen.
     */
    private BroadcastReceiver mReConnectReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                if (intent != null && intent.getAction().equals(INTERNAL_BROADCAST_RECEIVER_RE_CONNECT)) {
                    getPKLock();
                }
            }
        }
    };
}
