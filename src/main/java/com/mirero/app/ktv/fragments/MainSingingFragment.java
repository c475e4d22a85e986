/*
 * Shows a paged pull-to-refresh list of songs being sung at the current closest KTV, with each row
 * showing the singer's avatar and name, the room, the sing time and up to two comments. loadData
 * either sends a request keyed on the KTV id and paging values or runs a local query over
 * PROJECTIONS with LIMIT/OFFSET paging. Responses come back through onEvent to
 * handleProviderResponse in the base class. NowSingAdapter builds each row through getSong, which
 * reads columns by fixed index fields that must match the PROJECTIONS order. A local broadcast
 * receiver lives from onCreate to onDestroy: it resets the list when the current KTV changes and
 * reloads after the cache is cleared.
 */
package com.mirero.app.ktv.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.mirero.app.ktv.KTVApplication;
import com.mirero.app.ktv.KTVMainActivity;
import com.mirero.app.ktv.R;
import com.mirero.app.ktv.assist.CommentDetailActivity;
import com.mirero.app.ktv.dao.TopSong;
import com.mirero.app.ktv.model.Comment;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.KtvRoom;
import com.mirero.app.ktv.model.SingingListModel;
import com.mirero.app.ktv.model.Song;
import com.mirero.app.ktv.model.User;
import com.mirero.app.ktv.provider.DataProvider;
import com.mirero.app.ktv.utils.DateUtil;
import com.mirero.app.ktv.widget.UserNameTextView;
import com.mirero.sdk.adapter.PageCursor;
import com.mirero.sdk.adapter.PageCursorAdapter;
import com.mirero.sdk.imageloader.DisplayImageOptions;
import com.mirero.sdk.imageloader.ImageLoader;
import com.mirero.sdk.utils.NetworkUtils;
import com.mirero.uicomp.widget.refreshable.PullToRefreshBase;
import com.mirero.uicomp.widget.refreshable.RefreshableListView;

public class MainSingingFragment extends BaseListModelFragment<ListView, SingingListModel.Response> implements
        android.view.View.OnClickListener

