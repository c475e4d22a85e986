/*
 * Lists the songs the user can take into a PK from a paged provider cursor, and routes each song's
 * action button by how many pawns the user holds. Each row shows the song name, its formatted
 * creation time and win, loss and draw counts, plus a button that is styled and clickable only
 * when the song's pkable column is non-zero. The pawn count comes first from the fragment
 * arguments and is then replaced by loadPawn's network reply, which starts when the view is
 * created. A tap with zero pawns opens a lock-result screen, and a tap with pawns opens the bet
 * screen. Three local broadcast receivers live for exactly the view's lifetime: one opens the
 * lottery, one reloads the pawn count, and one forces a networked list reload after a successful
 * take.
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

import com.mirero.app.ktv.KTVApplication;
import com.mirero.app.ktv.KTVMainActivity;
import com.mirero.app.ktv.R;
import com.mirero.app.ktv.assist.LotteryActivity;
import com.mirero.app.ktv.assist.SongPKGetLockResultActivity;
import com.mirero.app.ktv.assist.TakeSongBetActivity;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.Song;
import com.mirero.app.ktv.model.SongPkTakeSongListModel;
import com.mirero.app.ktv.model.net.GetMyPawnAPI;
import com.mirero.app.ktv.provider.DataProvider;
import com.mirero.app.ktv.utils.DateUtil;
import com.mirero.sdk.adapter.PageCursor;
import com.mirero.sdk.adapter.PageCursorAdapter;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;
import com.mirero.uicomp.widget.refreshable.PullToRefreshBase;
import com.mirero.uicomp.widget.refreshable.RefreshableListView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SongPkTakeSongFragment extends
        BaseListModelFragment<ListView, SongPkTakeSongListModel.Response> implements
        PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Caches a row's child views in the row's tag so that bindView and the item click handler can
     * reach them without repeated lookups.
     */
    private static class ViewHolder {
        /**
         * Must run once for every inflated row, because bindView casts the row's tag straight to
         * ViewHolder and would fail on a row created without it.
         */
        public static ViewHolder findAndCacheViews(View view) {
            ViewHolder holder = new ViewHolder();
            holder.songNameTv = (TextView) view
                    .findViewById(R.id.song_name);
            holder.pkMsgTv = (TextView) view.findViewById(R.id.pkMsg);
            holder.winCntTv = (TextView) view.findViewById(R.id.winCnt);
            holder.lossCntTv = (TextView) view.findViewById(R.id.lossCnt);
            holder.drawCntTv = (TextView) view.findViewById(R.id.drawCnt);
            holder.actionBtn = (Button) view.findViewById(R.id.actionBtn);
            view.setTag(holder);
            return holder;
        }
        TextView songNameTv;
        TextView pkMsgTv;
        TextView winCntTv;
        TextView lossCntTv;
        TextView drawCntTv;
        Button actionBtn;
        /**
         * Cursor position from the latest bind; the item click handler reads the song JSON at this
         * position rather than at the click position, which also counts the header view added in
         * onCreateFragmentView.
         */
        int position;
    }

    /**
     * Binds cursor rows to the row views and acts as the single click listener for every row's
     * action button.
     */
    class SongPkAdapter extends PageCursorAdapter implements View.OnClickListener {

        final LayoutInflater mInflater;

        public SongPkAdapter(Context context, Cursor c, boolean autoRequery) {
            super(context, c, autoRequery);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View newView(Context context, PageCursor cursor, ViewGroup parent) {
            View convertView = mInflater.inflate(
                    R.layout.listitem_song_pk_my_pksong, null);
            ViewHolder.findAndCacheViews(convertView);
            return convertView;
        }

        @Override
        public void bindView(View view, Context context, PageCursor cursor) {

            final ViewHolder holder = (ViewHolder) view.getTag();

            // These fixed column indices depend on the column order the provider returns, so any
            // change to that order shifts every value read here.
            String siid = cursor.getString(12); // 本条歌曲的唯一ID
            String sid = cursor.getString(2); // 歌曲id
            String songName = cursor.getString(3); // 歌曲名
            int winCnt = cursor.getInt(5); // 胜利次数
            int lossCnt = cursor.getInt(6); // 失败次数
            int drawCnt = cursor.getInt(14); // 平局次数
            // "pkable":0, // int:该歌是否允许pk，0：不允许，1：允许
            boolean pkable = (cursor.getInt(7) == 0 ? false : true);
            // "disablesource":"无此歌曲，正在入库", //
            // string:如果不允许pk的话，该字段是暂不允许该歌曲pk的原因
            String reason = cursor.getString(8);
            long songCreateTime = cursor.getLong(11); // 创建时间

            // Rows are recycled, so the stored position must be refreshed on every bind.
            holder.position = cursor.getPosition();
            holder.songNameTv.setText(songName);
            holder.pkMsgTv.setText(mDateUtil
                    .formatDate(songCreateTime));
            holder.winCntTv.setText(getResources().getString(
                    R.string.song_pk_win)
                    + winCnt);
            holder.lossCntTv.setText(getResources().getString(
                    R.string.song_pk_loss)
                    + lossCnt);
            holder.drawCntTv.setText(getResources().getString(
                    R.string.song_pk_draw)
                    + drawCnt);

            // The shared onClick has only the view, so the button's tag carries [siid, sid], which
            // onClick hands to the bet screen as s[0] and s[1].
            holder.actionBtn.setTag(new String[] { siid, sid });
            holder.actionBtn.setOnClickListener(this);
            // Both branches reset the background, colour, text and clickability, so a recycled row
            // never keeps the look of the song it showed before.
            if (pkable) {
            	holder.actionBtn.setBackgroundResource(R.drawable.song_pk_btn_selector);
            	holder.actionBtn.setTextColor(getResources().getColor(R.color.hightlight_color));
            	holder.actionBtn.setText(getResources().getString(
                        R.string.song_pk_action));
            	holder.actionBtn.setClickable(true);
            } else {
            	holder.actionBtn.setBackgroundDrawable(null);
            	holder.actionBtn.setTextColor(getResources().getColor(R.color.lightlight_brown_color));
            	// A disabled row shows the provider's reason in place of the action label.
            	holder.actionBtn.setText(reason);   
            	// This must come after setOnClickListener, because setting a listener makes the
            	// view clickable again.
            	holder.actionBtn.setClickable(false);
            }
        }

		@Override
		public void onClick(View v) {
            // The tag is read here but is only used in the branch where pawns exist.
            String[] s = (String[]) v.getTag();

            // 当我的擂主数为0时，提示无法挑战
            if (mPawnNum == 0) {
                // The message and boolean flag depend on whether the lottery is available; the
                // passed action lets the lock-result screen signal back to mGetLockResultReceiver,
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

                // 无擂主时刷新“我的擂主”
                SongPkMainFragment.sendRefreshBroadCast(getActivity());
            } else {

                // 我的擂主数>0
                TakeSongBetActivity.RedirectToThis(getActivity(),
                        s[0], s[1], mPawnNum,
                        INTERNAL_BROADCAST_RECEIVER_TAKE_PK_SUCCESS);
            }
        }

    }

    /**
     * Argument key for the initial pawn count that onCreate reads.
     */
    public static final String EXTRA_PAWN_NUM = "pawn_num";

    /**
     * Zero sends taps to the lock-result screen; set from the arguments and overwritten by every
     * successful loadPawn reply.
     */
    private int mPawnNum;
    /**
     * Set when the view is created and used as the uid selection argument in loadData.
     */
    private int mMyselfUid; // 自己的uid

    /**
     * Both private actions travel only through LocalBroadcastManager, pairing each launched screen
     * with this fragment's receivers.
     */
    private static final String INTERNAL_BROADCAST_RECEIVER_GET_LOCK_RESULT = "wanda.intent.action.get_lock_result_from_take_song";
    private static final String INTERNAL_BROADCAST_RECEIVER_TAKE_PK_SUCCESS = "wanda.intent.action.take_pk_success_from_take_song";

    private DateUtil mDateUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the count stays 0 until loadPawn succeeds.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mPawnNum = bundle.getInt(EXTRA_PAWN_NUM);
        }
    }

    @Override
    protected int getCreateTimeColumnIndex() {
        // Column the base class uses for the row creation time.
        return 15;
    }

    @Override
    public int getNoDataStringResource() {
        return R.string.song_pk_no_history;
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // The mode must be stored before the widget is configured, since setMode reads it; only
        // pull-down refresh is enabled.
        mRefreshMode = PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH;
        KTVMainActivity.setupFragment(this, R.string.song_pk_choose_song, 0,
                null, false);
        View view = inflater.inflate(R.layout.fragment_song_pk_my_pksong, null);
        mPullToRefreshWidget = (RefreshableListView) view
                .findViewById(R.id.refreshListView);
        mPullToRefreshWidget.setMode(mRefreshMode);
        mPullToRefreshWidget.setOnRefreshListener(this);
        ListView listView = mPullToRefreshWidget.getRefreshableView();
        View emptyView = inflater.inflate(R.layout.listheader_empty_layout,
                null);
        // Passing false makes the header unselectable, so it is not treated as a song row.
        listView.addHeaderView(emptyView, null, false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Views without a ViewHolder tag, such as the header, are skipped.
                ViewHolder holder = (ViewHolder) view.getTag();
                if (holder != null) {
                    // Column 13 holds the song as JSON; a parse failure is only logged and no
                    // player is started.
                    String songJson = ((PageCursor) mAdapter.getItem(holder.position))
                            .getString(13);
                    try {
                        Song song = new Song(new JSONObject(songJson));
                        startActivity(KTVMainActivity.buildStartPlayerIntent(
                                getActivity(), song));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Created before the adapter because bindView formats every row's time with it.
        mDateUtil = new DateUtil(KTVApplication.getInst(), 2);
        // The adapter starts without a cursor; rows appear once the base class delivers query
        // results.
        mAdapter = new SongPkAdapter(getActivity(), null, false);
        listView.setAdapter(mAdapter);

        // 取得自己的uid
        mMyselfUid = GlobalModel.getInst().mLoginModel.getUid();

        // 注册广播接收器
        LocalBroadcastManager.getInstance(KTVApplication.getInst())
                .registerReceiver(
                        mGetLockResultReceiver,
                        new IntentFilter(
                                INTERNAL_BROADCAST_RECEIVER_GET_LOCK_RESULT));
        LocalBroadcastManager.getInstance(KTVApplication.getInst())
                .registerReceiver(mRefreshReceiver,
                        new IntentFilter("wanda.intent.action.refresh_my_pawn"));
        LocalBroadcastManager.getInstance(KTVApplication.getInst())
                .registerReceiver(
                        mTakePKReceiver,
                        new IntentFilter(
                                INTERNAL_BROADCAST_RECEIVER_TAKE_PK_SUCCESS));

        // Each view creation refetches the pawn count, so mPawnNum is refreshed whenever the
        // screen is rebuilt.
        loadPawn();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregistration mirrors the three registrations in onCreateFragmentView, which ties every
        // receiver to the view's lifetime.
        LocalBroadcastManager.getInstance(KTVApplication.getInst())
                .unregisterReceiver(mGetLockResultReceiver);
        LocalBroadcastManager.getInstance(KTVApplication.getInst())
                .unregisterReceiver(mRefreshReceiver);
        LocalBroadcastManager.getInstance(KTVApplication.getInst())
                .unregisterReceiver(mTakePKReceiver);
        super.onDestroyView();
    }

    @Override
    public void loadData(boolean update, boolean loadMore, boolean reinitial, boolean fetchOnlyFromLocal) {
        // An update queries with a null projection and a sid/uid selection; otherwise local rows
        // are read with the model's PROJECTIONS and no filter.
        if (update) {
            // 更新操作
            StringBuffer selection = new StringBuffer();
            // condition
            selection.append("sid");
            selection.append(" =? AND ");
            selection.append("uid");
            selection.append("=?");

            // The order must match the placeholders: the sid value "0" first, then the user's uid.
            String[] selectionArgs = { "0", String.valueOf(mMyselfUid) };

            query(update, loadMore, reinitial,
                    DataProvider.getUri(SongPkTakeSongListModel.class, loadMore, fetchOnlyFromLocal),
                    null,
                    selection.toString(), selectionArgs, null);
        } else {
            // 其他情况，读取本地数据库
            query(update, loadMore, reinitial,
                    DataProvider.getUri(SongPkTakeSongListModel.class, loadMore, fetchOnlyFromLocal),
                    SongPkTakeSongListModel.PROJECTIONS, null, null, null);
        }

    }

    /**
     * Provider responses for this list model are handed to the base class, which applies them to
     * the adapter.
     */
    public void onEvent(SongPkTakeSongListModel.Response resp) {
        handleProviderResponse(resp);
    }

    /**
     * Requests the user's pawn count; on status 0 the count replaces mPawnNum and the remaining
     * lottery count is saved, and any other status leaves both unchanged.
     */
    private void loadPawn() {
        HashMap<String, Object> oper = new HashMap<String, Object>();
        oper.put("uid", GlobalModel.getInst().mLoginModel
                .getUid());
        GetMyPawnAPI getMyPawnAPI = new GetMyPawnAPI(oper);
        WandaHttpResponseHandler httpRespHandler = new WandaHttpResponseHandler(
                getMyPawnAPI, new BasicResponse.APIFinishCallback() {
                    @Override
                    public void OnRemoteApiFinish(BasicResponse response) {
                        FragmentActivity activity = getActivity();
                        // The reply can arrive after the fragment has lost its activity, and this
                        // guard stops the update on such a screen.
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }

                        if (response.status == 0) {
                            GetMyPawnAPI.GetMyPawnAPIResponse getMyPawnResp = (GetMyPawnAPI.GetMyPawnAPIResponse) response;
                            mPawnNum = getMyPawnResp.mMyPawnCount;

                            // 更新抽奖机会
                            int lotteryRemainTimes = getMyPawnResp.mLotteryRemaintimes;
                            LotteryActivity
                                    .saveLotteryTimes(lotteryRemainTimes);
                        }
                    }
                });
        WandaRestClient.execute(getMyPawnAPI);
    }

    /**
     * Opens the lottery when the lock-result screen broadcasts its confirm action, unless the
     * activity is gone or finishing.
     */
    private BroadcastReceiver mGetLockResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            if (intent != null
                    && intent.getAction().equals(
                            INTERNAL_BROADCAST_RECEIVER_GET_LOCK_RESULT)) {
                // 需要抽奖的情况下点击确认按钮，跳转到抽奖界面
                LotteryActivity.startLotteryActivity(getActivity());
            }
        }
    };

    /**
     * Reloads the pawn count on the refresh action, for example after the no-pawn path runs.
     */
    private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (intent.getAction().equals("wanda.intent.action.refresh_my_pawn")) {
                loadPawn(); // 刷新“我的擂主”
            }
        }
    };

    private BroadcastReceiver mTakePKReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (intent.getAction().equals(
                    INTERNAL_BROADCAST_RECEIVER_TAKE_PK_SUCCESS)) {
                // 收到pk成功的广播，刷新
                FragmentActivity activity = getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                // update=true forces the networked query, so the list reflects the PK just taken.
                loadData(true, false, false, false);
            }
        }
    };

}
