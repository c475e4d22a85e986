/*
 * Lists a user's past KTV room visits in the activity's pull-to-refresh list, page by page, from a
 * cursor. loadData either sends a request carrying uid, start offset and page size (update) or
 * reads cached rows for the user with a LIMIT/OFFSET clause. Both go through the inherited query
 * with a URI chosen by the subclass's getModelClass. KTVRoomHistoryAdapter maps the fixed
 * PROJECTIONS columns into row views and keeps room details in each row's ViewHolder, and the item
 * click listener uses them to open that room. A login-state broadcast receiver, registered from
 * onCreate to onDestroy, clears the list on logout and reloads it on login. Empty and error states
 * are passed to an OnEmtpyViewListener set from outside.
 */
package com.mirero.app.ktv.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.SpannableStringBuilder;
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
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.KtvRoom;
import com.mirero.app.ktv.model.utils.ImageListBoxingUtils;
import com.mirero.app.ktv.provider.DataProvider;
import com.mirero.app.ktv.utils.KtvRoomListItemUtil;
import com.mirero.sdk.adapter.PageCursor;
import com.mirero.sdk.adapter.PageCursorAdapter;
import com.mirero.sdk.model.AbstractModel;
import com.mirero.sdk.model.ModelResponse;
import com.mirero.uicomp.widget.refreshable.PullToRefreshBase;
import com.mirero.uicomp.widget.refreshable.RefreshableListView;

import java.util.List;

/**
 * U is the response type that the PageListFragment base class works with.
 */
public abstract class AbstractKTVRoomHistoryFragment<U extends ModelResponse> extends PageListFragment<ListView, U>
{
    /**
     * Must match the key used by setBundle; a missing argument leaves mUserId at 0.
     */
    private static final String          EXTRA_USER_ID      = "user_id";

    /**
     * Rows per page; loadData sends it as the request's num value and as the local LIMIT.
     */
    private static final int             ONE_PAGE_COUNT     = 50;

    /**
     * Column order here fixes the indices set in the constructor (_id 0, UserId 1, KtvId 2, up to
     * CreateTime 12). Reordering or inserting a name means changing those indices too.
     */
    private static final String[]        PROJECTIONS        = { "_id",
                                                                        "UserId",
                                                                        "KtvId",
                                                                        "KtvName",
                                                                        "KtvRoomId",
                                                                        "KtvRoomName",
                                                                        "KtvRoomType",
                                                                        "StartTimeString",
                                                                        "CheckInCount",
                                                                        "Password",
                                                                        "PhotoList",
                                                                        "SongCount",
                                                                        "CreateTime" };

    private final int                    mKtvIdColumnIndex;
    private final int                    mKtvNameColumnIndex;
    private final int                    mKtvRoomIdColumnIndex;
    private final int                    mKtvRoomNameColumnIndex;
    private final int                    mKtvRoomTypeColumnIndex;
    private final int                    mStartTimeStringColumnIndex;
    private final int                    mCheckInCountColumnIndex;
    private final int                    mPasswordColumnIndex;
    private final int                    mPhotoListColumnIndex;
    private final int                    mSongCountColumnIndex;
    private final int                    mCreateTimeColumnIndex;

    private int                          mUserId;

    protected SpannableStringBuilder     spanBuilder;

    protected OnEmtpyViewListener        mEmtpyViewListener;

