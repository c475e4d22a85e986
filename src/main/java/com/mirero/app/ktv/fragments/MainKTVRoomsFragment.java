/*
 * Shows the rooms of the current closest KTV venue in a pull-to-refresh list backed by a paged
 * cursor, and opens a room screen when a row is tapped. loadData asks the data provider for the
 * room list filtered by the stored KTV id, and responses reach the base class through onEvent. The
 * adapter binds each cursor row, highlights the first row when the current user is in that room,
 * and reports that state to an optional listener. Local broadcasts for a KTV change, a cache clear
 * or a login change trigger reloads; the receiver is registered in onCreate and removed in
 * onDestroy.
 */
package com.mirero.app.ktv.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.mirero.app.ktv.KTVApplication;
import com.mirero.app.ktv.KTVMainActivity;
import com.mirero.app.ktv.R;
import com.mirero.app.ktv.dao.KTVRoom;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.KTVRoomListModel;
import com.mirero.app.ktv.model.KtvRoom;
import com.mirero.app.ktv.model.utils.ImageListBoxingUtils;
import com.mirero.app.ktv.provider.DataProvider;
import com.mirero.app.ktv.utils.KtvRoomListItemUtil;
import com.mirero.sdk.adapter.PageCursor;
import com.mirero.sdk.adapter.PageCursorAdapter;
import com.mirero.uicomp.widget.refreshable.PullToRefreshBase;
import com.mirero.uicomp.widget.refreshable.RefreshableListView;

import java.util.List;

