/*
 * Lists the logged-in user's locally recorded practice songs from a greenDAO SQLite table. Each
 * row offers an upload button until the song is uploaded, and a share button after that. An upload
 * sends a real HTTP request while a Handler drives simulated progress: 25-34, then 50-59, then
 * 75-84, then 100 once the server confirms. Progress is kept per list position in mUploadProgress,
 * and the holder last bound to each position is kept in mBoundHolders, so recycled rows show the
 * right state. Static helpers save, look up and update rows, each opening and closing its own
 * database connection. Tapping a row plays an uploaded song or asks for an upload first.
 */
package com.mirero.app.ktv.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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
import com.mirero.app.ktv.assist.ShareSelector;
import com.mirero.app.ktv.dao.DaoMaster;
import com.mirero.app.ktv.dao.DaoSession;
import com.mirero.app.ktv.dao.MyLocalPracticeSong;
import com.mirero.app.ktv.dao.MyLocalPracticeSongDao;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.Profile;
import com.mirero.app.ktv.model.Song;
import com.mirero.app.ktv.model.User;
import com.mirero.app.ktv.model.net.UploadSongPKAPI;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;
import com.mirero.uicomp.widget.progressbutton.ProgressButton;
import com.mirero.uicomp.widget.refreshable.PullToRefreshBase;
import com.mirero.uicomp.widget.refreshable.RefreshableListView;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.QueryBuilder;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.Random;

/**
 * 本地练唱列表fragment
 */
public class MyLocalRecordSongFragment extends Fragment implements AdapterView.OnItemClickListener {

    private Random mRandom;
    
    /**
     * Created in onCreateView on the main thread, so its messages are handled there and may touch
     * views.
     */
    private UploadProgressHandler mHandler;

    /**
     * Progress of the songs being uploaded, by list position.
     */
    private final SparseIntArray mUploadProgress = new SparseIntArray();

    /**
     * The holder last bound to each list position.
     */
    private final SparseArray<ViewHolder> mBoundHolders = new SparseArray<ViewHolder>();

    /**
     * Bundle keys for the three values each progress message carries.
     */
    private static final String HANDLER_PROGRESS = "progress";

    private static final String HANDLER_POSITION = "position";

    private static final String HANDLER_VIEWHOLDER = "ViewHolder";
    
    /**
     * The only message type; onDestroyView and a failed upload remove queued messages by this
     * value.
     */
    private static final int HANDLER_WHAT_UPLOAD_PROGRESS = 1;
    
    /**
     * Stage floors: a progress at or below 25 becomes 25-34, at or below 50 becomes 50-59, and at
     * or below 75 becomes 75-84. After the third stage the simulation stops until the server
     * answers.
     */
    private static final int FIRST_STAGE_PROGRESS = 25;
    
    private static final int SECOND_STAGE_PROGRESS = 50;
    
    private static final int THIRD_UPLOAD_PROGRESS = 75;
    
    /**
     * Stored for a position when the server reports success; from then on the handler drops any
     * pending stage step for that position.
     */
    private static final int MAX_UPLOAD_PROGRESS = 100;
    
    /**
     * Sentinel sent one step after 100 is shown; it clears the position's entry and redraws the
     * list.
     */
    private static final int FINISH_UPLOAD_PROGRESS = Integer.MAX_VALUE;
    
    /**
     * Bound for nextInt, so each stage adds 0 to 9.
     */
    private static final int RANDOM_SCOPE = 10;
    
    private static final long HANDLER_UPLOAD_DELAYMILLIS = 1000;

    private LocalRecordSongAdapter mAdapter;

    /**
     * Null until loadData succeeds; getCount treats null as an empty list.
     */
    private List<MyLocalPracticeSong> mMyLocalPracticeSong;
    
    /**
     * Added as a non-selectable header and used as the empty-state message.
     */
    private View mEmptyView;
    
