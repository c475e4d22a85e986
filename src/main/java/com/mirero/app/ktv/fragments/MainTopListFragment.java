/*
 * Shows a ranked song list for the current KTV venue, with three songs in each list row and a
 * larger first row for ranks one to three. loadData builds a provider query from the venue id,
 * paging offset, page size and list type and passes it to the inherited query; responses arrive
 * through onEvent and go to handleProviderResponse. TopListAdapter maps each list row to three
 * cursor positions, and getSong reads one song at a time through fixed column indexes. A local
 * broadcast receiver is registered in onCreate and unregistered in onDestroy, and reloads the list
 * when the venue changes or the cache is cleared. Tapping a cell opens the player for that song,
 * but only while the network is available.
 */
package com.mirero.app.ktv.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.mirero.app.ktv.KTVApplication;
import com.mirero.app.ktv.KTVMainActivity;
import com.mirero.app.ktv.R;
import com.mirero.app.ktv.dao.TopSong;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.Song;
import com.mirero.app.ktv.model.TopSongListModel;
import com.mirero.app.ktv.model.User;
import com.mirero.app.ktv.provider.DataProvider;
import com.mirero.app.ktv.widget.UserNameTextView;
import com.mirero.sdk.adapter.PageCursor;
import com.mirero.sdk.adapter.PageCursorAdapter;
import com.mirero.sdk.imageloader.DisplayImageOptions;
import com.mirero.sdk.imageloader.ImageLoader;
import com.mirero.sdk.imageloader.display.BitmapDisplayerImpl;
import com.mirero.sdk.imageloader.display.DisplayAnim;
import com.mirero.sdk.imageloader.display.DisplayShape;
import com.mirero.sdk.imageloader.listener.PauseOnScrollListener;
import com.mirero.sdk.utils.NetworkUtils;
import com.mirero.uicomp.widget.refreshable.PullToRefreshBase;
import com.mirero.uicomp.widget.refreshable.PullToRefreshBase.Mode;
import com.mirero.uicomp.widget.refreshable.RefreshableListView;