public class MainKTVRoomsFragment extends
        BaseListModelFragment<ListView, KTVRoomListModel.Response> implements
        View.OnClickListener {

    /**
     * Receives the first row's check-in state each time that row is bound, so a hosting view can
     * mirror it.
     */
    interface OnRoomCheckInStateListener {
        void onRoomCheckInState(boolean checkInRoom);
    };

    /**
     * Caches one list item's child views in its tag, so bindView skips repeated view lookups, and
     * remembers the adapter row it was last bound to.
     */
    private static class ViewHolder {
        TextView mRoomNameTextView;
        TextView mSongCheckInCountTextView;
        LinearLayout mPhotoLinearLayout;
        List<ImageView> mPhotoLists;
        ImageView more;
        int position;

        /**
         * Creates the holder, builds the photo image views inside the pictures container and
         * stores the holder as the view's tag, which bindView and the item click handler later
         * read back.
         */
        public static ViewHolder findAndCacheViews(Context context, View v) {
            ViewHolder holder = new ViewHolder();

            holder.mRoomNameTextView = (TextView) v.findViewById(R.id.room_name);
            holder.mSongCheckInCountTextView = (TextView) v
                    .findViewById(R.id.song_check_in_cnt);
            holder.mPhotoLinearLayout = (LinearLayout) v
                    .findViewById(R.id.content_pictures);
            holder.more = (ImageView) v.findViewById(R.id.more);
            holder.mPhotoLists = KtvRoomListItemUtil.addImageView(context,
                    holder.mPhotoLinearLayout);
            v.setTag(holder);
            return holder;
        }

    }

    class KTVRoomAdapter extends PageCursorAdapter {
        private final int mScreenWidth;

        /**
         * Reads the screen width once, because bindView uses it on every row to cap the room name
         * width.
         */
        public KTVRoomAdapter(Context context, Cursor c, boolean autoRequery) {
            super(context, c, autoRequery);

            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            mScreenWidth = dm.widthPixels;
            KtvRoomListItemUtil.init(context);
        }

        @Override
        public View newView(Context context, PageCursor cursor, ViewGroup parent) {
            final View v = LayoutInflater.from(getActivity()).inflate(
                    R.layout.listitem_ktvroom, null);
            ViewHolder.findAndCacheViews(context, v);
            return v;
        }

        @Override
        public void bindView(View view, Context context, PageCursor cursor) {
            // The tag is always a ViewHolder here because newView sets it on every inflated item.
            ViewHolder holder = (ViewHolder) view.getTag();

            // A CurrentUserIn value of 1 means the user is in that room; any other value counts as
            // not in it.
            boolean closestKtv = cursor.getInt(mCurrentUserInColumnIndex) == 1 ? true
                    : false;
            // Highlighting applies only to the first row. For example, row 0 with CurrentUserIn 1
            // is highlighted and sets the global switch-room flag, while row 3 with CurrentUserIn
            // 1 gets the normal colours. Both branches set the colours, so a recycled view never
            // keeps a stale highlight.
            if (closestKtv && cursor.getPosition() == 0) {
                holder.mSongCheckInCountTextView.setTextColor(getResources()
                        .getColor(R.color.hightlight_color));
                holder.mRoomNameTextView.setTextColor(getResources().getColor(
                        R.color.hightlight_color));
                GlobalModel.getInst().mCurrentKTVRoomModel.setSwitchRoom(true);
                closestKtv = true;
            } else {
                holder.mSongCheckInCountTextView.setTextColor(getResources()
                        .getColor(R.color.light_brown_color));
                holder.mRoomNameTextView.setTextColor(getResources().getColor(
                        R.color.dark_color));
                closestKtv = false;
            }

            // The row is stored for the click handler; the listener fires only when row 0 is
            // bound, with true or false from the check above.
            holder.position = cursor.getPosition();
            if (mListener != null && holder.position == 0) {
                mListener.onRoomCheckInState(closestKtv);
            }
            holder.mRoomNameTextView.setText(cursor
                    .getString(mKtvRoomNameColumnIndex));
            // Caps the name at three fifths of the screen, for example 648 px on a 1080 px wide
            // screen, leaving room for the count and photos.
            holder.mRoomNameTextView.setMaxWidth(mScreenWidth * 3 / 5);

            holder.mSongCheckInCountTextView.setText(MainKTVRoomsFragment.this
                    .getString(R.string.ktv_room_song_singed_count,
                            cursor.getInt(mSongCountIndex)));

            // The photo column holds a boxed string that is unpacked into a list of entries before
            // the photo views and the more indicator are filled.
            List<String> photoList = ImageListBoxingUtils
                    .unBoxing(cursor.getString(mPhotoListColumnIndex));
            KtvRoomListItemUtil.bindView(holder.mPhotoLists, photoList,
                    holder.more);
        }
    }

    /**
     * Column order matters: the index fields below are positions in this array, so adding or
     * moving a column means updating them together.
     */
    private static final String[] PROJECTIONS = new String[]{
            "_id",
            "ktvRoomId",
            "KtvRoomName",
            "KtvRoomType",
            "KtvId", "KtvName",
            "EnjoyCount",
            "LikeCount",
            "GiftCount",
            "PhotoList",
            "CurrentUserIn",
            "CheckInCount",
            "SongCount", "CreateTime" };

    /**
     * Fixed cursor positions matching PROJECTIONS, for example 10 is CurrentUserIn and 12 is
     * SongCount.
     */
    private final int mKtvRoomIdColumnIndex = 1;
    private final int mKtvRoomNameColumnIndex = 2;
    private final int mKtvRoomTypeColumnIndex = 3;
    private final int mKtvIdColumnIndex = 4;
    private final int mKtvNameColumnIndex = 5;
    private final int mEnjoyCountColumnIndex = 6;
    private final int mLikeCountColumnIndex = 7;
    private final int mGiftCountColumnIndex = 8;
    private final int mPhotoListColumnIndex = 9;
    private final int mCurrentUserInColumnIndex = 10;
    private final int mCheckInCountColumnIndex = 11;
    private final int mSongCountIndex = 12;
    private final int mCreateTimeColumnIndex = 13;

    /**
     * Tells the base class that CreateTime is column 13.
     */
    @Override
    protected int getCreateTimeColumnIndex() {
        return mCreateTimeColumnIndex;
    }

    /**
     * KTV id used as the query selection argument; set when the view is built and again when the
     * current KTV changes.
     */
    protected int mKtvId;
    private ListView mListView;
    private OnRoomCheckInStateListener mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 注册接收KTV切换的广播
        IntentFilter intentFilter = new IntentFilter(
                "wanda.intent.action.current_ktv_changed");
        intentFilter.addAction("wanda.intent.action.cache_cleared");
        intentFilter.addAction("wanda.intent.action.login_changed");
        // Registers with the application's local broadcast manager; onDestroy unregisters the same
        // receiver, so the two calls must stay paired.
        LocalBroadcastManager.getInstance(KTVApplication.getInst())
                .registerReceiver(mCurrentKtvChangedReceiver, intentFilter);
    }
    
    @Override
    protected void onCreateEmptyView(LayoutInflater inflater, View fragmentRootView) {
        super.onCreateEmptyView(inflater, getActivity().getWindow().getDecorView());

    }

    @Override
    protected View onCreateFragmentView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {

        // Only pull-down refresh is enabled, because loadData rejects load-more requests.
        mRefreshMode = PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH;

        final View fragmentRootView = getActivity().getWindow().getDecorView();

        mKtvId = GlobalModel.getInst().mClosestKTVModel.getClosestKTVInfo()
                .getKtvId();

        // The list is looked up in the whole window rather than in an inflated layout of its own.
        mPullToRefreshWidget = (RefreshableListView) fragmentRootView
                .findViewById(R.id.pull_refresh_list);
        mPullToRefreshWidget.setMode(mRefreshMode);
        mPullToRefreshWidget.setOnRefreshListener(this);

        mListView = mPullToRefreshWidget.getRefreshableView();
        // The adapter starts with no cursor; rows appear once query results are delivered.
        mAdapter = new KTVRoomAdapter(getActivity(), null, false);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {

                // The row comes from the holder rather than from the click position, so header
                // rows added to the list do not shift which cursor row is read.
                ViewHolder holder = (ViewHolder) view.getTag();
                PageCursor cursor = (PageCursor) mAdapter
                        .getItem(holder.position);

                // Copies every room column from the clicked row into a room record, which is then
                // converted into the model the room screen takes.
                KTVRoom modelRoom = new KTVRoom();
                modelRoom.setKtvId(cursor.getInt(mKtvIdColumnIndex));
                modelRoom.setKtvName(cursor.getString(mKtvNameColumnIndex));
                modelRoom.setKtvRoomId(cursor
                        .getInt(mKtvRoomIdColumnIndex));
                modelRoom.setKtvRoomName(cursor
                        .getString(mKtvRoomNameColumnIndex));
                modelRoom.setKtvRoomType(cursor
                        .getString(mKtvRoomTypeColumnIndex));
                modelRoom.setEnjoyCount(cursor.getInt(mEnjoyCountColumnIndex));
                modelRoom.setGiftCount(cursor.getInt(mGiftCountColumnIndex));
                modelRoom.setLikeCount(cursor.getInt(mLikeCountColumnIndex));
                modelRoom.setPhotoList(cursor.getString(mPhotoListColumnIndex));
                modelRoom.setCheckInCount(cursor
                        .getInt(mCheckInCountColumnIndex));
                modelRoom.setSongCount(cursor.getInt(mSongCountIndex));

                // If conversion returns null the tap does nothing.
                KtvRoom roomModel = KtvRoom.convert(modelRoom);
                if (roomModel != null) {
                    // The KTV name from the row is replaced by the current closest KTV's name
                    // before opening the room screen.
                    roomModel.setKtvName(GlobalModel.getInst().mClosestKTVModel
                            .getClosestKTVInfo().getKtvName());
                    MobclickAgent.onEvent(getActivity(), "INDEX_ROOM_ENTERROOM");
                    KTVMainActivity.switchContent(MainKTVRoomsFragment.this,
                            "room_main_room",
                            KTVRoomFragment.setBundle(roomModel));
                }
            }
        });

        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onEvent(getActivity(), "INDEX_ROOM_ENTRY");
        // Sets up the title bar with a play button whose clicks come back to onClick here.
        KTVMainActivity.setupFragment(MainKTVRoomsFragment.this, "", 0, null,
                true, R.drawable.title_play, MainKTVRoomsFragment.this, true);

        // Refreshes from the provider each time the fragment becomes visible.
        loadData(true, false, false, false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(KTVApplication.getInst())
                .unregisterReceiver(mCurrentKtvChangedReceiver);

        super.onDestroy();
    }

    @Override
    protected void loadData(boolean update, boolean loadMore, boolean reinitial,
            boolean fetchOnlyFromLocal) {
        // Paging is not supported; any call with loadMore true throws, so callers must pass false.
        if (loadMore) {
            throw new IllegalArgumentException();
        }
        // An update request filters rooms by the current KTV id (selection kiid =? with mKtvId)
        // and passes no projection.
        if (update) {
            StringBuffer builder = new StringBuffer();
            builder.append("kiid");
            builder.append(" =?");

            String[] selectionArgs = { Integer.toString(mKtvId) };
            Uri uri = DataProvider.getUri(KTVRoomListModel.class, loadMore,
                    fetchOnlyFromLocal);
            query(update, loadMore, reinitial, uri, null, builder.toString(),
                    selectionArgs, null);

        } else {
            // A non-update request passes PROJECTIONS and sorts by _id ascending with no
            // selection.
            StringBuffer builder = new StringBuffer();
            builder.append("_id");
            builder.append(" ASC");
            query(update, loadMore, reinitial,
                    DataProvider.getUri(KTVRoomListModel.class, loadMore,
                            fetchOnlyFromLocal), PROJECTIONS, null, null,
                    builder.toString());
        }
    }

    /**
     * Hands each room-list response to the base class handler.
     */
    public void onEvent(KTVRoomListModel.Response event) {
        handleProviderResponse(event);
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's right button is handled; it starts the player screen.
        if (v.getId() == R.id.right_btn) {
            startActivity(KTVMainActivity
                    .buildStartPlayerIntent(KTVApplication.getInst()));
        }
    }

    private BroadcastReceiver mCurrentKtvChangedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts can arrive while the fragment is detached or its activity is closing, and
            // the steps below need a live activity.
            if (getActivity() == null || getActivity().isFinishing()) {
                // 如果Activity为空或者即将结束，直接返回
                return;
            }

            if (intent == null) {
                return;
            }

            String action = intent.getAction();

            // 刷新列表
            if ("wanda.intent.action.current_ktv_changed".equals(action)) {
                // 会场改变，重新设置KtvId
                mKtvId = GlobalModel.getInst().mClosestKTVModel
                        .getClosestKTVInfo().getKtvId();

                // Clearing the cursor removes the previous KTV's rooms before the forced pull-down
                // refresh loads the new KTV's list.
                if (mAdapter != null) {
                    mAdapter.changeCursor(null);
                }
                fakeRefresh(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
            } else if ("wanda.intent.action.cache_cleared".equals(action)) {
                // Cache-cleared and login-changed both reload with the KTV id already stored.
                loadData(true, false, false, false);
            } else if ("wanda.intent.action.login_changed".equals(action)) {
                loadData(true, false, false, false);
            }
        }

    };
    
    /**
     * Only one listener is kept; a later call replaces the earlier one, and null stops the
     * callbacks.
     */
    public void setOnRoomCheckInStateListener(OnRoomCheckInStateListener listener) {
        this.mListener = listener;
    }

}