    private TextView mEmptyText;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_practice_selected_song, null);
        mRandom = new Random();
        mHandler = new UploadProgressHandler();
        RefreshableListView pullRefreshListView = (RefreshableListView) view.findViewById(R.id.pull_refresh_list);
        // Pull-to-refresh is turned off, so the list is loaded only once, here.
        pullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        ListView listView = pullRefreshListView.getRefreshableView();
        mEmptyView = LayoutInflater.from(getActivity()).inflate(R.layout.listheader_empty_layout, null);
        mEmptyText = (TextView)mEmptyView.findViewById(R.id.error_text);
        pullRefreshListView.setShowIndicator(false);
        mAdapter = new LocalRecordSongAdapter(getActivity());
        // The header is added before setAdapter, which older ListView versions require.
        listView.addHeaderView(mEmptyView, null, false);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        // Runs last because it can call showDefaultPage, which needs mEmptyView, and
        // notifyDataSetChanged on mAdapter.
        loadData();
        return view;
    }

    private void loadData() {
        SQLiteDatabase mDB = null;
        try {
            // 使用默认的数据库名
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(getActivity(), "wandaktv_cache.db", null);
            mDB = helper.getWritableDatabase();
            DaoMaster mDaoMaster = new DaoMaster(mDB);
            DaoSession mDaoSession = mDaoMaster.newSession();
            AbstractDao<MyLocalPracticeSong, Long> daoMyLocalPracticeSong = mDaoSession.getMyLocalPracticeSongDao();

            QueryBuilder<MyLocalPracticeSong> qb = daoMyLocalPracticeSong.queryBuilder();
            // Only songs recorded under the current login's uid are listed.
            qb.where(MyLocalPracticeSongDao.Properties.UserId.eq(GlobalModel.getInst().mLoginModel.getUid()));
            mMyLocalPracticeSong = qb.list();

            // An empty result shows the no-songs message in the header; any exception is swallowed
            // by the catch below.
            if (mMyLocalPracticeSong == null || mMyLocalPracticeSong.isEmpty()) {
                showDefaultPage(getString(R.string.no_songs));
            } else {
                mAdapter.notifyDataSetChanged();
            }
        } catch (Exception exception) {
        } finally {
            // Each call opens its own connection and closes it here, whether the query succeeded
            // or not.
            if (mDB != null) {
                mDB.close();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending progress steps so the handler stops rescheduling once the views are gone.
        mHandler.removeMessages(HANDLER_WHAT_UPLOAD_PROGRESS);
    }
    
    private void showDefaultPage(String message) {
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyText.setText(message);
        mEmptyView.findViewById(R.id.error_icon).setVisibility(View.VISIBLE);
    }

    // 提供给list的适配器
    class LocalRecordSongAdapter extends BaseAdapter {

        private final LayoutInflater mInflater;

        private final Resources mResources;

        public LocalRecordSongAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            mResources = context.getResources();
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.listitem_local_practise_song, null);
                // findAndCacheViews also sets the holder as the view's tag, which the else branch
                // and onItemClick read back.
                holder = ViewHolder.findAndCacheViews(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            MyLocalPracticeSong song = mMyLocalPracticeSong.get(position);
            holder.mPosition = position;
            // One holder can end up stored under several positions as it is recycled; findHolder
            // rejects the stale ones by comparing mPosition.
            mBoundHolders.put(position, holder);

            holder.mSongName.setText(song.getSongName());
            holder.mSingerName.setText(song.getSingerName());

            // A null or 0 upload flag means the song has not been uploaded yet.
            if (song.getIsUpload() != null && song.getIsUpload() != 0) {
                holder.mHasUpload = true;
            } else {
                holder.mHasUpload = false;
            }

            // Uploaded songs show the share button and never the progress view.
            if (holder.mHasUpload) {
                holder.mIsUploading = false;
                holder.mAction.setVisibility(View.VISIBLE);
                holder.mAction.setText(R.string.share);
                holder.mAction.setTextColor(mResources.getColorStateList(R.color.listitem_ktvroom_share_font_selector));
                holder.mAction.setBackgroundResource(R.drawable.listitem_ktvroom_share_selector);
                holder.mUploadProgressView.setVisibility(View.GONE);
            } else {
                // The upload state is kept per song position, so a recycled row view shows the
                // state of the song it is now bound to.
                holder.mIsUploading = mUploadProgress.indexOfKey(position) >= 0;
                if (holder.mIsUploading) {
                    holder.mUploadProgressView.setVisibility(View.VISIBLE);
                    holder.mAction.setVisibility(View.GONE);
                    showUploadProgress(holder, mUploadProgress.get(position));
                } else {
                    holder.mUploadProgressView.setVisibility(View.GONE);
                    // 显示上传按钮
                    holder.mAction.setVisibility(View.VISIBLE);
                    holder.mAction.setText(R.string.song_practice_upload);
                    holder.mAction.setTextColor(mResources
                            .getColorStateList(R.color.listitem_ktvroom_claim_font_selector));
                    holder.mAction.setBackgroundResource(R.drawable.listitem_ktvroom_claim_selector);
                }
            }

            // The listener reads the holder back from the button's tag at click time, so it acts
            // on whichever song the row is bound to when clicked.
            holder.mAction.setTag(holder);
            holder.mAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final ViewHolder holder = (ViewHolder) view.getTag();

                    // Clicks are ignored while an upload is running.
                    if (!holder.mIsUploading) {
                        if (holder.mHasUpload) {
                            // 启动分享页面，分享录制歌曲
                            MyLocalPracticeSong song = mMyLocalPracticeSong.get(holder.mPosition);
                            Profile profile = new Profile(getActivity());
                            profile.readDataFromDisk();
                            User user = profile.getUser();
                            // The shared song is built from the server source id stored after the
                            // upload, with the profile's user as singer.
                            Song mKtvSong = new Song(song.getSourceId(), song.getSongName(), song.getSongId());
                            mKtvSong.setSinger(user);
                            ShareSelector.startShareSelector(getActivity(), mKtvSong);
                        } else {
                            // Mark the song as uploading and redraw to swap the button for the
                            // progress view. Then start the simulated progress at 0, which the
                            // handler raises to 25-34 straight away.
                            holder.mIsUploading = true;
                            final int songPosition = holder.mPosition;
                            mUploadProgress.put(songPosition, 0);
                            notifyDataSetChanged();
                            // Trace with sample draws: 0 becomes 31, then 57 one second later,
                            // then 78, where the simulation waits for the server.
                            updateUploadProgress(holder, songPosition, 0, 0);
                            final MyLocalPracticeSong song = mMyLocalPracticeSong.get(holder.mPosition);
                            // The duration below is divided by 1000, so a stored 215000 is sent as
                            // "215".
                            File file = new File(song.getSongPath());
                            // 设置唱歌时长，传给服务器端的参数必须是字符串类型,并且以秒为单位
                            UploadSongPKAPI api = new UploadSongPKAPI(file, song.getSongId(), String.valueOf(song
                                    .getDuration() / 1000), String.valueOf(song.getSongScore()), null);
                            // Handles the server's answer for this api; the request itself starts
                            // at WandaRestClient.execute below.
                            new WandaHttpResponseHandler(api, new BasicResponse.APIFinishCallback() {

                                @Override
                                public void OnRemoteApiFinish(BasicResponse response) {
                                    FragmentActivity activity = getActivity();
                                    if (response.status == 0) {
                                        UploadSongPKAPI.UploadSongPKAPIResponse r = (UploadSongPKAPI.UploadSongPKAPIResponse) response;
                                        // Storing 100 first makes the handler drop any stage step
                                        // still queued for this position, so the bar never falls
                                        // back.
                                        mUploadProgress.put(songPosition, MAX_UPLOAD_PROGRESS);
                                        // Only a holder still bound to this position is updated; a
                                        // recycled holder belongs to another song.
                                        ViewHolder row = findHolder(songPosition);
                                        if (row != null) {
                                            row.mIsUploading = false;
                                            row.mHasUpload = true;
                                        }
                                        // The song object in the list and its database row both
                                        // record the source id and upload flag, so share and play
                                        // work now and after a reload.
                                        song.setSourceId(r.siid);
                                        song.setIsUpload(1);
                                        updateLocalPracticeSong(KTVApplication.getInst(), song);
                                        if (activity != null && !activity.isFinishing()) {
                                            // Sends 100 with no delay; the handler shows it, and
                                            // one second later the finish step redraws the row as
                                            // uploaded.
                                            updateUploadProgress(holder, songPosition, MAX_UPLOAD_PROGRESS, 0);
                                        }
                                    } else {
                                        if (activity != null && !activity.isFinishing()) {
                                            // Deleting the entry and redrawing brings back the
                                            // upload button for another try.
                                            mUploadProgress.delete(songPosition);
                                            Toast.makeText(activity, R.string.song_pk_upload_failure, Toast.LENGTH_SHORT).show();
                                            // Cancels every queued progress step, for any
                                            // position.
                                            mHandler.removeMessages(HANDLER_WHAT_UPLOAD_PROGRESS);
                                            notifyDataSetChanged();
                                        }
                                    }
                                }
                            });
                            WandaRestClient.execute(api);
                        }
                    }
                }
            });

            return convertView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The song index comes from the view's holder, because the position argument counts the
        // header row and is one higher.
        MyLocalPracticeSong song = mMyLocalPracticeSong.get(((ViewHolder) view.getTag()).mPosition);
        Integer isUpload = song.getIsUpload();
        // 检查本地相应的歌曲是否已经上传到服务器端了，如果是，那么启动KTVPlayer播放
        if (isUpload != null && isUpload == 1) {
            Context context = getActivity();
            context.startActivity(KTVMainActivity.buildStartPlayerIntent(context,
                    song.getSourceId(), song.getSongName()));
        } else {
            // 需要先上传歌曲
            Toast.makeText(getActivity(), R.string.song_practice_play_recorded_song_msg, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Serializable so the holder can travel in a progress message's Bundle.
     */
    private static class ViewHolder implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Index of the song this row was last bound to.
         */
        public int mPosition;

        public TextView mSongName;

        public TextView mSingerName;

        public Button mAction;

        public View mUploadProgressView;

        public TextView mUploadProgressPercentTextView;

        public ProgressButton mUploadProgressButton;

        /**
         * mIsUploading blocks further clicks; mHasUpload chooses share over upload.
         */
        public boolean mIsUploading;

        public boolean mHasUpload;

        public static ViewHolder findAndCacheViews(View view) {
            ViewHolder holder = new ViewHolder();
            holder.mSongName = (TextView) view.findViewById(R.id.song_name);
            holder.mSingerName = (TextView) view.findViewById(R.id.song_singer);
            holder.mAction = (Button) view.findViewById(R.id.action);
            holder.mUploadProgressView = view.findViewById(R.id.upload_progress_view);
            holder.mUploadProgressPercentTextView = (TextView) view.findViewById(R.id.upload_progress_percent_textview);
            holder.mUploadProgressButton = (ProgressButton) view.findViewById(R.id.upload_progress);
            view.setTag(holder);
            return holder;
        }
    }
    
    private int getProgress(int baseProgressValue) {
        // Adds 0 to 9 to the stage floor, so a floor of 50 gives 50 to 59.
        return baseProgressValue + mRandom.nextInt(RANDOM_SCOPE);
    }

    /**
     * Returns the holder now showing the given list position, or null.
     */
    private ViewHolder findHolder(int position) {
        ViewHolder holder = mBoundHolders.get(position);
        // If the holder stored for position 3 has since been rebound to position 12, its mPosition
        // is 12 and null is returned, so no progress is drawn on the wrong row.
        return holder != null && holder.mPosition == position ? holder : null;
    }

    private void showUploadProgress(ViewHolder holder, int progress) {
        // Either view may be missing from the row layout, in which case it is skipped.
        if (holder.mUploadProgressPercentTextView != null) {
            holder.mUploadProgressPercentTextView.setText(getString(R.string.upload_progress_percent, progress));
        }
        if (holder.mUploadProgressButton != null) {
            holder.mUploadProgressButton.setProgress(progress);
        }
    }
    
    /**
     * The holder, the song's list position and target progress travel in the message data. The
     * handler computes the next value from them.
     */
    private void updateUploadProgress(final ViewHolder holder, final int position, final int progress, long delayMillis) {
        Message msg = Message.obtain();
        msg.what = HANDLER_WHAT_UPLOAD_PROGRESS;
        Bundle data = new Bundle();
        data.putInt(HANDLER_PROGRESS, progress);
        data.putInt(HANDLER_POSITION, position);
        data.putSerializable(HANDLER_VIEWHOLDER, holder);
        msg.setData(data);
        // A delay of 0 shows the next value at once; the handler re-sends each following step with
        // a one-second delay.
        mHandler.sendMessageDelayed(msg, delayMillis);
    }
    
    /**
     * handler message.
     */
    class UploadProgressHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            ViewHolder holder = (ViewHolder)bundle.getSerializable(HANDLER_VIEWHOLDER);
            // Messages without a holder are ignored.
            if (holder == null) {
                return;
            }
            int progress = bundle.getInt(HANDLER_PROGRESS, 0);
            int position = bundle.getInt(HANDLER_POSITION);
            // True once the server has confirmed this position's upload.
            boolean hasUpload = mUploadProgress.get(position) == MAX_UPLOAD_PROGRESS;
            boolean isContiuneUpdate = true;
            
            // Any stage step is dropped after confirmation. An incoming value above 75, which can
            // only be 100 or the finish sentinel, skips all stages.
            if (progress <= FIRST_STAGE_PROGRESS) {
                // 此处按道理不应该出现
                if (hasUpload) {
                    return;
                }
                progress = getProgress(FIRST_STAGE_PROGRESS);
            } else if (progress <= SECOND_STAGE_PROGRESS) {
                if (hasUpload) {
                    return;
                }
                progress = getProgress(SECOND_STAGE_PROGRESS);
            } else if (progress <= THIRD_UPLOAD_PROGRESS) {
                if (hasUpload) {
                    return;
                }
                progress = getProgress(THIRD_UPLOAD_PROGRESS);
                // No step is scheduled after the third stage; the server's answer continues the
                // sequence.
                isContiuneUpdate = false;
            }

            // The finish step removes the entry and redraws the list; the row's song now has its
            // upload flag set, so it shows the share button.
            if (progress == FINISH_UPLOAD_PROGRESS) {
                isContiuneUpdate = false;
                mUploadProgress.delete(position);
                FragmentActivity activity = getActivity();
                if (activity != null && !activity.isFinishing()) {
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                // Saved per position so that a row rebound later redraws this value.
                mUploadProgress.put(position, progress);
                ViewHolder row = findHolder(position);
                if (row != null) {
                    showUploadProgress(row, progress);
                }
            }

            // Once 100 is shown, the next step is the finish sentinel, one second later.
            if (progress == MAX_UPLOAD_PROGRESS) {
                progress = FINISH_UPLOAD_PROGRESS;
            }
            if (isContiuneUpdate) {
                updateUploadProgress(holder, position, progress, HANDLER_UPLOAD_DELAYMILLIS);
            }
        }
    }

    public static void saveLocalPracticeSong(Context ctx, MyLocalPracticeSong song) {
        SQLiteDatabase mDB = null;
        try {
            // 使用默认的数据库名
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(ctx, "wandaktv_cache.db", null);
            mDB = helper.getWritableDatabase();
            DaoMaster mDaoMaster = new DaoMaster(mDB);
            DaoSession mDaoSession = mDaoMaster.newSession();
            AbstractDao<MyLocalPracticeSong, Long> daoLocalPracticeSong = mDaoSession.getMyLocalPracticeSongDao();
            // insertOrReplace writes the song by its key, adding a row or overwriting the existing
            // one; errors are dropped.
            daoLocalPracticeSong.insertOrReplace(song);
        } catch (Exception exception) {
        } finally {
            if (mDB != null) {
                mDB.close();
            }
        }
    }

    public static MyLocalPracticeSong getLocalPracticeSong(Context ctx, String songPath) {
        MyLocalPracticeSong song = null;
        SQLiteDatabase mDB = null;
        try {
            // 使用默认的数据库名
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(ctx, "wandaktv_cache.db", null);
            mDB = helper.getWritableDatabase();
            DaoMaster mDaoMaster = new DaoMaster(mDB);
            DaoSession mDaoSession = mDaoMaster.newSession();
            AbstractDao<MyLocalPracticeSong, Long> daoLocalPracticeSong = mDaoSession.getMyLocalPracticeSongDao();
            QueryBuilder<MyLocalPracticeSong> qb = daoLocalPracticeSong.queryBuilder();
            qb.where(MyLocalPracticeSongDao.Properties.SongPath.eq(songPath));
            // Returns the first row with this path. When none matches, get(0) throws, the
            // exception is caught and null is returned, as on any other error.
            song = qb.list().get(0);
        } catch (Exception e) {
        } finally {
            if (mDB != null) {
                mDB.close();
            }
        }
        return song;
    }

    public static void updateLocalPracticeSong(Context context, MyLocalPracticeSong song) {
        SQLiteDatabase mDB = null;
        try {
            // 使用默认的数据库名
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "wandaktv_cache.db", null);
            mDB = helper.getWritableDatabase();
            DaoMaster mDaoMaster = new DaoMaster(mDB);
            DaoSession mDaoSession = mDaoMaster.newSession();
            AbstractDao<MyLocalPracticeSong, Long> daoLocalPracticeSong = mDaoSession.getMyLocalPracticeSongDao();
            // update writes the song by its key; errors are dropped.
            daoLocalPracticeSong.update(song);
        } catch (Exception e) {
        } finally {
            if (mDB != null) {
                mDB.close();
            }
        }
    }

}
