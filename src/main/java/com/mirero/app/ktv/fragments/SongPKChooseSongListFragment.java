/*
 * Lists the current user's songs that can be used in a song PK (a head-to-head singing challenge),
 * and starts either a join or a challenge from a chosen row. Rows come from DataProvider: a server
 * update query, or a local query with paging built into the sort clause. The adapter binds each
 * row and handles the PK button. The button sends control through other activities that report
 * back by local broadcast actions, and the four receivers built in the constructor react to them.
 * The lock outcome, a retry, the lottery hand-off and a finished bet each have their own receiver.
 * The lock target song, the join flag and the pawn count are fragment state shared by the adapter
 * and the receivers.
 */
package com.mirero.app.ktv.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.mirero.app.ktv.KTVApplication;
import com.mirero.app.ktv.KTVMainActivity;
import com.mirero.app.ktv.R;
import com.mirero.app.ktv.RecordSongActivity;
import com.mirero.app.ktv.assist.LotteryActivity;
import com.mirero.app.ktv.assist.SongPKAlertActivity;
import com.mirero.app.ktv.assist.SongPKGetLockResultActivity;
import com.mirero.app.ktv.assist.SongPKWaitingActivity;
import com.mirero.app.ktv.assist.TakeSongBetActivity;
import com.mirero.app.ktv.dao.TopSong;
import com.mirero.app.ktv.model.Song;
import com.mirero.app.ktv.model.SongPKChooseSongListModel;
import com.mirero.app.ktv.model.net.MyPawnAPI;
import com.mirero.app.ktv.provider.DataProvider;
import com.mirero.app.ktv.utils.DateUtil;
import com.mirero.sdk.adapter.PageCursor;
import com.mirero.sdk.adapter.PageCursorAdapter;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;
import com.mirero.uicomp.widget.refreshable.PullToRefreshBase;
import com.mirero.uicomp.widget.refreshable.RefreshableListView;

public class SongPKChooseSongListFragment extends BaseListModelFragment<ListView, SongPKChooseSongListModel.Response>{
    public static final String SHARE_PREFERENCE_UPDATE_TIME = "update_time";
    public static final String SHARE_PREFERENCE_IS_AVAILABLE_SONG = "is_available_song"; 
    
    /**
     * Column order is what the fixed index fields below depend on: for example SongName is
     * position 5 and DrawCount is position 28. Reordering or inserting a name here means every
     * index field must shift with it.
     */
    private static final String[] PROJECTIONS = { "_id", "MyUserId", "SongId",
            "SongUri", "LyricId", "SongName", "Artist",
            "SingTime", "SongDuration", "EnjoyCount",
            "ShareCount", "LikeCount", "CommentCount",
            "CommentContent", "UserId", "IsFavoriteByMe",
            "SongScore", "IsPK", "Reason", "Score",
            "WinCount", "LoseCount", "PKId", "PKCreateTime",
            "PKMessage", "PKSongId", "LatestPKId",
            "CurPKSongId", "DrawCount", "CreateTime" };

    /**
     * Values kept in mGetLockWhich while the waiting activity runs. They tell the lock receiver
     * whether a granted lock opens RecordSongActivity for recording or in its grading state.
     */
    static private final int GET_LOCK_SUCCESS_TO_RECORD = 1;
    static private final int GET_LOCK_SUCCESS_TO_GRADE = 2;
    
    /**
     * Local broadcast actions handed to the helper activities so their results come back to this
     * fragment's receivers. They are registered in onCreateFragmentView and unregistered in
     * onDestroyView.
     */
    static private final String INTERNAL_BROADCAST_RECEIVER_GET_LOCK =
        "wanda.intent.action.get_lock_from_choose_song";
    static private final String INTERNAL_BROADCAST_RECEIVER_GET_LOCK_RESULT =
        "wanda.intent.action.get_lock_result_from_choose_song";
    static private final String INTERNAL_BROADCAST_RECEIVER_RE_CONNECT =
        "wanda.intent.action.re_connect_from_choose_song";
    static private final String INTERNAL_BROADCAST_RECEIVER_TAKE_PK_SUCCESS =
            "wanda.intent.action.take_pk_success_from_take_song";

