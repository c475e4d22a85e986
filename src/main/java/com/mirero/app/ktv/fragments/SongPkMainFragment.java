/*
 * Shows the logged-in user's PK record (wins, losses, draws and pawn total) in a header above an
 * embedded SongPkSongListFragment. loadData queries MyPawnModel through DataProvider, and
 * OnDataReady copies the resulting cursor columns into cached fields and views, then passes the
 * pawn total to the child list. A reload is triggered on every resume, after a successful gift API
 * call, and by the login-change and refresh broadcasts. The three receivers are registered in
 * onCreate and unregistered in onDestroy, so they outlive each recreation of the view. On the
 * first-ever display a tip screen is launched, and a preference flag keeps it from showing again.
 */
package com.mirero.app.ktv.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.mirero.app.ktv.KTVApplication;
import com.mirero.app.ktv.KTVMainActivity;
import com.mirero.app.ktv.R;
import com.mirero.app.ktv.assist.AboutActivity;
import com.mirero.app.ktv.assist.LotteryActivity;
import com.mirero.app.ktv.assist.SongPKFirstTipActivity;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.MyPawnModel;
import com.mirero.app.ktv.model.Profile;
import com.mirero.app.ktv.model.Song;
import com.mirero.app.ktv.model.User;
import com.mirero.app.ktv.model.net.GetPKGiftAPI;
import com.mirero.app.ktv.provider.DataProvider;
import com.mirero.sdk.imageloader.DisplayImageOptions;
import com.mirero.sdk.imageloader.ImageLoader;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;
import com.mirero.sdk.utils.NetworkUtils;

public class SongPkMainFragment extends BaseDetailModelFragment<MyPawnModel.Response> implements View.OnClickListener
{
    /**
     * Public so other screens can post it through sendRefreshBroadCast; mRefreshReceiver then
     * rereads the profile and reloads.
     */
    public static final String INTERNAL_BROADCAST_RECEIVER_REFRESH_MY_PAWN = "wanda.intent.action.refresh_my_pawn";
    /**
     * This action is handed to SongPKFirstTipActivity; when it is broadcast back, mFirstPKReceiver
     * opens AboutActivity.
     */
    private static final String INTERNAL_BROADCAST_RECEIVER_HELP = "wanda.intent.action.help";
    
    private ImageView mUserPhotoView;
    private TextView mNickNameView;
    //胜利次数
    private TextView mWinCountView;
    //失败次数
    private TextView mLoseCountView;
    //平局次数
    private TextView mDrawCountView;
  //福豆总额
    private TextView mPrizeCountView;
    
    // 当前登录用户信息
    private User mMyself;
    
    //以下缓存实体 MyPawn 内容，方便瞬间刷新
    
  //总福豆
    private int mPawnCount;
    //胜利次数
    private int mWinCount;
    //失败次数
    private int mLoseCount;
    //平局次数
    private int mFlatCount;
    //我的福豆
    private RelativeLayout mUserPawnInfoRelativeLayout;
    /**
     * The child list is kept in this field so OnDataReady can push the pawn count to it; it is
     * looked up by the tag equal to its simple class name.
     */
    private SongPkSongListFragment fragment;
    private DisplayImageOptions mImageDisplayOptions;
    
