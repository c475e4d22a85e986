/*
 * Shows the logged-in user's locally recorded practice songs from a greenDAO SQLite cache,
 * optionally limited to the PK song's lyric id, and lets each row upload its recording or start or
 * join a song PK. An upload runs as an HTTP request while UploadProgressHandler advances a
 * simulated percentage in timed stages until the request's callback marks the row uploaded. PK
 * actions open helper activities given an action string; four local broadcast receivers,
 * registered in onCreateView and removed in onDestroyView, react to those actions by recording,
 * grading, retrying, opening the lottery or reloading. The song list, the set of uploading paths,
 * the pawn count and the lock purpose are fields shared by the adapter, the handler and the
 * receivers.
 */
package com.mirero.app.ktv.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirero.app.ktv.KTVApplication;
import com.mirero.app.ktv.KTVMainActivity;
import com.mirero.app.ktv.R;
import com.mirero.app.ktv.RecordSongActivity;
import com.mirero.app.ktv.assist.LotteryActivity;
import com.mirero.app.ktv.assist.SongPKAlertActivity;
import com.mirero.app.ktv.assist.SongPKGetLockResultActivity;
import com.mirero.app.ktv.assist.SongPKWaitingActivity;
import com.mirero.app.ktv.assist.TakeSongBetActivity;
import com.mirero.app.ktv.dao.DaoMaster;
import com.mirero.app.ktv.dao.DaoSession;
import com.mirero.app.ktv.dao.MyLocalPracticeSong;
import com.mirero.app.ktv.dao.MyLocalPracticeSongDao;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.Song;
import com.mirero.app.ktv.model.net.MyPawnAPI;
import com.mirero.app.ktv.model.net.UploadSongPKAPI;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;
import com.mirero.uicomp.widget.progressbutton.ProgressButton;
import com.mirero.uicomp.widget.refreshable.RefreshableListView;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.QueryBuilder;

import java.io.File;
import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * List fragment for choosing one of the user's own recordings in a song PK; it is also the list's
 * item click listener, so tapping a row plays an uploaded recording.
 */
public class SongPKChooseLocalRecordedSongListFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Purpose codes stored in mGetLockWhich by getPKLock; once the lock is granted,
     * mGetLockReceiver opens the record page for 1 and the grade page for 2.
     */
    private final static int GET_LOCK_SUCCESS_TO_RECORD = 1;
    private final static int GET_LOCK_SUCCESS_TO_GRADE = 2;
    /**
     * Local broadcast actions handed to the helper activities started here; each one has a
     * matching receiver registered in onCreateView with a filter on that action.
     */
    private final static String INTERNAL_BROADCAST_RECEIVER_GET_LOCK = "wanda.intent.action.get_lock_from_choose_song";
    private final static String INTERNAL_BROADCAST_RECEIVER_RE_CONNECT = "wanda.intent.action.re_connect_from_choose_song";
    private final static String INTERNAL_BROADCAST_RECEIVER_GET_LOCK_RESULT = "wanda.intent.action.get_lock_result_from_choose_song";
    private final static String INTERNAL_BROADCAST_RECEIVER_TAKE_PK_SUCCESS = "wanda.intent.action.take_pk_success_from_take_song";

    /**
     * Last lock purpose, reused by mReConnectReceiver so a retry asks for the lock with the same
     * purpose.
     */
    private int mGetLockWhich;
    /**
     * Pawn count filled in by loadUserPawnCnt's callback; it stays 0 until a successful response,
     * and 0 sends a start-PK tap to the no-pawn result page instead of the bet page.
     */
    private int mPawnNum;
    /**挑战的歌曲**/
    private Song mPKSong;
    /**被挑战的歌曲**/
    private Song mActivePKSong;
    /** 当前用户id**/
    private int mMyUid;
    /**
     * Lyric id of the PK song; loadData filters by it unless it is "0", in which case all of the
     * user's recordings are listed.
     */
    private String mSongId;
    /**进入是否是被PK**/
    private boolean mIsJoinPk;
    private TextView mEmptyText;
    private View mEmptyView;
    private SongPKChooseLocalRecordedSongListAdapter mAdapter;

    /**
     * Rows for the adapter, replaced on each successful loadData; null before the first query,
     * which getCount treats as zero rows. Holder positions index into this list.
     */
    private List<MyLocalPracticeSong> mMyLocalPracticeSong;
    /** Paths of the songs whose upload is in progress. **/
    private final Set<String> mUploadingSongPaths = new HashSet<String>();
    /**
     * Timing and stage values for the simulated upload progress: every second a tick moves a value
     * at or below 25 to 25-34, at or below 50 to 50-59, and at or below 75 to 75-84, where the
     * ticks stop. Success posts 100, which is shown and then turned into the
     * FINISH_UPLOAD_PROGRESS sentinel that makes the next tick redraw the list.
     */
    private static final long HANDLER_UPLOAD_DELAYMILLIS = 1 * 1000;
    private static final int HANDLER_WHAT_UPLOAD_PROGRESS = 1;
    private static final int MAX_UPLOAD_PROGRESS = 100;
    private static final int FINISH_UPLOAD_PROGRESS = Integer.MAX_VALUE;
    private static final int FIRST_STAGE_PROGRESS = 25;
    private static final int SECOND_STAGE_PROGRESS = 50;
    private static final int THIRD_UPLOAD_PROGRESS = 75;
    private static final int RANDOM_SCOPE = 10;
    /**
     * Bundle keys under which updateUploadProgress stores the percentage and the row holder.
     */
    private static final String HANDLER_PROGRESS = "progress";
    private static final String HANDLER_VIEWHOLDER = "ViewHolder";
    private Random mRandom;
    /**
     * Per-row cache of views plus the song data bound by getView; it implements Serializable so
     * updateUploadProgress can put it into the message Bundle with putSerializable.
     */
    private static class ViewHolder implements Serializable {

        private static final long serialVersionUID = 1L;

        TextView mSongName;
        TextView mSingerName;

        /** 获取开唱锁、声音操作按钮 **/
        Button mAction;

        /** 上传歌曲进度条 **/
        View mUploadProgressView;
        /** 上传歌曲进度百分比显示 **/
        TextView mUploadProgressPercentTextView;
        /** 上传歌曲进度条 **/
        ProgressButton mUploadProgressButton;

        /**
         * Binding data copied from the row's song by getView on every call, since recycled rows
         * keep the values of the song they showed before. mPosition is the index into
         * mMyLocalPracticeSong used by the click handlers.
         */
        String mSourceId;
        String mSongId;

        /**
         * True when the song's isUpload flag is set; the upload callback also sets it so pending
         * stage ticks stop at their next run.
         */
        boolean mHasUpload;
        int mPosition;
        /**
         * Upload state of the bound song, copied from mUploadingSongPaths in getView. It guards
         * against starting a second upload of the same song.
         */
        boolean mIsUploading;
        /**
         * Looks up the row's child views once and stores the holder as the row's tag, where
         * getView and onItemClick read it back.
         */
        public static ViewHolder findAndCacheViews(View view) {
            ViewHolder holder = new ViewHolder();
            holder.mSongName = (TextView)view.findViewById(R.id.song_name);
            holder.mSingerName = (TextView)view.findViewById(R.id.singer_name);
            holder.mAction = (Button) view.findViewById(R.id.action);
            holder.mUploadProgressView = (View) view.findViewById(R.id.upload_progress_view);
            holder.mUploadProgressPercentTextView = (TextView) view.findViewById(R.id.upload_progress_percent_textview);
            holder.mUploadProgressButton = (ProgressButton) view.findViewById(R.id.upload_progress);
            view.setTag(holder);
            return holder;
        }
    }
    /**
     * Reads the PK song, the user id and the join flag from the fragment arguments through
     * SongPKChooseSongListFragmentGroup's helpers; lock requests, the pawn query and row labels
     * depend on these fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        mPKSong = SongPKChooseSongListFragmentGroup.getPkSong(args);
        mMyUid = SongPKChooseSongListFragmentGroup.getUserId(args);
        mIsJoinPk = SongPKChooseSongListFragmentGroup.isJoinPk(args);
    }
    /**
     * Builds the refreshable list with its empty view and adapter, requests the pawn count and
     * registers the four receivers; the registrations are undone in onDestroyView, so each created
     * view registers them once.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Bundle args = getArguments();
        mSongId = SongPKChooseSongListFragmentGroup.getPkSong(args).mLyricId;
        // Random and the handler are created here, before any row can post a progress message
        // through mHandler.
        mRandom = new Random();
        mHandler = new UploadProgressHandler();
        View fragmentView = inflater.inflate(R.layout.fragment_song_pk_choosesong, null);
        RefreshableListView refreshListView = (RefreshableListView)fragmentView.findViewById(R.id.pull_refresh_list);
        ListView realListView = refreshListView.getRefreshableView();
        mEmptyView = inflater.inflate(R.layout.error_layout, null);
        mEmptyText = (TextView) mEmptyView.findViewById(R.id.error_text);
        mAdapter = new SongPKChooseLocalRecordedSongListAdapter(getActivity());
        realListView.setAdapter(mAdapter);
        realListView.setEmptyView(mEmptyView);
        realListView.setOnItemClickListener(this);
        loadUserPawnCnt();
        LocalBroadcastManager.getInstance(KTVApplication.getInst()).registerReceiver(mGetLockReceiver, new IntentFilter(INTERNAL_BROADCAST_RECEIVER_GET_LOCK));
        LocalBroadcastManager.getInstance(KTVApplication.getInst()).registerReceiver(mReConnectReceiver, new IntentFilter(INTERNAL_BROADCAST_RECEIVER_RE_CONNECT));
        LocalBroadcastManager.getInstance(KTVApplication.getInst()).registerReceiver(mGetLockResultReceiver, new IntentFilter(INTERNAL_BROADCAST_RECEIVER_GET_LOCK_RESULT));
        LocalBroadcastManager.getInstance(KTVApplication.getInst()).registerReceiver(mTakePKReceiver, new IntentFilter(INTERNAL_BROADCAST_RECEIVER_TAKE_PK_SUCCESS));
        return fragmentView;
    }
    /**
     * Reloads the recordings on every resume, so returning from recording, betting or upload pages
     * shows the rows now in the database.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }
    /**
     * Besides removing the receivers, drops any queued progress ticks so none run against rows of
     * a destroyed view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(KTVApplication.getInst()).unregisterReceiver(mGetLockReceiver);
        LocalBroadcastManager.getInstance(KTVApplication.getInst()).unregisterReceiver(mReConnectReceiver);
        LocalBroadcastManager.getInstance(KTVApplication.getInst()).unregisterReceiver(mGetLockResultReceiver);
        LocalBroadcastManager.getInstance(KTVApplication.getInst()).unregisterReceiver(mTakePKReceiver);
        mHandler.removeMessages(HANDLER_WHAT_UPLOAD_PROGRESS);
    }

    /**
     * Opens the cache database on each call, queries the MyLocalPracticeSong rows of the logged-in
     * uid (taken from GlobalModel, not mMyUid), and closes the database in finally whether or not
     * the query succeeded. Example: with mSongId "0" every recording of the user is listed; with
     * "123" only rows whose SongId is "123". Any exception is caught, leaving the list field as it
     * was.
     */
    private void loadData() {
        SQLiteDatabase mDB = null;
            try {
                DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(getActivity(),
                        "wandaktv_cache.db", null);
                mDB = helper.getWritableDatabase();
                DaoMaster mDaoMaster = new DaoMaster(mDB);
                DaoSession mDaoSession = mDaoMaster.newSession();
                AbstractDao<MyLocalPracticeSong, Long> daoMyLocalPracticeSong = mDaoSession
                        .getMyLocalPracticeSongDao();
                QueryBuilder<MyLocalPracticeSong> qb = daoMyLocalPracticeSong.queryBuilder();
                qb.where(MyLocalPracticeSongDao.Properties.UserId.eq(GlobalModel.getInst().mLoginModel.getUid()));
                if (!mSongId.equals("0")) {
                    qb.where(MyLocalPracticeSongDao.Properties.SongId.eq(mSongId));
                }
                mMyLocalPracticeSong = qb.list();

                // On an empty result the list field keeps the new empty list. The adapter is
                // notified and the empty page text is set.
                if (mMyLocalPracticeSong == null || mMyLocalPracticeSong.isEmpty()) {
                    mAdapter.notifyDataSetChanged();
                    showDefaultPage(getString(R.string.no_more_data));
                    return;
                }
                // Non-empty result: only a redraw is needed, since the rows replace the empty view
                // in the ListView.
                mAdapter.notifyDataSetChanged();
            } catch (Exception e) {

            } finally {
                if(mDB != null)
                    mDB.close();
            }

    }
    /**
     * Makes the empty view and its icon visible and sets its message text.
     */
    private void showDefaultPage(String info) {
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyView.findViewById(R.id.error_icon).setVisibility(View.VISIBLE);
        mEmptyText.setText(info);
    }

    /**
     * Reads the song through the holder's mPosition, which getView set for this row, rather than
     * through the position argument. Only isUpload equal to 1 opens the player with the
     * recording's source id; null, 0 or any other value shows a toast.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        ViewHolder mViewHolder = (ViewHolder)view.getTag();
        MyLocalPracticeSong song = mMyLocalPracticeSong.get(mViewHolder.mPosition);
        Integer isUpload = song.getIsUpload();
        if(isUpload != null && isUpload == 1) {
            // 如果录制歌曲已经上传到服务器
            Context context = getActivity();
            context.startActivity(KTVMainActivity.buildStartPlayerIntent(context, song.getSourceId(), song.getSongName()));
        } else {
            Toast.makeText(getActivity(), R.string.song_practice_play_recorded_song_msg, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Inner adapter that reads the fragment's mMyLocalPracticeSong and mUploadingSongPaths
     * directly, so a change to either shows on screen only after notifyDataSetChanged.
     */
    class SongPKChooseLocalRecordedSongListAdapter extends BaseAdapter {
        private final LayoutInflater mInflater;
        public SongPKChooseLocalRecordedSongListAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mMyLocalPracticeSong == null ? 0 : mMyLocalPracticeSong.size();
        }

        @Override
        public Object getItem(int position) {
            return mMyLocalPracticeSong.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are list positions, not database keys.
            return position;
        }

        /**
         * Rebinds every holder field from the song at this position, since convertView may be a
         * recycled row. The uploading state comes from mUploadingSongPaths keyed by file path, so
         * it follows the song rather than the row view.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder mViewHolder;
            if (convertView == null) {
                convertView = mInflater
                        .inflate(R.layout.listitem_song_pk_choose_local_recorded_song, null);
                mViewHolder = ViewHolder.findAndCacheViews(convertView);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }

            MyLocalPracticeSong song = mMyLocalPracticeSong.get(position);
            mViewHolder.mPosition = position;
            mViewHolder.mSongId = song.getSongId();
            mViewHolder.mSourceId = song.getSourceId();
            mViewHolder.mIsUploading = mUploadingSongPaths.contains(song.getSongPath());
            mViewHolder.mSongName.setText(song.getSongName());
            mViewHolder.mSingerName.setText(song.getSingerName());

            // Null or 0 means not uploaded; any other value counts as uploaded.
            if (song.getIsUpload() == null || song.getIsUpload() == 0) {
                mViewHolder.mHasUpload = false;
            } else {
                mViewHolder.mHasUpload = true;
            }

            // Three row states: uploaded shows the action button labelled join or start PK;
            // uploading shows only the progress view; otherwise the button offers an upload.
            if (mViewHolder.mHasUpload) {
                // 如果歌曲已经上传，则可以发起PK
                mViewHolder.mAction.setVisibility(View.VISIBLE);
                if (mIsJoinPk) {
                    mViewHolder.mAction.setText(R.string.song_pk_join_pk);
                } else {
                    mViewHolder.mAction.setText(R.string.song_pk_start_pk);
                }
                mViewHolder.mUploadProgressView.setVisibility(View.GONE);
            } else if (mViewHolder.mIsUploading) {
                // 如果正在上传，则显示上传进度条
                mViewHolder.mUploadProgressView.setVisibility(View.VISIBLE);
                mViewHolder.mAction.setVisibility(View.GONE);
            } else {
                // 如果没有上传，不显示进度条
                mViewHolder.mUploadProgressView.setVisibility(View.GONE);
                mViewHolder.mAction.setVisibility(View.VISIBLE);
                mViewHolder.mAction.setText(R.string.song_practice_upload);
            }


            // The click handler gets this holder back from the button tag, so it acts on the song
            // the row shows now.
            mViewHolder.mAction.setTag(mViewHolder);
            mViewHolder.mAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ViewHolder vh = (ViewHolder)v.getTag();
                    // 正在上传歌曲
                    if (vh.mIsUploading) {
                        return;
                    }

                    if(vh.mHasUpload) { // 歌曲已经上传， 则可以发起PK
                        // Join mode: the tapped recording becomes mActivePKSong, built from its
                        // source id, and the lock is requested for grading; mGetLockReceiver later
                        // passes its id to the grade page.
                        if (mIsJoinPk) {
                            // 如果是被挑战，则点击开始进行评分
                            mActivePKSong = new Song(vh.mSourceId, "", "");
                            getPKLock(GET_LOCK_SUCCESS_TO_GRADE);
                        } else {
                            // With no pawns the result page opens with status 850, a status
                            // mGetLockReceiver also forwards there; the boolean says whether a
                            // lottery is offered, and the page replies on the action caught by
                            // mGetLockResultReceiver, which opens the lottery.
                            if (mPawnNum == 0) {
                                if (LotteryActivity.isLotteryAvailable()) {
                                    startActivity(SongPKGetLockResultActivity.buildIntent(getActivity(),
                                        850,
                                        getString(R.string.song_pk_no_pawn_to_challenge),
                                        true, INTERNAL_BROADCAST_RECEIVER_GET_LOCK_RESULT));
                                } else {
                                    startActivity(SongPKGetLockResultActivity.buildIntent(getActivity(),
                                            850,
                                            getString(R.string.song_pk_no_pawn_to_challenge_no_lottery),
                                            false, INTERNAL_BROADCAST_RECEIVER_GET_LOCK_RESULT));
                                }
                                SongPkMainFragment.sendRefreshBroadCast(getActivity());
                            } else {
                                // Otherwise the bet page gets the source id, song id and pawn
                                // count; the take-success action it is given makes mTakePKReceiver
                                // reload the list.
                                TakeSongBetActivity.RedirectToThis(getActivity(),
                                        vh.mSourceId, vh.mSongId, mPawnNum,INTERNAL_BROADCAST_RECEIVER_TAKE_PK_SUCCESS);
                            }
                        }
                    } else {
                        // 歌曲没有上传，则先上传歌曲
                        vh.mIsUploading = true;
                        mAdapter.notifyDataSetChanged();
                        // Starts the simulated progress from 0 with no delay.
                        updateUploadProgress(vh, 0, 0);
                        final MyLocalPracticeSong song = mMyLocalPracticeSong.get(vh.mPosition);
                        mUploadingSongPaths.add(song.getSongPath());
                        File file = new File(song.getSongPath());
                        // Duration is sent after integer division by 1000, so 95500 becomes "95";
                        // the score is sent as text.
                        UploadSongPKAPI  api = new UploadSongPKAPI(file, song.getSongId(),String.valueOf(song.getDuration() / 1000), String.valueOf(song.getSongScore()), null);

                        // Status 0 is success: the holder is marked uploaded so stage ticks stop,
                        // the returned siid becomes the source id, isUpload is set to 1 and the
                        // row is written back to the database, then progress 100 is posted to
                        // finish the bar and redraw. On failure pending ticks for this holder are
                        // removed and the list redrawn. The uploading flag and path are cleared
                        // only while the activity is alive.
                        new WandaHttpResponseHandler(api, new BasicResponse.APIFinishCallback() {
                            @Override
                            public void OnRemoteApiFinish(BasicResponse response) {
                                final FragmentActivity activity = getActivity();
                                if(response.status == 0) {
                                    UploadSongPKAPI.UploadSongPKAPIResponse rsp = (UploadSongPKAPI.UploadSongPKAPIResponse) response;
                                    vh.mHasUpload = true;
                                    song.setSourceId(rsp.siid);
                                    song.setIsUpload(1);
                                    MyLocalRecordSongFragment.updateLocalPracticeSong(KTVApplication.getInst(), song);
                                    if(activity != null && !activity.isFinishing()) {
                                        updateUploadProgress(vh, MAX_UPLOAD_PROGRESS, 0);
                                    }
                                } else {
                                    // 歌曲上传失败，则提示用户上传失败
                                    if(activity != null && !activity.isFinishing()) {
                                        Toast.makeText(activity, R.string.song_pk_upload_failure, Toast.LENGTH_SHORT).show();
                                        // Removes only this holder's ticks, matched through
                                        // msg.obj, which updateUploadProgress sets to the holder.
                                        mHandler.removeMessages(HANDLER_WHAT_UPLOAD_PROGRESS, vh);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                                // 更新上传状态
                                if(activity != null && !activity.isFinishing()) {
                                    vh.mIsUploading = false;
                                    mUploadingSongPaths.remove(song.getSongPath());
                                }
                            }
                        });
                        WandaRestClient.execute(api);
                    }
                }
            });
            return convertView;
        }
    }
    /**
     * 获取上传进度
     * @param baseProgressValue
     * @return 上传进度
     */
    private int getProgress(int baseProgressValue) {
        return mRandom.nextInt(RANDOM_SCOPE) + baseProgressValue;
    }
    /**
     * Created in onCreateView; updateUploadProgress posts to it, so it must exist before any row
     * can upload.
     */
    private UploadProgressHandler mHandler;
    /**
     * Advances one row's simulated progress per message. Trace: 0 becomes 25-34, say 30, reposted
     * after a second; 30 becomes 50-59, say 55; 55 becomes 75-84 and looping stops. A stage tick
     * that finds the holder already uploaded returns without reposting. The value 100 from a
     * successful upload matches no stage, is shown, turned into the sentinel and reposted; the
     * sentinel tick redraws the list, where the row now shows its PK button.
     */
    class UploadProgressHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            // A message without a holder is ignored.
            ViewHolder vh = (ViewHolder) data.getSerializable(HANDLER_VIEWHOLDER);
            if(vh != null) {
                int progress = data.getInt(HANDLER_PROGRESS, 0);
                int nextUpload = progress;
                boolean loop = true;
                if(progress <= FIRST_STAGE_PROGRESS) {
                    if(!vh.mHasUpload) {
                        int val = getProgress(FIRST_STAGE_PROGRESS);
                        nextUpload = val;
                    } else {
                        // 歌曲已经上传成功
                        return;
                    }
                } else if(progress <= SECOND_STAGE_PROGRESS) {
                    if(!vh.mHasUpload) {
                        int val = getProgress(SECOND_STAGE_PROGRESS);
                        nextUpload = val;
                    } else {
                        // 歌曲已经上传成功
                        return;
                    }
                } else if(progress <= THIRD_UPLOAD_PROGRESS) {
                    if(!vh.mHasUpload) {
                        int val = getProgress(THIRD_UPLOAD_PROGRESS);
                        nextUpload = val;
                        loop = false;
                    } else {
                        // 歌曲已经上传成功
                        return;
                    }
                }

                // The sentinel tick only redraws the list; the redraw binds the row from the song
                // object the upload callback updated.
                boolean isFinish = (nextUpload == FINISH_UPLOAD_PROGRESS);
                if(isFinish) {
                    loop = false;
                    // 更新上传完成进度
                    FragmentActivity activity = getActivity();
                    if(activity != null && !activity.isFinishing()) {
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (vh.mUploadProgressPercentTextView != null) {
                        vh.mUploadProgressPercentTextView.setText(getString(R.string.upload_progress_percent, nextUpload));
                    }
                    if(vh.mUploadProgressButton != null) {
                        vh.mUploadProgressButton.setProgress(nextUpload);
                    }
                }
                // 100 is shown first, then swapped for the sentinel so the list is redrawn one
                // tick later.
                if(nextUpload == MAX_UPLOAD_PROGRESS) {
                    nextUpload = FINISH_UPLOAD_PROGRESS;
                }
                if(loop) {
                    updateUploadProgress(vh, nextUpload, HANDLER_UPLOAD_DELAYMILLIS);
                }
            }
        }
    }
    /**
     * Queues one progress tick for the holder after delayMillis; msg.obj is set to the holder so
     * removeMessages(what, vh) can cancel a single row's ticks.
     */
    private void updateUploadProgress(ViewHolder vh, int progress, long delayMillis) {
        Message msg = Message.obtain();
        msg.what = HANDLER_WHAT_UPLOAD_PROGRESS;
        msg.obj = vh;
        Bundle b = new Bundle();
        b.putInt(HANDLER_PROGRESS, progress);
        b.putSerializable(HANDLER_VIEWHOLDER, vh);
        msg.setData(b);
        mHandler.sendMessageDelayed(msg, delayMillis);
    }

    /**
     * Requests the user's pawn count asynchronously; a response after the activity is gone, or
     * with a non-zero status, leaves mPawnNum unchanged.
     */
    protected void loadUserPawnCnt() {
        MyPawnAPI api = new MyPawnAPI(mMyUid);
        new WandaHttpResponseHandler(api, new BasicResponse.APIFinishCallback() {
            @Override
            public void OnRemoteApiFinish(BasicResponse response) {
                FragmentActivity activity = getActivity();
                if(activity == null || activity.isFinishing()) {
                    return;
                }
                if (response.status == 0) {
                    MyPawnAPI.MyPawnAPIResponse r = (MyPawnAPI.MyPawnAPIResponse) response;
                    mPawnNum = r.mPawnCount;
                }
            }
        });

        WandaRestClient.execute(api);
    }
    /** 当前歌曲是否可以演唱广播接收器 */
    private BroadcastReceiver mGetLockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() == null || getActivity().isFinishing() || intent == null) {
                return;
            }
            if (intent.getAction().equals(INTERNAL_BROADCAST_RECEIVER_GET_LOCK)) {
                if (SongPKWaitingActivity.isSuccess(intent)) {
                    boolean lock = SongPKWaitingActivity.isLocked(intent);
                    if (!lock) {
                        // 歌曲不可开唱
                        startActivity(SongPKAlertActivity.buildIntent(
                                getActivity(),
                                getString(R.string.song_pk_go_pk_failure),
                                getString(R.string.song_pk_restart),
                                null, INTERNAL_BROADCAST_RECEIVER_RE_CONNECT, null, null));
                    } else {
                        if (mGetLockWhich == GET_LOCK_SUCCESS_TO_RECORD) {
                            // 歌曲可以演唱，跳转到录制歌曲页面
                            startActivity(RecordSongActivity.buildIntent(getActivity(), mPKSong));
                        } else if (mGetLockWhich == GET_LOCK_SUCCESS_TO_GRADE && mActivePKSong != null) {
                            // 歌曲可以演唱，跳转到评分页面
                            startActivity(RecordSongActivity.buildIntentToGradeState(getActivity(), mPKSong, mActivePKSong.mId));
                        }
                    }
                } else {
                    int status = SongPKWaitingActivity.getStatus(intent);
                    if (status == 850
                            || status == 849) {
                        startActivity(SongPKGetLockResultActivity
                                .buildIntent(getActivity(), status,
                                        SongPKWaitingActivity.getMessage(intent), false,
                                        INTERNAL_BROADCAST_RECEIVER_GET_LOCK_RESULT));
                    } else if (status != 0) {
                        // 获取演唱锁失败，提示用户并可重连
                        startActivity(SongPKAlertActivity.buildIntent(getActivity(),
                                SongPKWaitingActivity.getMessage(intent),
                                getString(R.string.dialog_ok),
                                null, INTERNAL_BROADCAST_RECEIVER_RE_CONNECT, null, null));
                    }
                }
            }
        }
    };
    /**
     * Does nothing when there is no PK song; otherwise stores the purpose before opening the
     * waiting page, since mGetLockReceiver reads mGetLockWhich when the answer arrives.
     */
    private void getPKLock(int which) {
        if (mPKSong != null) {
            mGetLockWhich = which;
            // 首先从获取演唱锁的页面判断当前歌曲是否可以演唱
            startActivity(SongPKWaitingActivity.buildIntent(
                    getActivity(), mPKSong.mId, INTERNAL_BROADCAST_RECEIVER_GET_LOCK));
        }
    }
    /** 网络出错页面，点击重连的接收器 */
    private BroadcastReceiver mReConnectReceiver = new BroadcastReceiver() {
        // Retries the lock request with the last stored purpose.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() == null || getActivity().isFinishing() || intent == null) {
                return;
            }
            if (intent.getAction().equals(INTERNAL_BROADCAST_RECEIVER_RE_CONNECT)) {
                getPKLock(mGetLockWhich);
            }
        }
    };
    /** 获取演唱锁结果页面返回的接收器，进入抽奖 */
    private BroadcastReceiver mGetLockResultReceiver = new BroadcastReceiver() {
        // Opens the lottery when the result page replies.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() == null || getActivity().isFinishing() || intent == null) {
                return;
            }

            if (intent.getAction().equals(INTERNAL_BROADCAST_RECEIVER_GET_LOCK_RESULT)) {
                // 进入抽奖
                LotteryActivity.startLotteryActivity(getActivity());
            }
        }
    };
    /** 成功挑战那个人的歌曲后的接收器 */
    private BroadcastReceiver mTakePKReceiver = new BroadcastReceiver() {
        // Reloads the list after a successful bet so changed rows show up.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (intent.getAction().equals(INTERNAL_BROADCAST_RECEIVER_TAKE_PK_SUCCESS)) {
                FragmentActivity activity = getActivity();
                if(activity != null && !activity.isFinishing()) {
                    // 成功挑战那个人后，返回时刷新下页面
                    loadData();
                }
            }
        }
    };
}