public class MainTopListFragment extends BaseListModelFragment<ListView, TopSongListModel.Response>
            implements OnClickListener {

    /**
     * These indexes are the positions of the columns in PROJECTIONS, where index 0 is "_id";
     * getSong reads by these numbers, so PROJECTIONS and these fields must be changed together.
     */
    private final  int mSongIdColumnIndex = 1;
    private final  int mSongUriColumnIndex = 2;
    private final  int mLyricIdColumnIndex = 3;
    private final  int mLyricUriColumnIndex = 4;
    private final  int mSongNameColumnIndex = 5;
    private final  int mSongArtistColumnIndex = 6;
    private final  int mSingTimeColumnIndex = 7;
    private final  int mSongDurationColumnIndex = 8;
    private final  int mEnjoyCountColumnIndex = 9;
    private final  int mShareCountColumnIndex = 10;
    private final  int mLikeCountColumnIndex = 11;
    private final  int mCommentCountColumnIndex = 12;
    private final  int mCommentContentColumnIndex = 13;
    private final  int mUserIdColumnIndex = 14;
    private final  int mSingerInfoColumnIndex = 15;
    private final  int mIsFavoriteByMeColumnIndex = 16;
    private final  int mSongScoreColumnIndex = 17;
    private final  int mCreateTimeColumnIndex = 18;

    /**
     * Id of the logged-in user, read once in onCreate and passed to bindUser for every singer
     * name.
     */
    private int mMyselfId;
    
    private ListView mListView;

    /**
     * Screen width in pixels; getWidth in the adapter subtracts the list padding from it to get
     * the row width.
     */
    private int mWindowWidth;
    /**
     * Static so the static ViewHolder can use it in its size math; each onCreate overwrites it
     * with the same dimension resource.
     */
    private static int mSpacing;

    /**
     * List type sent as the "type" selection argument; 1 is the default and the only type that can
     * take the local sort-order path in loadData.
     */
    private int mMainTopListType = 1;
    /**
     * On a venue change it takes the new venue id, empties the list and shows a pull-down refresh;
     * on a cache clear it reloads the first page with update set.
     */
    private BroadcastReceiver mCurrentKtvChangedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive after the fragment has left its activity, or while the
            // activity is finishing, are dropped, because both branches touch the list and its
            // adapter.
            if (getActivity() == null || getActivity().isFinishing()){
                return;
            }
            if (intent != null) {
                String action = intent.getAction();
                if ("wanda.intent.action.current_ktv_changed".equals(action)) {
                    mKtvId = GlobalModel.getInst().mClosestKTVModel.getClosestKTVInfo().getKtvId();
                    if (mAdapter != null) {
                        // Dropping the old cursor stops songs of the previous venue from showing
                        // while the new venue loads.
                        mAdapter.changeCursor(null);
                    }
                    fakeRefresh(Mode.PULL_DOWN_TO_REFRESH);
                } else  if ("wanda.intent.action.cache_cleared".equals(action)){
                    loadData(true, false, false, false);
                }
            }
        }
    };

    private static final String[] PROJECTIONS = {
        "_id",
        "SongId", "SongUri",
        "LyricId", "LyricUri",
        "SongName", "Artist",
        "SingTime", "SongDuration",
        "EnjoyCount", "ShareCount",
        "LikeCount", "CommentCount",
        "CommentContent", "UserId",
        "SingerInfo", "IsFavoriteByMe",
        "SongScore", "CreateTime"};
    private DisplayImageOptions mImageDisplayOptions;

    public static final String INTENT_EXTRA_MAIN_TOP_LIST_TYPE = "topListType";
    /**
     * Venue id sent as the "kiid" selection argument; taken from the closest-venue info when the
     * view is built and again on each venue-change broadcast.
     */
    protected int mKtvId;
    /**
     * Songs per query page; a full page of 50 songs fills 17 list rows, 16 full ones and one
     * holding 2 songs.
     */
    public static final int TOP_LIST_PAGE_SIZE = 50;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMyselfId = GlobalModel.getInst().mLoginModel.getUid();
        Display dm = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics md = new DisplayMetrics();
        dm.getMetrics(md);
        mWindowWidth = md.widthPixels;
        mSpacing = getActivity().getResources().getDimensionPixelSize(R.dimen.toplist_item_spacing);
        
        IntentFilter filter = new IntentFilter("wanda.intent.action.current_ktv_changed");
        //清除缓存广播
        filter.addAction("wanda.intent.action.cache_cleared");
        // Registered on the application-wide manager, so it stays active until the unregister call
        // in onDestroy.
        LocalBroadcastManager.getInstance(KTVApplication.getInst()).
                            registerReceiver(mCurrentKtvChangedReceiver, filter);
        
        // RGB_565 uses two bytes per pixel instead of four, and the same placeholder is shown
        // while loading and when the picture uri is empty.
        BitmapDisplayerImpl displayer = new BitmapDisplayerImpl(DisplayShape.DEFAULT, DisplayAnim.FADE_IN);
        //默认显示
        mImageDisplayOptions = new DisplayImageOptions.Builder().displayer(displayer)
                .showImageOnLoading(R.drawable.default_photo_rect_large)
                .showImageForEmptyUri(R.drawable.default_photo_rect_large)
                .cacheInMemory(true)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    protected View onCreateFragmentView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // These fields come from BaseListModelFragment and are set here, before the list is set
        // up.
        mRefreshMode = Mode.PULL_DOWN_TO_REFRESH;
        mPageSize = TOP_LIST_PAGE_SIZE;
        
        mKtvId = GlobalModel.getInst().mClosestKTVModel.getClosestKTVInfo()
                .getKtvId();
        View listheaderEmptyView = LayoutInflater.from(getActivity()).inflate(
                R.layout.listheader_empty_layout, null);

        // The list is searched for in the whole window rather than in a view inflated here,
        // because this fragment builds no view of its own; the host group's layout holds a view
        // with this id.
        mPullToRefreshWidget = (RefreshableListView) getActivity().getWindow()
                .getDecorView().findViewById(R.id.pull_refresh_list);
        mListView = mPullToRefreshWidget.getRefreshableView();
        mPullToRefreshWidget.setMode(mRefreshMode);
        // The header is passed as not selectable, so tapping it does nothing.
        mListView.addHeaderView(listheaderEmptyView, null, false);
        
        mAdapter = new TopListAdapter(getActivity(), null, false);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
        
        Bundle arguments = getArguments();
        // Without arguments, or without this key, the type stays at 1.
        if (arguments != null) {
            mMainTopListType = arguments.getInt(INTENT_EXTRA_MAIN_TOP_LIST_TYPE, 1);
        }
        
        // Returns no view, since every view used above belongs to the window.
        return null;
    }

    @Override
    protected void onCreateEmptyView(LayoutInflater inflater, View fragmentRootView) {
        // The empty view is attached to the window's decor view because this fragment has no root
        // view of its own.
        super.onCreateEmptyView(inflater, getActivity().getWindow().getDecorView());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onEvent(getActivity(), "INDEX_TOPLIST_ENTRY");
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
    	// Matches the registration in onCreate, so no broadcast reaches this fragment after it is
    	// destroyed.
    	LocalBroadcastManager.getInstance(KTVApplication.getInst()).
    							unregisterReceiver(mCurrentKtvChangedReceiver);
    	super.onDestroy();
    }
    
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // After the inherited refresh, a parent that implements the refresh handler is also asked
        // to reload its advertisement.
        super.onPullDownToRefresh(refreshView);
        Fragment fragment = getParentFragment();
        if (fragment != null && fragment instanceof MainTopSongTabSectionFragment.MainTopListRefreshHandler) {
            ((MainTopSongTabSectionFragment.MainTopListRefreshHandler) fragment).refreshAdvertise();
        }
    }
    
    /**
     * Switching types clears nothing by itself: it shows the pull-down indicator and loads the
     * first page with update set. For example, type 2 always queries by selection.
     */
    public void refreshMainTopList(int type) {
        mMainTopListType = type;
        fakeRefresh(Mode.PULL_DOWN_TO_REFRESH);
        loadData(true, false, false, false);
    }
    
    /**
     * Toasts only while the fragment is visible, so a hidden tab stays silent.
     */
    private void showToast(int res) {
        if(isVisible()) {
            Toast.makeText(getActivity(), res, Toast.LENGTH_SHORT).show();
        }
    }
    
    @Override
    protected void loadData(boolean update, boolean loadMore, 
                            boolean reinitial, boolean fetchOnlyFromLocal) {
        // With loadMore the offset is the number of songs in the cursor, not the rows of three
        // that getCount() returns.
        final int offset = loadMore ? ((TopListAdapter) mAdapter).getSongCount() : 0;
        // Type 1 without update reads cached rows sorted by "_id". Anything else queries with the
        // four selection arguments, e.g. venue 12, first page, type 2 gives {"12", "0", "50",
        // "2"}.
        if (update || mMainTopListType != 1) {
            final StringBuffer selection = new StringBuffer();
            selection.append("kiid").append(" =? AND ");
            selection.append("start").append(" =? AND ");
            selection.append("num").append(" =? AND ");
            selection.append("type").append(" =?");
            
            final String[] selectionArgs = {Integer.toString(mKtvId), Integer.toString(offset),
                    Integer.toString(mPageSize), Integer.toString(mMainTopListType)};
            if (mMainTopListType == 1) {
                query(update, loadMore, reinitial,
                        DataProvider.getUri(TopSongListModel.class, loadMore, fetchOnlyFromLocal),
                        null, selection.toString(), selectionArgs, null);
            } else {
                // For types other than 1 the update flag is always passed as false, and the uri
                // comes from the getUri overload that takes an int.
                query(false, loadMore, reinitial,
                        DataProvider.getUri(TopSongListModel.class, loadMore, 2),
                        PROJECTIONS, selection.toString(), selectionArgs, null);
            }
        } else {
            // Paging rides on the sort-order string. For example, a second page of 50 gives "_id
            // ASC LIMIT 50 OFFSET 50".
            final StringBuffer sortOrder = new StringBuffer();
            sortOrder.append("_id").append(" ASC");
            sortOrder.append(" LIMIT ").append(Integer.toString(mPageSize));
            sortOrder.append(" OFFSET ").append(offset);
            
            query(update, loadMore, reinitial,
                    DataProvider.getUri(TopSongListModel.class, loadMore, fetchOnlyFromLocal),
                    PROJECTIONS, null, null, sortOrder.toString());
        }
        
    }
    
    /**
     * Each response event is handed unchanged to the inherited response handling.
     */
    public void onEvent(TopSongListModel.Response resp) {
        handleProviderResponse(resp);
    }
    
    /**
     * Each list row covers three consecutive cursor positions, so row r shows songs 3r, 3r+1 and
     * 3r+2.
     */
    class TopListAdapter extends PageCursorAdapter {
        /**
         * Computed on the first getWidth call and kept, since the window width and list padding
         * are not read again.
         */
        private int mItemWidth;
        private static final int ITEM_NUM_THREE = 3;

        public TopListAdapter(Context context, Cursor c, boolean autoRequery) {
            super(context, c, autoRequery);
        }

        private int getWidth() {
            if (mItemWidth <= 0) {
                mItemWidth = mWindowWidth - mListView.getListPaddingLeft()
                        - mListView.getListPaddingRight();
            }
            return mItemWidth;
        }

        /**
         * Every row holds three cells, whatever its position.
         */
        private int getItemNum(int position) {
            return ITEM_NUM_THREE;
        }

        /**
         * Raw number of songs in the cursor; loadData uses it as the paging offset, and bindView
         * uses the same inherited count to bound each cell.
         */
        private int getSongCount() {
            return super.getCount();
        }

        @Override
        public int getCount() {
            int count = super.getCount();
            // Rows of three rounded up, e.g. 7 songs give 3 rows and 6 songs give 2, with the
            // unused cells of a partly filled last row hidden; an empty cursor gives 0.
            return count == 0 ? 0 : (count + ITEM_NUM_THREE - 1) / ITEM_NUM_THREE;
        }

        /**
         * First song position of the row, e.g. row 2 starts at song 6; bindView uses it as the
         * start index.
         */
        @Override
        public long getItemId(int position) {
            return position * ITEM_NUM_THREE;
        }

        @Override
        public View newView(Context context, PageCursor cursor, ViewGroup parent) {
            // The cursor's position on entry is taken as the list row index, the same value
            // bindView reads.
            int position = cursor.getPosition();
            int itemNum = getItemNum(position);
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View convertView = inflater.inflate(R.layout.listitem_top_list, null);
            ViewHolder.findAndCacheViews(convertView, itemNum, getWidth(), position);
            return convertView;
        }

        @Override
        public void bindView(View view, Context context,PageCursor cursor) {
            int position = cursor.getPosition();
            ViewHolder holder = (ViewHolder) view.getTag();
            
            // Only row 0 shows the top-three layout; every other row hides it.
            if (position == 0) {
                holder.mLayoutView.setVisibility(View.VISIBLE);
            } else {
                holder.mLayoutView.setVisibility(View.GONE); 
            }
            
            holder.updateHolder(getWidth(), position);
            
            // Row 0 fills cells 0 to 2 and other rows fill cells 3 to 5. For example, with 7 songs
            // row 2 starts at 6, shows song 6, and leaves two cells invisible.
            int start = (int) getItemId(position);
            for (int i = 0; i < 3; i++) {
                ViewSet vs;
                ViewSet viewSet = holder.mViews[i];
                
                if (position == 0) {
                    vs = holder.mViews[i];
                } else {
                    vs =  holder.mViews[i + 3];
                }
                
                // Checks against the raw song count, because getCount on this adapter returns
                // rows.
                if (super.getCount() > start + i) {
                    // This moves the shared cursor, which is left on the last song read in this
                    // row.
                    cursor.moveToPosition(start + i);
                    Song song = getSong(cursor);
                    vs.mSongName.setText(song.mName);
                    User user = song.getSinger();
                    if (user != null) {
                        String s;
                        // Picture size follows the row: all three cells of row 0 get the big
                        // picture, row 1 the middle one, and later rows the small one.
                        if (position == 0) {
                            s = user.getBigPicUri();
                        } else if (position == 1) {
                            s = user.getMiddlePicUri();
                        } else {
                            s = user.getSmallPicUri();
                        }
                        ImageLoader.getInstance().displayImage(s, vs.mPhoto, mImageDisplayOptions);
                        vs.mSingerName.bindUser(user, mMyselfId, true, true);
                    }
                    // A score of 0 hides the label but keeps its space.
                    if (song.mScore == 0) {
                        vs.mScore.setVisibility(View.INVISIBLE);
                    } else {
                        vs.mScore.setVisibility(View.VISIBLE);
                        
                        vs.mScore.setText(getString(R.string.grade_value_string, song.mScore));
                    }
                    
                    // The tag is the song's cursor position, not the row; mListener reads it back
                    // to find the song.
                    vs.mView.setTag(start + i);
                    vs.mView.setOnClickListener(mListener);
                    vs.mView.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the empty cells' space, so the filled cells
                    // of a partly filled last row keep their size and place.
                    vs.mView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
    /**
     * Looks up the tapped song by the cursor position stored in the view's tag, reads the cursor
     * that getItem returns for that index, and opens the player for it. Offline, only a toast is
     * shown.
     */
    private OnClickListener mListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = (Integer) v.getTag();
            if (NetworkUtils.isNetworkAvaliable(getActivity())) {
                MobclickAgent.onEvent(v.getContext(), "INDEX_TOPLIST_CLICKIMAGE");
                PageCursor cursor = (PageCursor) mAdapter.getItem(index);
                Song song = getSong(cursor);
                startActivity(KTVMainActivity.buildStartPlayerIntent(
                                getActivity(), song));
            } else {
                showToast(R.string.errcode_network_unavailable);
            }
        }

    };
    /**
     * Six cells per inflated row: 0 to 2 belong to the top-three layout and 3 to 5 to a regular
     * row; updateHolder decides which set is shown.
     */
    private static class ViewHolder {
        private ViewSet[] mViews = new ViewSet[6];
        private RelativeLayout mLayoutView;

        public void updateHolder(int width, int position) {
            // Side of a small cell. For example, width 1080 and spacing 12 give (1080 - 24 + 2) /
            // 3 = 352, and row 0's big cell gets 2 * 352 + 12 = 716, which spans two small cells
            // and the gap between them.
            int height = (width - 2 * mSpacing + 2) / 3;
            
            if (position == 0) {
                int size = (2 * height) + mSpacing;
                
                mViews[3].mView.setVisibility(View.GONE);
                mViews[4].mView.setVisibility(View.GONE);
                mViews[5].mView.setVisibility(View.GONE);
                mViews[0].updateView(size, size);
                mViews[1].updateView(height, height);
                mViews[2].updateView(height, height);
                
                //显示排名图标
                mViews[0].mRank.setVisibility(View.VISIBLE);
                mViews[0].mRank.setImageResource(R.drawable.icon_no_one);
                mViews[1].mRank.setVisibility(View.VISIBLE);
                mViews[1].mRank.setImageResource(R.drawable.icon_no_two);
                mViews[2].mRank.setVisibility(View.VISIBLE);
                mViews[2].mRank.setImageResource(R.drawable.icon_no_three);
            } else {
                mViews[3].mView.setVisibility(View.VISIBLE);
                mViews[4].mView.setVisibility(View.VISIBLE);
                mViews[5].mView.setVisibility(View.VISIBLE);
                
                mViews[3].updateView(height, height);
                mViews[4].updateView(height, height);
                mViews[5].updateView(height, height);
                
                //隐藏排名图标
                mViews[0].mRank.setVisibility(View.GONE);
                mViews[1].mRank.setVisibility(View.GONE);
                mViews[2].mRank.setVisibility(View.GONE);
            }

        }

        /**
         * Looks up the six cells once per inflated row and stores the holder as the row's tag,
         * which bindView reads back.
         */
        public static ViewHolder findAndCacheViews(View view, int itemNum, int width, int position) {

            ViewHolder holder = new ViewHolder();

            holder.mLayoutView = (RelativeLayout) view.findViewById(R.id.list_item_first_relativelayout);
            holder.mViews[0] = ViewSet.newInstance(view.findViewById(R.id.item_first));
            holder.mViews[1] = ViewSet.newInstance(view.findViewById(R.id.item_second));
            holder.mViews[2] = ViewSet.newInstance(view.findViewById(R.id.item_third));
            holder.mViews[3] = ViewSet.newInstance(view.findViewById(R.id.item_fourth));
            holder.mViews[4] = ViewSet.newInstance(view.findViewById(R.id.item_five));
            holder.mViews[5] = ViewSet.newInstance(view.findViewById(R.id.item_six));

            view.setTag(holder);
            return holder;
        }
    }

    /**
     * One song cell: its container plus the photo, singer name, song name, score and rank icon
     * inside it.
     */
    private static class ViewSet {
        private View mView;
        private UserNameTextView mSingerName;
        private TextView mSongName;
        private TextView mScore;
        private ImageView mRank;
        private ImageView mPhoto;

        /**
         * Besides resizing the cell, text size, shadow and color are applied again on every bind.
         */
        public void updateView(int width, int height) {
            ViewGroup.LayoutParams lp = mView.getLayoutParams();
            lp.width = width;
            lp.height = height;
            mView.setLayoutParams(lp);
            
            setShawLayer(mScore,
                    KTVApplication.getInst().getResources().getDimensionPixelSize(R.dimen.h4), 1);
            setShawLayer(mSingerName,
                    KTVApplication.getInst().getResources().getDimensionPixelSize(R.dimen.h4), 1);
            setShawLayer(mSongName,
                    KTVApplication.getInst().getResources().getDimensionPixelSize(R.dimen.h3), 1);
        }

        /**
         * The size is already in pixels, so it is set with the pixel unit. Shadow radius and both
         * offsets take the same value, over white text.
         */
        private void setShawLayer(TextView view , float textSize, int radius) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            view.setShadowLayer(radius, radius, radius, Color.BLACK);
            view.setTextColor(Color.WHITE);
        }

        public static ViewSet newInstance(View view) {
            ViewSet vs = new ViewSet();
            vs.mView = view;
            vs.mPhoto = (ImageView) view.findViewById(R.id.photo);
            vs.mSingerName = (UserNameTextView) view.findViewById(R.id.singer_name);
            vs.mSongName = (TextView) view.findViewById(R.id.song_name);
            vs.mScore = (TextView) view.findViewById(R.id.song_score);
            vs.mRank = (ImageView) view.findViewById(R.id.iv_rank);
            
            return vs;
        }
    }
    
    /**
     * Builds a TopSong from the fixed column indexes and converts it to a Song. IsFavoriteByMe is
     * stored as an int where 1 means true; CreateTime is not read here.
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
     * Gives the base class the index of the CreateTime column, 18 in PROJECTIONS.
     */
    @Override
    protected int getCreateTimeColumnIndex() {
        return mCreateTimeColumnIndex;
    }
    
    /**
     * Only right_btn is handled: it opens the player without a song. Every other id is ignored.
     */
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