    /**
     * Preference key that is set to true once the first-PK tip has been launched.
     */
    private static final String SHARE_PREFERENCE_FIRST_PK = "first_pk";
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // When no one is logged in, mMyself stays null; btn_start_songpk and getPKGift both do
        // nothing while it is null.
        if(GlobalModel.getInst().mLoginModel.isLoggedIn())
        {
            Profile profile = new Profile(getActivity());
            profile.readDataFromDisk();
            mMyself= profile.getUser();
        }
        // All three receivers go through the application-context LocalBroadcastManager; onDestroy
        // must unregister each of the same instances.
        LocalBroadcastManager.getInstance(KTVApplication.getInst()).registerReceiver(mLoginStatusReceiver,
                new IntentFilter("wanda.intent.action.login_changed")); 
        LocalBroadcastManager.getInstance(KTVApplication.getInst()).registerReceiver(mRefreshReceiver,
                new IntentFilter(INTERNAL_BROADCAST_RECEIVER_REFRESH_MY_PAWN)); 
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(INTERNAL_BROADCAST_RECEIVER_HELP);
        LocalBroadcastManager.getInstance(KTVApplication.getInst()).registerReceiver(mFirstPKReceiver,intentFilter); 
    }

    @Override
    public void onResume()
    {
        super.onResume();
        KTVMainActivity.setupFragment(this, "", 0, null, true,
                R.drawable.title_play,this,true);
        // A server update is requested on every resume. onCreateFragmentView also calls loadData
        // through getMyPawn, so a first display can request twice.
        loadData(true, false);
        getPKGift();
    }

    @Override
    protected View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        MobclickAgent.onEvent(getActivity(), "PK_HOME_PV");
        mImageDisplayOptions = GlobalModel.getInst().mListItemCircleAvatarOptions;
        View view = inflater.inflate(R.layout.fragment_song_pk_song, null);
        mUserPhotoView = (ImageView) view.findViewById(R.id.iv_user_photo);
        mNickNameView = (TextView) view.findViewById(R.id.tv_nick);
        mWinCountView = (TextView) view.findViewById(R.id.tv_songpk_win_count);
        mLoseCountView = (TextView) view.findViewById(R.id.tv_songpk_lose_count);
        mDrawCountView =  (TextView) view.findViewById(R.id.tv_songpk_draw_count);
        mPrizeCountView=(TextView) view.findViewById(R.id.tv_prize_count);
        mUserPawnInfoRelativeLayout = (RelativeLayout)view.findViewById(R.id.songpk_header);
        view.findViewById(R.id.contentView).setOnClickListener(this);
        view.findViewById(R.id.btn_start_songpk).setOnClickListener(this);
        String tag = SongPkSongListFragment.class.getSimpleName();
        // The child is reused across view recreations. If it is found by tag, it is detached and
        // attached in the same transaction to rebuild its view; otherwise a new one is added under
        // the tag, with no container id.
        fragment = (SongPkSongListFragment) getChildFragmentManager().findFragmentByTag(tag);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (fragment != null) {
            ft.detach(fragment);
        }
        if (fragment == null) {
            fragment = new SongPkSongListFragment();
            ft.add(fragment, tag);
        } else {
            ft.attach(fragment);
        }
        // Running the pending transactions at once means the child exists as soon as this method
        // returns, before OnDataReady calls fragment.setPawnCount.
        ft.commitAllowingStateLoss();
        getChildFragmentManager().executePendingTransactions();
        
        // A missing key reads as false, so the tip opens on the very first creation, and the flag
        // is written right after the launch.
        if (!GlobalModel.getInst().mPrefs.getBoolean(SHARE_PREFERENCE_FIRST_PK, false)) {
            startActivity(SongPKFirstTipActivity.buildIntent(getActivity(), INTERNAL_BROADCAST_RECEIVER_HELP));
            GlobalModel.getInst().mPrefs.edit().putBoolean(SHARE_PREFERENCE_FIRST_PK, true).commit();
        }
        getMyPawn();
        return view;
    }
    
    private void getMyPawn()
    {
        // A logged-out user only produces an analytics event; nothing is loaded.
        if (!GlobalModel.getInst().mLoginModel.isLoggedIn())
        {
            //未登陆
            MobclickAgent.onEvent(getActivity(), "UNLOGIN_HOME_PK");
        }
        else
        { //已经登录
            MobclickAgent.onEvent(getActivity(), "LOGIN_HOME_PK");
            // A server refresh is requested only when a network is available.
            if (NetworkUtils.isNetworkAvaliable(getActivity())) { //有网的话，则从服务器更新数据
                loadData(true, false);
            }
        }
    }
    
    private void getPKGift() {

        // The gift request needs both a read profile (for the uid) and an active login.
        if (mMyself != null && GlobalModel.getInst().mLoginModel.isLoggedIn()) {
            GetPKGiftAPI api = new GetPKGiftAPI(mMyself.mUid);
            new WandaHttpResponseHandler(api, new BasicResponse.APIFinishCallback() {
                @Override
                public void OnRemoteApiFinish(BasicResponse response) {
                    FragmentActivity activity = getActivity();
                    // A status of 0 counts as success; only then, and only while the activity is
                    // still alive, is the record reloaded.
                    if (activity != null && !activity.isFinishing() && response.status == 0) {
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                FragmentActivity activity = getActivity();
                                if (activity != null && activity.isFinishing()) {
                                    
                                }
                            }
                        });
                        loadData(true, false);
                    }
                }
            });
            WandaRestClient.execute(api);
        }

    }
    
    @Override
    protected void loadData(boolean update, boolean fetchOnlyFromLocal)
    {
        // When not logged in, nothing is queried and the views keep whatever they last showed.
        if (GlobalModel.getInst().mLoginModel.isLoggedIn())
        { //已经登陆才需要查询以及刷新
            // update=true queries the "uid" column with no projection or sort; otherwise it reads
            // locally by "UserId". For example, with uid 42 the first branch sends "uid =?" with
            // args {"42"}.
            if (update)
            {
                StringBuffer selection = new StringBuffer();
                selection.append("uid");
                selection.append(" =?");
                String[] selectionArgs = new String[] {
                    Integer.toString(GlobalModel.getInst().mLoginModel.getUid())
                };
                query(update,
                        false,
                        DataProvider.getUri(MyPawnModel.class, false),
                        null,
                        selection.toString(),
                        selectionArgs,
                        null);
            } else {
                StringBuffer selection = new StringBuffer();
                selection.append("UserId");
                selection.append(" =?");
                String[] selectionArgs = new String[] {
                    Integer.toString(GlobalModel.getInst().mLoginModel.getUid())
                };
                // The LIMIT is appended to the sort-order string, giving "_id ASC LIMIT 1", so the
                // local read returns at most the oldest matching row.
                StringBuffer sortOrder = new StringBuffer();
                sortOrder.append("_id");
                sortOrder.append(" ASC");
                sortOrder.append(" LIMIT ");
                sortOrder.append("1");
                query(update,
                        false,
                        DataProvider.getUri(MyPawnModel.class, false),
                        MyPawnModel.PROJECTIONS,
                        selection.toString(),
                        selectionArgs,
                        sortOrder.toString());
            }
            
        }
    }
    
    /**
     * Reads the cursor by fixed position: 1 uid, 2 pawn total, 3 wins, 4 losses, 5 draws, 6
     * lottery times remaining. Any change to the column order breaks these reads.
     */
    @Override
    protected void OnDataReady(Cursor cursor)
    {
        assert mMyself.mUid == cursor.getInt(1);
        //赋值
        mPawnCount = cursor.getInt(2);
        mWinCount = cursor.getInt(3);
        mLoseCount = cursor.getInt(4);
        mFlatCount =cursor.getInt(5);
        int lotteryReamintimes = cursor.getInt(6);
        // The remaining lottery count is stored through LotteryActivity rather than in this
        // fragment.
        LotteryActivity.saveLotteryTimes(lotteryReamintimes);
        //更新UI
        mWinCountView.setText(String.valueOf(mWinCount));
        mLoseCountView.setText(String.valueOf(mLoseCount));
        mDrawCountView.setText(String.valueOf(mFlatCount));
        // The pawn total is formatted through the song_pk_prize string resource, while the three
        // counts are shown as bare numbers.
        mPrizeCountView.setText(getString(R.string.song_pk_prize,
                            mPawnCount
                            ));
        
        //重新从磁盘读一下用户信息
        Profile profile = new Profile(getActivity());
        // The profile is reread from disk so the avatar and nickname reflect the latest saved
        // user, not the one cached in onCreate.
        profile.readDataFromDisk();
        mMyself = profile.getUser();
        ImageLoader.getInstance().displayImage(mMyself.getSmallPicUri(), mUserPhotoView,
                mImageDisplayOptions);
        mNickNameView.setText(mMyself.mNick);
        // The header is shown only while logged in; mLoginStatusReceiver hides it again on logout.
        if (GlobalModel.getInst().mLoginModel.isLoggedIn()) {
            //已经登陆 ： 展示用户信息
            mUserPawnInfoRelativeLayout.setVisibility(View.VISIBLE);
        }
        // Passes the pawn total down to the child list.
        fragment.setPawnCount(mPawnCount);
    }
    
    @Override
    protected void OnLoadingStateChanged(int state)
    {
        switch(state)
        {
            default:
                break;
        }
    }
    
    @Override
    public void onDestroyView()
    {
        // The child is removed whenever the view is destroyed, so the next onCreateFragmentView
        // finds no tag and adds a fresh one.
        if (this.fragment != null)
        {
            getChildFragmentManager().beginTransaction().remove(this.fragment).commitAllowingStateLoss();
            getChildFragmentManager().executePendingTransactions();
        }
        super.onDestroyView();
    }
    
    @Override
    public void onDestroy()
    {
        LocalBroadcastManager.getInstance(KTVApplication.getInst()).unregisterReceiver(mLoginStatusReceiver);
        LocalBroadcastManager.getInstance(KTVApplication.getInst()).unregisterReceiver(mRefreshReceiver);
        LocalBroadcastManager.getInstance(KTVApplication.getInst()).unregisterReceiver(mFirstPKReceiver);
        super.onDestroy();
    }

    private BroadcastReceiver mLoginStatusReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // A broadcast can arrive after the fragment has been detached or its activity is
            // finishing; returning early here avoids working on a dead screen.
            if (getActivity() == null || getActivity().isFinishing())
            {
                return;
            }

            if (intent.getAction().equals("wanda.intent.action.login_changed"))
            {
                // Login and logout are handled by two separate checks: a login triggers a reload,
                // and a logout hides the header.
                if (GlobalModel.getInst().mLoginModel.isLoggedIn())
                {
                	if (getActivity() == null || getActivity().isFinishing())
                	{
                		return;
                	}
                    loadData(true, false);
                }

                if (!GlobalModel.getInst().mLoginModel.isLoggedIn())
                {
                	if (getActivity() == null || getActivity().isFinishing())
                	{
                		return;
                	}
                    mUserPawnInfoRelativeLayout.setVisibility(View.GONE);
                }
            }
        }
    };
    
    
    /**
     * Static so any screen with a Context can trigger a refresh; getInstance hands back the
     * process-wide manager on which the receivers here are registered.
     */
    public static void sendRefreshBroadCast(Context context)
    {
        LocalBroadcastManager.getInstance(context).sendBroadcast(
                new Intent(SongPkMainFragment.INTERNAL_BROADCAST_RECEIVER_REFRESH_MY_PAWN));
    }
    
    private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (getActivity() == null || getActivity().isFinishing())
            {
                return;
            }
            
            if (intent.getAction().equals(INTERNAL_BROADCAST_RECEIVER_REFRESH_MY_PAWN))
            {
                Profile profile= new Profile(getActivity());
                profile.readDataFromDisk();
                mMyself = profile.getUser();
                loadData(true, false);
            }
        }
    };

    private BroadcastReceiver mFirstPKReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            if (intent != null) {
                if (intent.getAction().equals(INTERNAL_BROADCAST_RECEIVER_HELP)) {
                    // Opened only when the tip screen sends back the help action.
                    startActivity(new Intent(getActivity(), AboutActivity.class));
                }
            }
        }
    };
    
    public void onEvent(MyPawnModel.Response resp)
    {
        this.handleProviderResponse(resp);
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.right_btn:
            {
                // The title bar's right button opens the player.
                this.startActivity(KTVMainActivity.buildStartPlayerIntent(KTVApplication.getInst()));
            }
            break;
            //点击【已获福豆】
            case R.id.contentView:
            {
                MobclickAgent.onEvent(this.getActivity(), "ONCLICK_BEER_INPK");
                // Passes the cached mPawnCount as "beer_number"; this is whatever the last
                // OnDataReady set, or 0 before any data has loaded.
                Bundle bundle = new Bundle();
                bundle.putInt("beer_number", mPawnCount);
                KTVMainActivity.switchContent(this,
                        "my_song_pk", bundle);
            }
            break;
                
            case R.id.btn_start_songpk:
            {
                // A new PK starts with isJoinPK false and a Song built from the fixed values "0",
                // "", "0". The tap does nothing while mMyself is null, that is before a user profile
                // has been read.
                if (mMyself == null)
                {
                    break;
                }
                Song song = new Song("0", "", "0");
                // The bundle is built by SongPKChooseSongListFragmentGroup.buildBundle, so that
                // group and its children can read the uid, song and flag back through its static
                // getters.
                startActivity(KTVMainActivity.buildSwitchContentIntent(getActivity(),
                        "song_pk_choose_song_group",
                        SongPKChooseSongListFragmentGroup.buildBundle(mMyself.mUid, song, false)));
            }
            break;
        }
    }
}