    public AbstractKTVRoomHistoryFragment() {
        super();

        // These are fixed positions in PROJECTIONS rather than lookups by column name, so they
        // only hold for cursors that come from the local query with that projection.
        mKtvIdColumnIndex = 2;
        mKtvNameColumnIndex = 3;
        mKtvRoomIdColumnIndex = 4;
        mKtvRoomNameColumnIndex = 5;
        mKtvRoomTypeColumnIndex = 6;
        mStartTimeStringColumnIndex = 7;
        mCheckInCountColumnIndex = 8;
        mPasswordColumnIndex = 9;
        mPhotoListColumnIndex = 10;
        mSongCountColumnIndex = 11;
        mCreateTimeColumnIndex = 12;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Registered for the whole fragment lifetime through the application context, and removed
        // in onDestroy.
        LocalBroadcastManager.getInstance(KTVApplication.getInst()).registerReceiver(mLoginStatusReceiver, new IntentFilter("wanda.intent.action.login_changed"));
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume()
    {
        MobclickAgent.onEvent(getActivity(), "KSONGLIST_ENTRY");
        super.onResume();
    }

    public void onDestroy()
    {
        LocalBroadcastManager.getInstance(KTVApplication.getInst()).unregisterReceiver(mLoginStatusReceiver);
        super.onDestroy();
    }

    @Override
    protected View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mRefreshMode = PullToRefreshBase.Mode.BOTH;
        // Sets the page size before any loadData call, because loadData reads mPageSize for both
        // query forms.
        mPageSize = ONE_PAGE_COUNT;

        final Bundle bundle = getArguments();
        if (bundle != null) {
            mUserId = bundle.getInt(EXTRA_USER_ID);
        }

        mPullToRefreshWidget = (RefreshableListView) getActivity().getWindow().getDecorView().findViewById(R.id.pull_refresh_list);
        // Help-link text made from an HTML string resource; it is handed to the empty-view
        // listener together with every empty or error message.
        spanBuilder = new SpannableStringBuilder(Html.fromHtml(getString(R.string.ktv_room_history_help_link)));
        // Reaches the listener only if setOnEmtpyViewListener was called before the view was
        // created.
        showEmptyPage(getString(R.string.ktv_room_history_no_data));

        mPullToRefreshWidget.setMode(mRefreshMode);
        final ListView listView = mPullToRefreshWidget.getRefreshableView();

        // Starts with no cursor; rows appear when the inherited query delivers one through
        // swapCursor.
        mAdapter = new KTVRoomHistoryAdapter(getActivity(), null, false);
        listView.setAdapter(mAdapter);

        listView.setOnItemClickListener(new ListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                MobclickAgent.onEvent(getActivity(), "KSONGLIST_CLICK");
                // The tag is set in findAndCacheView, and bindView fills in the room fields, so
                // the click needs no cursor access.
                final ViewHolder holder = (ViewHolder) view.getTag();
                final KtvRoom room = new KtvRoom(holder.mKtvId, holder.mKtvRoomId, holder.mRoomName, holder.mRoomType);
                room.setKtvName(holder.mKtvName);
                // Passes the room's stored password along with the room to the enter-room intent.
                startActivity(KTVMainActivity.buildEnterRoomIntent(getActivity(), room, holder.mRoomPassword, false));
            }
        });

        return null;
    }

    /**
     * 构建携带用户ID的参数
     */
    public static Bundle setBundle(int mUid)
    {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_USER_ID, mUid);
        return bundle;
    }

    private BroadcastReceiver mLoginStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Broadcasts that arrive after the activity is gone or finishing are ignored.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            if (intent.getAction().equals("wanda.intent.action.login_changed")) {
                // After logout the cursor is dropped so the list empties; after login the first
                // page is fetched again from the network.
                if (!GlobalModel.getInst().mLoginModel.isLoggedIn()) {
                    if (mAdapter != null) {
                        mAdapter.changeCursor(null);
                    }
                } else if (mPullToRefreshWidget != null && mAdapter != null) {
                    loadData(true, false);
                }
            }
        }
    };

    @Override
    protected void loadData(boolean update, boolean loadMore)
    {
        // Loading more continues after the rows already shown: with 50 rows in the adapter,
        // fromIndex is 50 and the next page covers rows 51 to 100.
        int fromIndex = 0;
        if (loadMore) {
            fromIndex = mAdapter.getCount();
        }
        if (update) {
            // Network form: uid, start and num go to the provider as selection arguments, with no
            // projection and no sort order.
            final StringBuffer selection = new StringBuffer();
            selection.append("uid").append(" =? AND ").append("start")
                    .append(" =? AND ").append("num").append(" =?");
            final String[] selectionArgs = new String[] { Integer.toString(mUserId), Integer.toString(fromIndex),
                    Integer.toString(mPageSize) };
            query(update, loadMore, DataProvider.getUri(getModelClass(), loadMore), null, selection.toString(),
                    selectionArgs, null);
        } else {
            // Cached form: rows are filtered by UserId and read with the PROJECTIONS column order
            // that the adapter's fixed indices depend on.
            final StringBuffer selection = new StringBuffer();
            selection.append("UserId").append(" =?");
            final String[] selectionArgs = new String[] { Integer.toString(mUserId) };
            final StringBuffer sortOrder = new StringBuffer();
            // Paging is added to the sort-order string, for example "_id ASC LIMIT 50 OFFSET 50"
            // for the second page.
            sortOrder.append("_id").append(" ASC").append(" LIMIT ")
                    .append(Integer.toString(mPageSize)).append(" OFFSET ").append(fromIndex);
            query(update, loadMore, DataProvider.getUri(getModelClass(), loadMore), PROJECTIONS, selection.toString(),
                    selectionArgs, sortOrder.toString());
        }
    }

    @Override
    protected void showEmptyPage(String errorMsg)
    {
        if (mEmtpyViewListener != null) {
            // Reports the empty page under the fixed code -10008, together with the help-link
            // span.
            mEmtpyViewListener.onEmptyView(-10008, errorMsg, spanBuilder);
        }
    }

    @Override
    protected int getCreateTimeColumnIndex()
    {
        return mCreateTimeColumnIndex;
    };

    @Override
    protected void requestResponse(int errorCode, String errorMsg)
    {
        // Forwards the request's error code and message unchanged, together with the help-link
        // span.
        if (mEmtpyViewListener != null) {
            mEmtpyViewListener.onEmptyView(errorCode, errorMsg, spanBuilder);
        }
    }

    /**
     * 为holder关联数据
     */
    private static class ViewHolder
    {
        /**
         * Room fields copied from the cursor in bindView; the item click listener reads them to
         * rebuild the KtvRoom.
         */
        int            mKtvId;
        int            mKtvRoomId;
        String         mKtvName;
        String         mRoomPassword;
        String         mRoomName;
        String         mRoomType;
        TextView       mRoomStartTimeTextView;
        TextView       mRoomNameTextView;
        TextView       mCheckInCoutTextView;
        LinearLayout   mPhotoLinearLayout;
        ImageView      mMoreImageView;
        List<ImageView> mPhotoLists;

        public static ViewHolder findAndCacheView(Context context, View view)
        {
            final ViewHolder holder = new ViewHolder();
            holder.mRoomStartTimeTextView = (TextView) view.findViewById(R.id.date);
            holder.mRoomNameTextView = (TextView) view.findViewById(R.id.room_name);
            holder.mCheckInCoutTextView = (TextView) view.findViewById(R.id.check_in_cnt);
            holder.mPhotoLinearLayout = (LinearLayout) view.findViewById(R.id.content_pictures);
            holder.mMoreImageView = (ImageView) view.findViewById(R.id.more);
            // KtvRoomListItemUtil creates the photo image views inside content_pictures and
            // returns them for later binding.
            holder.mPhotoLists = KtvRoomListItemUtil.addImageView(context, holder.mPhotoLinearLayout);
            view.setTag(holder);
            return holder;
        }

    }

    protected abstract Class<? extends AbstractModel> getModelClass();

    class KTVRoomHistoryAdapter extends PageCursorAdapter {

        private final int       mScreenWidth;
        private LayoutInflater mInflater;

        public KTVRoomHistoryAdapter(Context context, Cursor c, boolean autoRequery) {
            super(context, c, autoRequery);

            mInflater = LayoutInflater.from(context);
            // Screen width is read once per adapter and used to limit how wide the room-name text
            // can grow.
            mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;;
            // Prepares KtvRoomListItemUtil before any row is created or bound.
            KtvRoomListItemUtil.init(context);
        }

        @Override
        public PageCursor swapCursor(Cursor newCursor)
        {
            PageCursor result = super.swapCursor(newCursor);
            // A non-empty cursor sends code 0 with null message and span so the listener can leave
            // the empty state. A null or empty cursor sends nothing here.
            if (newCursor != null && newCursor.getCount() > 0 && mEmtpyViewListener != null) {
                mEmtpyViewListener.onEmptyView(0, null, null);
            }

            return result;
        }

        @Override
        public View newView(Context context, PageCursor cursor, ViewGroup parent)
        {
            // Inflated without a parent; findAndCacheView then stores the holder as the view's
            // tag.
            final View view = mInflater.inflate(R.layout.listitem_ktvroom_history, null);
            ViewHolder.findAndCacheView(context, view);
            return view;

        };

        @Override
        public void bindView(View view, Context context, PageCursor cursor)
        {
            final ViewHolder holder = (ViewHolder) view.getTag();

            // Cursor values are copied every time a row is bound, because recycled rows keep the
            // previous row's holder.
            holder.mKtvId = cursor.getInt(mKtvIdColumnIndex);
            holder.mKtvRoomId = cursor.getInt(mKtvRoomIdColumnIndex);
            holder.mRoomPassword = cursor.getString(mPasswordColumnIndex);
            holder.mRoomName = cursor.getString(mKtvRoomNameColumnIndex);
            holder.mRoomType = cursor.getString(mKtvRoomTypeColumnIndex);
            holder.mKtvName = cursor.getString(mKtvNameColumnIndex);

            // 入场时间
            holder.mRoomStartTimeTextView.setText(cursor.getString(mStartTimeStringColumnIndex));

            // KTV名称
            holder.mRoomNameTextView.setText(getString(
                    R.string.ktv_room_history_ktv_name, 
                       holder.mKtvName, holder.mRoomName, cursor.getString(mKtvRoomTypeColumnIndex)));

            // 名称最大宽度
            holder.mRoomNameTextView.setMaxWidth(3 * mScreenWidth / 5);

            // The PhotoList column holds several picture names in one string; unBoxing splits them
            // into a list.
            final List<String> photos = ImageListBoxingUtils.unBoxing(cursor.getString(mPhotoListColumnIndex));

            // 打榜人次
            holder.mCheckInCoutTextView.setText(getString(
                    R.string.ktv_room_history_check_in_count, cursor.getInt(mSongCountColumnIndex),
                    cursor.getInt(mCheckInCountColumnIndex)));
            
            // Fills the row's image views from the photo list and sets the more indicator.
            KtvRoomListItemUtil.bindView(holder.mPhotoLists, photos, holder.mMoreImageView);
        }
    }

    /**
     * The listener receives every empty, error and non-empty notification; without one those
     * notifications are dropped.
     */
    public void setOnEmtpyViewListener(OnEmtpyViewListener listener)
    {
        mEmtpyViewListener = listener;
    }
}