    /**
     * Binds the paged song rows and acts as the click listener for every row's PK button, so one
     * instance serves all rows.
     */
    class SongPKChooseSongListAdapter extends PageCursorAdapter
            implements View.OnClickListener {
        private LayoutInflater mInflater;

        public SongPKChooseSongListAdapter(Context context, Cursor c, boolean autoRequery) {
            super(context, c, autoRequery);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public PageCursor swapCursor(Cursor cursor) {
            if (null != cursor) {
                if (cursor.getCount() > 0) {
                    mEmptyView.setVisibility(View.GONE);
                } else {
                    mEmptyView.setVisibility(View.VISIBLE);
                }
            }

            return super.swapCursor(cursor);
        }

        @Override
        public void onClick(View v) {
            MobclickAgent.onEvent(getActivity(), "PK_LAUNCH_INPK");
            
            PageCursor cursorTmp = (PageCursor)mAdapter.getItem((Integer)v.getTag());
            Song song = getSong(cursorTmp);
            // In join mode the chosen song becomes the opponent, and a lock on the PK song is
            // requested with the grade target. Otherwise the pawn count decides between a refusal
            // screen and the bet screen.
            if (mIsJoinPk) {
                mActivePKSong = song;
                getPKLock(GET_LOCK_SUCCESS_TO_GRADE);
            } else {
                // mPawnNum stays 0 until loadUserPawnCnt's callback succeeds, so a click before
                // then also lands here. Status 850 is the same code the lock receiver handles
                // together with 849, and the result screen reports back on the GET_LOCK_RESULT
                // action.
                if (0 == mPawnNum) {
                    if (LotteryActivity.isLotteryAvailable()) {
                        startActivity(SongPKGetLockResultActivity.buildIntent(getActivity(), 
                                850 // status
                                , getString(R.string.song_pk_no_pawn_to_challenge) // message
                                , true // isLotteryAvailabe
                                , INTERNAL_BROADCAST_RECEIVER_GET_LOCK_RESULT // brReceiver
                                ));
                    } else {
                        startActivity(SongPKGetLockResultActivity.buildIntent(getActivity(), 
                                850 // status
                                , getString(R.string.song_pk_no_pawn_to_challenge_no_lottery) // message
                                , false // isLotteryAvailabe
                                , INTERNAL_BROADCAST_RECEIVER_GET_LOCK_RESULT // brReceiver
                                ));
                    }
                    
                    // Send refresh broadcast
                    SongPkMainFragment.sendRefreshBroadCast(getActivity());
                } else {
                    // A finished bet comes back on the TAKE_PK_SUCCESS action, which
                    // mTakePKReceiver turns into a reload of this list.
                    TakeSongBetActivity.RedirectToThis(getActivity(), 
                            song.mId,
                            song.mLyricId,
                            mPawnNum,
                            INTERNAL_BROADCAST_RECEIVER_TAKE_PK_SUCCESS);
                }
            }
        }

        @Override
        public View newView(Context context, PageCursor cursor, ViewGroup parent) {
            // Each new row view carries its ViewHolder as its tag, and bindView and the item click
            // listener read it back.
            View v = mInflater.inflate(R.layout.listitem_song_pk_choose_song, null);
            ViewHolder.findAndCacheView(context, v);
            return v;
        }

        @Override
        public void bindView(View view, Context context, PageCursor cursor) {
            ViewHolder holder = (ViewHolder)view.getTag();
            holder.mSongName.setText(cursor.getString(mSongNameColumnIndex));
            holder.mSongDate.setText(mDateUtil.formatDate(cursor.getLong(mSingTimeColumnIndex)));
            holder.mWinCountView.setText(Integer.toString(cursor.getInt(mPKWinCountColumnIndex)));
            holder.mLoseCountView.setText(Integer.toString(cursor.getInt(mPKLoseCountColumnIndex)));
            holder.mDrawCountView.setText(Integer.toString(cursor.getInt(mPKDrawCountColumnIndex)));
            // The position is kept both for the item click listener and for the button tag.
            // ListView's own click position counts the header view, so it cannot be used directly.
            holder.mPosition = cursor.getPosition();
            
            // The IsPK column must equal exactly 1 for the button to show. Any other value shows
            // the Reason column text instead, so each row shows only one of the two.
            boolean my_is_pk = cursor.getInt(mIsPKColumnIndex) == 1;
            if (my_is_pk) {
                holder.mNoPKReason.setVisibility(View.GONE);
                if (mIsJoinPk) {
                    holder.mJoinPK.setText(R.string.song_pk_join_pk);
                } else {
                    holder.mJoinPK.setText(R.string.song_pk_start_pk);
                }                
                holder.mJoinPK.setVisibility(View.VISIBLE);
                holder.mJoinPK.setTag(holder.mPosition);
                holder.mJoinPK.setOnClickListener(this);
            } else {
                holder.mJoinPK.setVisibility(View.GONE);
                holder.mNoPKReason.setVisibility(View.VISIBLE);
                holder.mNoPKReason.setText(cursor.getString(mPKReasonColumnIndex));
            }
        }
    }
    
    /**
     * Caches the row's child views after one findViewById pass, and stores itself as the view tag
     * in findAndCacheView.
     */
    private static class ViewHolder {
        TextView mSongName;
        TextView mSongDate;
        TextView mWinCountView;
        TextView mLoseCountView;
        TextView mDrawCountView;

        // no pk ui
        TextView mNoPKReason;

        // pk ui
        Button mJoinPK;

        /**
         * Cursor position of the row last bound into this view, rewritten on every bindView.
         */
        int mPosition;

        public static ViewHolder findAndCacheView(Context context,
                View view) {
            ViewHolder holder = new ViewHolder();

            holder.mSongName = (TextView)view.findViewById(R.id.song_name);
            holder.mSongDate = (TextView)view.findViewById(R.id.song_date);

            holder.mWinCountView = (TextView)view.findViewById(R.id.tv_songpk_win_count);
            holder.mLoseCountView = (TextView)view.findViewById(R.id.tv_songpk_lose_count);
            holder.mDrawCountView = (TextView)view.findViewById(R.id.tv_songpk_draw_count);

            holder.mJoinPK = (Button)view.findViewById(R.id.challenge);
            holder.mNoPKReason = (TextView)view.findViewById(R.id.no_pk_reason);

            view.setTag(holder);
            return holder;
        }

    }

    /**
     * Fixed positions in PROJECTIONS, used by bindView and getSong. Columns 0, 1, 19 and 22 to 27
     * have no field here.
     */
    private final int mSongIdColumnIndex = 2;
    private final int mSongUriColumnIndex = 3;
    private final int mSongLyricIdColumnIndex = 4;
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
    private final int mIsFavoriteByMeColumnIndex = 15;
    private final int mSongScoreColumnIndex = 16;
    private final int mIsPKColumnIndex = 17;
    private final int mPKReasonColumnIndex = 18;
    private final int mPKWinCountColumnIndex = 20;
    private final int mPKLoseCountColumnIndex = 21;
    private final int mPKDrawCountColumnIndex = 28;
    private final int mCreateTimeColumnIndex = 29;
    
    @Override
    protected int getCreateTimeColumnIndex() {
        return mCreateTimeColumnIndex;
    }

    private int mMyUid;

    /**
     * Song the lock is requested for, read from the arguments in onCreate. loadData and getPKLock
     * read it, and the loadData query branches dereference it without a null check.
     */
    private Song mPKSong;

    /**
     * Pawn count from MyPawnAPI. Zero sends a challenge to the refusal screen instead of the bet
     * screen.
     */
    private int mPawnNum;

    /**
     * Opponent song picked in join mode. The grade branch of the lock receiver needs it to be
     * non-null.
     */
    private Song mActivePKSong;

    /**
     * Read from the arguments. It chooses the button label in bindView and the click behaviour in
     * onClick.
     */
    private boolean mIsJoinPk;
    
    private DateUtil mDateUtil;

    /**
     * Remembers which target the last lock request was for, so a retry through mReConnectReceiver
     * asks for the same one. It stays 0 until getPKLock first runs.
     */
    private int mGetLockWhich;
    
    public SongPKChooseSongListFragment() {
        // Handles the waiting activity's lock result. A granted lock opens the recorder, a refused
        // lock offers a retry, and an error status opens a result or alert screen.
        mGetLockReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each receiver returns early when the fragment has no live activity, because
                // every branch starts an activity from it.
                if (getActivity() == null || getActivity().isFinishing()) return;
                if (intent != null && intent.getAction().equals(INTERNAL_BROADCAST_RECEIVER_GET_LOCK)) {
                    boolean isSuccess = SongPKWaitingActivity.isSuccess(intent);
                    if (isSuccess) {
                        boolean isLocked = SongPKWaitingActivity.isLocked(intent);
                        if (isLocked) {
                            // With mGetLockWhich still 0, or grading with no active song, a
                            // granted lock starts nothing.
                            if (mGetLockWhich == GET_LOCK_SUCCESS_TO_RECORD) {
                                startActivity(RecordSongActivity.buildIntent(
                                        SongPKChooseSongListFragment.this.getActivity(),
                                        mPKSong));
                            } else if (mGetLockWhich == GET_LOCK_SUCCESS_TO_GRADE
                                    && null != mActivePKSong) {
                                startActivity(RecordSongActivity.buildIntentToGradeState(
                                        SongPKChooseSongListFragment.this.getActivity(),
                                        mPKSong,
                                        mActivePKSong.mId));
                            }
                        } else {
                            // 拿不到锁的情况下，显示alert，告诉用户，去拿结果
                            startActivity(SongPKAlertActivity.buildIntent(getActivity(),
                                    getString(R.string.song_pk_go_pk_failure), // message
                                    getString(R.string.song_pk_restart), // button string
                                    null, // brReceiverWithButton
                                    INTERNAL_BROADCAST_RECEIVER_RE_CONNECT, // brReceiverReConnect
                                    null, // brReceiverWithStarButton
                                    null // star string
                                    )
                                    );
                        }
                    } else { // get lock failure
                        // Status 0 means no screen at all. 849 and 850 open the result screen
                        // without the lottery option. Any other status opens an alert whose retry
                        // comes back as the RE_CONNECT action.
                        int pawn = SongPKWaitingActivity.getStatus(intent);
                        switch (pawn) {
                        case 0:
                            // do nothing
                            break;
                        case 849: // 没有拿到锁，歌曲被占了或者锁时间很短不允许录制了
                        case 850: //  没有拿到锁，赌资不足
                        {
                            startActivity(SongPKGetLockResultActivity.buildIntent(getActivity(), 
                                    pawn // status
                                    , SongPKWaitingActivity.getMessage(intent) // message
                                    , false // isLotteryAvailabe
                                    , INTERNAL_BROADCAST_RECEIVER_GET_LOCK_RESULT // brReceiver
                                    ));
                            break;
                        }
                        default:
                            startActivity(SongPKAlertActivity.buildIntent(getActivity(),
                                         SongPKWaitingActivity.getMessage(intent), // message
                                         getString(R.string.dialog_ok), // button string
                                         null, // brReceiverWithButton
                                         INTERNAL_BROADCAST_RECEIVER_RE_CONNECT, // brReceiverReConnect
                                         null, // brReceiverWithStarButton
                                         null // star string
                                         )
                                 );
                        }
                    }
                }
            }
        };
        