{
    /**
     * Page size, copied into mPageSize when the view is created. It becomes the num argument of a
     * request and the LIMIT of a local query, so loading more after 50 rows starts at OFFSET 50.
     */
    private static final int ONE_PAGE_COUNT = 50;
    /**
     * KTV id sent as kiid. It is taken from the closest KTV info on every pull-to-refresh and on
     * the KTV-changed broadcast, and stays 0 until one of those happens.
     */
    private int mKtvId;
    private DisplayImageOptions mImageDisplayOptions;
    /**
     * Column list for the local query. The index fields below are positions in this array (_id is
     * 0, SongId is 1), so inserting or reordering a name shifts every index after it.
     */
    private final static String[] PROJECTIONS = {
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
            "ktvRoomId",
            "KtvRoomName",
            "KtvRoomType",
            "KtvId",
            "CreateTime"
            };
    /**
     * These fixed positions only match a cursor built with PROJECTIONS, which the local branch of
     * loadData passes. Each one must equal that name's position in the array.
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
    private final int mKtvRoomIdColumnIndex = 18;
    private final int mKtvRoomNameColumnIndex = 19;
    private final int mKtvRoomTypeColumnIndex = 20;
    private final int mKtvIdColumnIndex = 21;
    private final int mCreateTimeColumnIndex = 22;

    /**
     * Formats the sing time in bindView. It is created in onCreate, so it exists before any row is
     * bound.
     */
    private DateUtil mDateUtil;

    public MainSingingFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDateUtil = new DateUtil(KTVApplication.getInst(), 2);
        // The receiver is registered here and unregistered in onDestroy, so it lives as long as
        // the fragment instance and survives its view being rebuilt.
        IntentFilter intentFilter = new IntentFilter("wanda.intent.action.current_ktv_changed");
        intentFilter.addAction("wanda.intent.action.cache_cleared");
        LocalBroadcastManager.getInstance(KTVApplication.getInst()).registerReceiver(
                mCurrentKtvChangedReceiver, intentFilter);
    };
    
    @Override
    public void onResume() {
        super.onResume();
        
        // Records an analytics event each time the fragment resumes.
        MobclickAgent.onEvent(getActivity(), "INDEX_KTVFLOW_ENTRY");
    }

    @Override
    protected View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before the refresh widget is configured below, because setMode reads mRefreshMode.
        mPageSize = ONE_PAGE_COUNT;
        mRefreshMode = PullToRefreshBase.Mode.BOTH;

        // Configures the title bar with a right-hand icon and passes this fragment as the click
        // listener; those clicks land in the fragment's own onClick.
        KTVMainActivity.setupFragment(this,
                "", 0,
                null,
                true,
                R.drawable.song_pk_main_sing_icon_selector,
                this,
                true);

        View view = inflater.inflate(R.layout.main_singing_fragment, null);
        mPullToRefreshWidget = (RefreshableListView) view.findViewById(R.id.pull_refresh_list);
        mPullToRefreshWidget.setMode(mRefreshMode);
        mPullToRefreshWidget.setOnRefreshListener(this);
        ListView mListView = mPullToRefreshWidget.getRefreshableView();
        
        View head = inflater.inflate(R.layout.listheader_empty_layout, null);
        // The header is added as non-selectable, so tapping it does nothing.
        mListView.addHeaderView(head, null, false);

        // The adapter starts with no cursor; rows appear only after the base class supplies one
        // from a query.
        mAdapter = new NowSingAdapter(getActivity(), null, false);
        mListView.setAdapter(mAdapter);

        // Avatar options are read once here and reused for every row in bindView.
        mImageDisplayOptions = GlobalModel.getInst().mListItemCircleAvatarOptions;
        
        return view;
    }
    
    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(KTVApplication.getInst()).unregisterReceiver(
                mCurrentKtvChangedReceiver);

        super.onDestroy();
    };

    private BroadcastReceiver mCurrentKtvChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts are ignored once the activity is gone or finishing, because the reload
            // that follows touches the UI.
            if (getActivity() == null || getActivity().isFinishing())
                return;
            if (null == intent)
                return;

            String action = intent.getAction();
            if ("wanda.intent.action.current_ktv_changed".equals(action)) {
                // The new KTV id is taken first. The cursor is then dropped so the old KTV's rows
                // vanish at once, and a refresh runs as if the user had pulled down.
                mKtvId = GlobalModel.getInst().mClosestKTVModel.getClosestKTVInfo().getKtvId();
                if (null != mAdapter) {
                    mAdapter.changeCursor(null);
                }
                fakeRefresh(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
            } if ("wanda.intent.action.cache_cleared".equals(action)) {
                // After the cache is cleared, the request is sent again from offset 0.
                loadData(true, false, false, false);
            }
        }
    };

    private void showToast(int resId) {
        // Toasts are shown only while the fragment is visible, so failures that happen in the
        // background stay silent.
        if (isVisible()) {
            Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void loadData(final boolean pullToRefresh, boolean loadMore, boolean renew, boolean loadFromLocal) {
        // Offset is 0 for a refresh. When loading more, it is the number of rows already in the
        // adapter, e.g. 100 loaded rows gives offset 100.
        int offset = 0;
        if (loadMore) {
            offset = mAdapter.getCount();
        }
        
        if (pullToRefresh) {
            // Builds "kiid =? AND krid =? AND commentlen =? AND start =? AND num =?"; its five
            // placeholders are bound in order to selectionArgs.
            StringBuffer selection = new StringBuffer();
            selection.append("kiid");
            selection.append(" =? AND ");
            selection.append("krid");
            selection.append(" =? AND ");
            selection.append("commentlen");
            selection.append(" =? AND ");
            selection.append("start");
            selection.append(" =? AND ");
            selection.append("num");
            selection.append(" =?");
            
            // kiid is the current KTV, read here as well so a load before any broadcast uses it.
            if (null != GlobalModel.getInst().mClosestKTVModel.getClosestKTVInfo()) {
                mKtvId = GlobalModel.getInst().mClosestKTVModel.getClosestKTVInfo().getKtvId();
            }
            // Worked example: KTV 12 on the first page gives {"12", "0", "25", "0", "50"}.
            String selectionArgs[] = {
                    Integer.toString(mKtvId),
                    Integer.toString(0),
                    Integer.toString(25),
                    Integer.toString(offset),
                    Integer.toString(mPageSize)
            };

            query(
                    pullToRefresh,
                    loadMore,
                    renew,
                    DataProvider.getUri(SingingListModel.class, loadMore, loadFromLocal),
                    null,
                    selection.toString(),
                    selectionArgs,
                    null);
        } else {
            // Paging rides on the sort order: "_id ASC LIMIT 50 OFFSET 100" returns rows 101 to
            // 150 in insertion order. No selection is passed, so every stored row is a candidate.
            StringBuffer sortOrder = new StringBuffer();
            sortOrder.append("_id");
            sortOrder.append(" ASC");
            sortOrder.append(" LIMIT ");
            sortOrder.append(Integer.toString(mPageSize));
            sortOrder.append(" OFFSET ");
            sortOrder.append(offset);

            query(
                    pullToRefresh,
                    loadMore,
                    renew,
                    DataProvider.getUri(SingingListModel.class, loadMore, loadFromLocal),
                    PROJECTIONS,
                    null,
                    null,
                    sortOrder.toString());
        }
    }

    /**
     * Each SingingListModel response is passed on to the base class's handleProviderResponse.
     */
    public void onEvent(SingingListModel.Response singingRes) {
        handleProviderResponse(singingRes);
    }

    /**
     * Rows are inflated from listitem_singing and their views cached in a ViewHolder kept as the
     * row's tag. The room, info and comment areas are tagged with the row's cursor position so
     * that onClick can read that row again.
     */
    class NowSingAdapter extends PageCursorAdapter implements View.OnClickListener {
        private final Context mContext;
        private final LayoutInflater mInflater;
        /**
         * The logged-in user id is read once, when the adapter is created, and passed to bindUser
         * for every row.
         */
        private final int mMyselfId;

        public NowSingAdapter(Context context, Cursor c, boolean autoRequery) {
            super(context, c, autoRequery);
            mContext = context;
            mInflater = LayoutInflater.from(context);
            mMyselfId = GlobalModel.getInst().mLoginModel.getUid();
        }

        @Override
        public View newView(Context context, PageCursor cursor, ViewGroup parent) {
            View view = mInflater.inflate(R.layout.listitem_singing, null);
            ViewHolder.findAndCacheViews(view);
            return view;
        }

        @Override
        public void bindView(View view, Context context, final PageCursor cursor) {
            ViewHolder holder = (ViewHolder) view.getTag();

            // The position is stored so click handlers can find the row again.
            holder.position = cursor.getPosition();
            Song song = getSong(cursor);
            User singer = song.getSinger();

            // When there is no picture, an empty URI is still passed, so a recycled row does not
            // keep the previous singer's avatar.
            if (singer != null && !TextUtils.isEmpty(singer.mPicName)) {
                ImageLoader.getInstance().displayImage(singer.getSmallPicUri(), holder.singerImage,
                        mImageDisplayOptions);
            } else {
                ImageLoader.getInstance().displayImage("", holder.singerImage, mImageDisplayOptions);
            }

            holder.singerName.bindUser(singer, mMyselfId, true, true);

            holder.ktvRoom.setTag(holder.position);
            holder.ktvRoom.setOnClickListener(this);
            holder.ktvRoom.setVisibility(View.VISIBLE);
            // The room name comes straight from the cursor; Song does not carry it.
            holder.ktvRoom.setText(cursor.getString(mKtvRoomNameColumnIndex));
            
            holder.songName.setText(song.mName);
            holder.singTime.setText(mDateUtil.formatDate(song.mSingTime));
            // With no comments the whole area is hidden. With one, the first comment is shown and
            // the second view hidden. With two or more, only the first two are shown. Visibility
            // is set in every case because row views are recycled.
            if (null != song.mComments && 0 != song.mComments.size()) {
                holder.commentLayout.setVisibility(View.VISIBLE);
                holder.comment1.setText(getCommentContent(song.mComments.get(0)));
                if (song.mComments.size() > 1) {
                    holder.comment2.setVisibility(View.VISIBLE);
                    holder.comment2.setText(getCommentContent(song.mComments
                            .get(1)));
                } else {
                    holder.comment2.setVisibility(View.GONE);
                }
            } else {
                holder.commentLayout.setVisibility(View.GONE);
            }

            // Listeners are attached again and tags reset on every bind, so a recycled view always
            // points at its current position.
            holder.commentLayout.setOnClickListener(this);
            holder.commentLayout.setTag(holder.position);

            holder.infoLayout.setOnClickListener(this);
            holder.infoLayout.setTag(holder.position);
        }

        @Override
        public void onClick(View v) {
            // Without a network connection, every click only shows a toast.
            if (!NetworkUtils.isNetworkAvaliable(getActivity())) {
                showToast(R.string.errcode_network_unavailable);
                return;
            }

            int position = (Integer) v.getTag();
            // The row is read through the PageCursor that getItem returns for the tagged position,
            // and the same Song is built from it as in bindView.
            PageCursor cursor = (PageCursor) mAdapter.getItem(position);
            Song song = getSong(cursor);

            switch (v.getId()) {
            case R.id.sing_song_ktv_room:
                MobclickAgent.onEvent(getActivity(), "INDEX_KTVFLOW_ROOM");
                // The room comes from the row's KTV id, room id, name and type. The KTV name,
                // however, comes from the current closest KTV, not from the row.
                KtvRoom room = new KtvRoom(cursor.getInt(mKtvIdColumnIndex),
                        cursor.getInt(mKtvRoomIdColumnIndex),
                        cursor.getString(mKtvRoomNameColumnIndex),
                        cursor.getString(mKtvRoomTypeColumnIndex));
                room.setKtvName(GlobalModel.getInst().mClosestKTVModel.getClosestKTVInfo().getKtvName());
                startActivity(KTVMainActivity.buildEnterRoomIntent(mContext,
                        room));
                break;
            case R.id.sing_song_info_layout:
                MobclickAgent.onEvent(getActivity(), "INDEX_KTVFLOW_PLAYSONG");
                startActivity(KTVMainActivity.buildStartPlayerIntent(mContext,
                        song));
                break;
            case R.id.sing_song_comment_layout:
                // Unlike the other two areas, opening comment details records no analytics event.
                startActivity(CommentDetailActivity.buildIntent(mContext,
                        song));
                break;
            default:
                break;
            }
        }

        /**
         * Builds "nick:  content" with the nick and colon coloured. For nick "Ann" and content
         * "hi", the text is "Ann:  hi" and the span covers 0 to 4, i.e. "Ann:". With no nick, it
         * returns just the content; with a null comment, it returns null.
         */
        private SpannableString getCommentContent(Comment comment) {
            SpannableString ss = null;

            if (comment != null) {
                if (!TextUtils.isEmpty(comment.mNick)) {
                    ss = new SpannableString(comment.mNick + ":  "
                            + comment.mContent);
                    ss.setSpan(new ForegroundColorSpan(getResources().getColor(
                            R.color.dark_color)), 0,
                            comment.mNick.length() + 1,
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                } else {
                    ss = new SpannableString(comment.mContent);
                }
            }

            return ss;
        }
    }

    @Override
    protected int getCreateTimeColumnIndex() {
        return mCreateTimeColumnIndex;
    }

    /**
     * Copies columns 1 to 17 into a TopSong and converts it. Room, KTV and CreateTime columns are
     * left out and read directly wherever they are needed. IsFavoriteByMe is true only when the
     * stored value is 1.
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
     * Cached views of one row, stored as the row view's tag by findAndCacheViews.
     */
    private static class ViewHolder {
        public int position;
        public ImageView singerImage;
        public UserNameTextView singerName;
        public TextView songName;
        public TextView ktvRoom;
        public TextView singTime;
        public TextView comment1;
        public TextView comment2;

        public ViewGroup infoLayout;
        public ViewGroup commentLayout;

        public static ViewHolder findAndCacheViews(View view) {
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.singerImage = (ImageView) view.findViewById(R.id.sing_image);
            viewHolder.singerName = (UserNameTextView) view.findViewById(R.id.sing_singer_name);
            viewHolder.songName = (TextView) view.findViewById(R.id.sing_song_name);
            viewHolder.ktvRoom = (TextView) view.findViewById(R.id.sing_song_ktv_room);
            viewHolder.singTime = (TextView) view.findViewById(R.id.sing_song_time);

            viewHolder.comment1 = (TextView) view.findViewById(R.id.sing_song_comment1);
            viewHolder.comment2 = (TextView) view.findViewById(R.id.sing_song_comment2);

            viewHolder.infoLayout = (ViewGroup) view.findViewById(R.id.sing_song_info_layout);
            viewHolder.commentLayout = (ViewGroup) view.findViewById(R.id.sing_song_comment_layout);

            view.setTag(viewHolder);
            return viewHolder;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.right_btn:
            startActivity(KTVMainActivity.buildStartPlayerIntent(KTVApplication.getInst()));
            break;
        default:
            break;
        }
    }
}