        // Retry path: the alert screens send RE_CONNECT, and this repeats the last lock request
        // with the saved target.
        mReConnectReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (getActivity() == null || getActivity().isFinishing()) return;
                if (intent != null && intent.getAction().equals(INTERNAL_BROADCAST_RECEIVER_RE_CONNECT)) {                    
                    getPKLock(mGetLockWhich);
                }
            }
        };
        
        // The result screen reports back on GET_LOCK_RESULT, and that opens the lottery.
        mGetLockResultReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (getActivity() == null || getActivity().isFinishing()) return;
                if (intent != null && intent.getAction().equals(INTERNAL_BROADCAST_RECEIVER_GET_LOCK_RESULT)) {
                    LotteryActivity.startLotteryActivity(getActivity());
                }
            }
        };
        
        // After a successful bet, the list reloads as an update with no progress indicator, from
        // the server rather than only local data.
        mTakePKReceiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                if (getActivity() == null || getActivity().isFinishing()) return;
                if(intent.getAction().equals(INTERNAL_BROADCAST_RECEIVER_TAKE_PK_SUCCESS)){
                    FragmentActivity activity = getActivity();
                    if(activity != null && !activity.isFinishing()){
                        loadData(true, false, false, false);
                    }
                }
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The shared application context is used instead of the activity, so the formatter does
        // not keep a reference to the activity.
        mDateUtil = new DateUtil(KTVApplication.getInst(), 2);

        Bundle arguments = getArguments();
        // Song, user id and join flag come from the arguments filled by
        // SongPKChooseSongListFragmentGroup. They must be set before the first loadData.
        mPKSong = SongPKChooseSongListFragmentGroup.getPkSong(arguments);
        mMyUid = SongPKChooseSongListFragmentGroup.getUserId(arguments);
        mIsJoinPk = SongPKChooseSongListFragmentGroup.isJoinPk(arguments);
    }

    @Override
    protected View onCreateFragmentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
        MobclickAgent.onEvent(getActivity(), "PK_SELECT_INPK");

        // Pages hold 20 rows, and only pull-down refresh is enabled, so further pages come through
        // the base class's load-more path.
        mPageSize = 20;
        mRefreshMode = PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH;
        View rootView = inflater.inflate(R.layout.fragment_song_pk_choosesong, null);
        mPullToRefreshWidget = (RefreshableListView)rootView.findViewById(R.id.pull_refresh_list);
        ListView listView = mPullToRefreshWidget.getRefreshableView();
        
        View headView = inflater.inflate(R.layout.listheader_empty_layout, null);
        // The empty header is added before setAdapter and made unselectable. It has no ViewHolder
        // tag, so the null check in the item click listener skips it.
        listView.addHeaderView(headView, null, false);

        mAdapter = new SongPKChooseSongListAdapter(getActivity(), null, false);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                
                ViewHolder holder = (ViewHolder)view.getTag();
                if (null != holder) {
                    
                    // Looks the row up by the holder's stored position rather than the click
                    // position, which is shifted by one because of the header. It then opens the
                    // player for that song.
                    PageCursor cursorTmp = (PageCursor)mAdapter.getItem(holder.mPosition);
                    Song song = getSong(cursorTmp);
                    startActivity(KTVMainActivity.buildStartPlayerIntent(getActivity(), song)); 
                }
            }
        });

        // The pawn count request starts before any click is possible, but its answer comes back
        // later. The four receivers are registered here and removed in onDestroyView, so they
        // listen only while the view exists.
        loadUserPawnCnt();
        LocalBroadcastManager.getInstance(KTVApplication.getInst()).registerReceiver(
                mGetLockReceiver, new IntentFilter(INTERNAL_BROADCAST_RECEIVER_GET_LOCK));
        LocalBroadcastManager.getInstance(KTVApplication.getInst()).registerReceiver(
                mReConnectReceiver, new IntentFilter(INTERNAL_BROADCAST_RECEIVER_RE_CONNECT));
        LocalBroadcastManager.getInstance(KTVApplication.getInst()).registerReceiver(
                mGetLockResultReceiver, new IntentFilter(INTERNAL_BROADCAST_RECEIVER_GET_LOCK_RESULT));
        LocalBroadcastManager.getInstance(KTVApplication.getInst()).registerReceiver(
                mTakePKReceiver, new IntentFilter(INTERNAL_BROADCAST_RECEIVER_TAKE_PK_SUCCESS));
        return rootView;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        
        // Each receiver is unregistered from the same application-level LocalBroadcastManager it
        // was registered with. Without this they would outlive the view and start activities for a
        // dead screen.
        LocalBroadcastManager.getInstance(KTVApplication.getInst()).unregisterReceiver(mGetLockReceiver);
        LocalBroadcastManager.getInstance(KTVApplication.getInst()).unregisterReceiver(mReConnectReceiver);
        LocalBroadcastManager.getInstance(KTVApplication.getInst()).unregisterReceiver(mGetLockResultReceiver);
        LocalBroadcastManager.getInstance(KTVApplication.getInst()).unregisterReceiver(mTakePKReceiver);
    }

    @Override
    protected void loadData(boolean isUpdate, boolean isLoadMore,
            boolean bShowProgress, boolean fetchOnlyFromLocal) {

        // Load more continues after the rows the adapter already holds. For example, with 20 rows
        // loaded the next page starts at index 20.
        int startIndex = 0;
        
        String selection;
        String [] selectionArgs;
        if (isLoadMore) {
            startIndex = mAdapter.getCount();
        }
        
        // The update query sends the user id, the PK song's lyric id, the start index and the page
        // size as selection pairs. It passes no projection, so the provider decides the columns.
        if (isUpdate) {
            StringBuffer sb = new StringBuffer();
            sb.append("uid");
            sb.append(" =? AND ");
            sb.append("sid");
            sb.append(" =? AND ");
            sb.append("start");
            sb.append(" =? AND ");
            sb.append("num");
            sb.append(" =?");
            selection = sb.toString();
            selectionArgs = new String[] {
                    Integer.toString(mMyUid),
                    mPKSong.mLyricId,
                    Integer.toString(startIndex),
                    Integer.toString(mPageSize)
            };
            
            query(isUpdate, isLoadMore, bShowProgress, 
                    DataProvider.getUri(SongPKChooseSongListModel.class, isLoadMore, fetchOnlyFromLocal), 
                    null, 
                    selection, selectionArgs, null);
        } else {
            StringBuffer sb = new StringBuffer();
            // A lyric id of "0" lists all of the user's rows. Any other id keeps only the rows
            // whose CurPKSongId matches it.
            if (mPKSong.mLyricId.equals("0")) {
                sb.append("MyUserId");
                sb.append(" =?");
                selectionArgs = new String [] {
                        Integer.toString(mMyUid)
                };
            } else {
                sb.append("MyUserId");
                sb.append(" =? AND ");
                sb.append("CurPKSongId");
                sb.append(" =?");
                selectionArgs = new String [] {
                        Integer.toString(mMyUid),
                        mPKSong.mLyricId
                };
            }
            selection = sb.toString();
            
            // Paging rides on the sort clause. With 20 rows already loaded this builds "_id ASC
            // LIMIT 20 OFFSET 20", so rows come back in a stable _id order page after page.
            sb = new StringBuffer();
            sb.append("_id");
            sb.append(" ASC");
            sb.append(" LIMIT ");
            sb.append(Integer.toString(mPageSize));
            sb.append(" OFFSET ");
            sb.append(startIndex);
            String sortOrder = sb.toString();
            
            query(isUpdate, isLoadMore, bShowProgress, 
                    DataProvider.getUri(SongPKChooseSongListModel.class, isLoadMore, fetchOnlyFromLocal), 
                    PROJECTIONS, 
                    selection, selectionArgs, sortOrder);
        }
        
    }
    
    /**
     * Does nothing when there is no PK song. Otherwise it stores the target first, because the
     * receiver reads mGetLockWhich when the waiting activity's broadcast arrives.
     */
    private void getPKLock(int which) {
        if (mPKSong != null) {
            mGetLockWhich = which;
            startActivity(SongPKWaitingActivity.buildIntent(getActivity(), 
                                mPKSong.mId,
                                INTERNAL_BROADCAST_RECEIVER_GET_LOCK
                          )
                        );
        }
    }

    /**
     * Asks the server for the user's pawn count. A response with a non-zero status, or one that
     * arrives after the activity is gone, leaves mPawnNum unchanged.
     */
    protected void loadUserPawnCnt() {
        MyPawnAPI api = new MyPawnAPI(mMyUid);
        new WandaHttpResponseHandler(api, new BasicResponse.APIFinishCallback() {
            @Override
            public void OnRemoteApiFinish(BasicResponse response) {
                if (getActivity() == null || getActivity().isFinishing()) return;
                if (response.status != 0) {
                    return;
                }
                MyPawnAPI.MyPawnAPIResponse r = (MyPawnAPI.MyPawnAPIResponse)response;
                mPawnNum = r.mPawnCount;
            }

        });
        // The handler wraps the API object first, then the request runs, and the callback fires
        // when the response arrives.
        WandaRestClient.execute(api);
    }

    /**
     * Copies the basic song columns 2 to 16 of the current cursor row into a TopSong and converts
     * it to a Song. The PK columns, such as win counts and reason, are not carried over.
     */
    private Song getSong(PageCursor cursor) {
        TopSong topSong = new TopSong();
        topSong.setSongId(cursor.getString(mSongIdColumnIndex));
        topSong.setSongUri(cursor.getString(mSongUriColumnIndex));
        topSong.setLyricId(cursor.getString(mSongLyricIdColumnIndex));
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
        topSong.setIsFavoriteByMe(cursor.getInt(mIsFavoriteByMeColumnIndex) == 1);
        topSong.setSongScore(cursor.getInt(mSongScoreColumnIndex));
        return Song.convert(topSong);
    }
    
    /**
     * Passes a provider response for this model to the base class, which handles it and refreshes
     * the list.
     */
    public void onEvent(SongPKChooseSongListModel.Response response) {
        handleProviderResponse(response);
    }
    
    // Receivers
    private BroadcastReceiver mGetLockReceiver;
    private BroadcastReceiver mReConnectReceiver;
    private BroadcastReceiver mGetLockResultReceiver;
    private BroadcastReceiver mTakePKReceiver;

}
