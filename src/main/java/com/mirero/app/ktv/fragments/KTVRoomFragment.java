/*
 * Shows one room's sung songs, checked-in users and photos in a single pull-to-refresh list, and
 * swaps the list's adapter when the user picks a tab. The room, an optional room password and an
 * auto check-in flag come from the fragment arguments. refresh() chooses the path from those
 * values: with a password and auto check-in it needs a login and then a check-in before loading,
 * with a password alone it loads the room history, and without one it loads the current room.
 * Every load ends in setupSongList, which refills the three lists the adapters share and rebuilds
 * the per-user song counts. The response's check-in flag, kept in isInKtv, decides whether the
 * add-photo tile, the claim buttons and the invite button appear.
 */
package com.mirero.app.ktv.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.mirero.app.ktv.KTVApplication;
import com.mirero.app.ktv.KTVMainActivity;
import com.mirero.app.ktv.R;
import com.mirero.app.ktv.UserProfileActivity;
import com.mirero.app.ktv.assist.KTVRoomPhotoWallActivity;
import com.mirero.app.ktv.assist.OAuthActivity;
import com.mirero.app.ktv.assist.ShareSelector;
import com.mirero.app.ktv.dao.KtvAdvertise;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.KtvAdvertiseModel;
import com.mirero.app.ktv.model.KtvRoom;
import com.mirero.app.ktv.model.RoomPicture;
import com.mirero.app.ktv.model.Song;
import com.mirero.app.ktv.model.User;
import com.mirero.app.ktv.model.net.GetKTVSongsAPI;
import com.mirero.app.ktv.model.net.KTVCheckInAPI;
import com.mirero.app.ktv.model.net.SongActionAPI;
import com.mirero.app.ktv.model.net.UploadKTVRoomPictureAPI;
import com.mirero.app.ktv.model.net.UrlHelper;
import com.mirero.app.ktv.utils.DateUtil;
import com.mirero.app.ktv.widget.IconRadioButton;
import com.mirero.app.ktv.widget.SquareTextView;
import com.mirero.app.ktv.widget.UserNameTextView;
import com.mirero.sdk.imageloader.DisplayImageOptions;
import com.mirero.sdk.imageloader.ImageLoader;
import com.mirero.sdk.imageloader.display.BitmapDisplayerImpl;
import com.mirero.sdk.imageloader.display.DisplayShape;
import com.mirero.sdk.imageloader.display.FadeInBitmapDisplayer;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;
import com.mirero.sdk.utils.FetchImageUtils;
import com.mirero.sdk.utils.NetworkUtils;
import com.mirero.sdk.utils.PackageUtils;
import com.mirero.sns.share.ShareCallback;
import com.mirero.sns.share.ShareContent;
import com.mirero.sns.share.WeChatShareUtil;
import com.mirero.uicomp.widget.dialog.ProgressiveDialog;
import com.mirero.uicomp.widget.refreshable.PullToRefreshBase;
import com.mirero.uicomp.widget.refreshable.RefreshableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener for the tip close, banner close and title-bar button clicks, and
 * the pull-to-refresh listener for reloads. onNewBundle overrides a ReentryFragment hook and
 * resets state only when the new arguments differ.
 */
public class KTVRoomFragment extends ReentryFragment implements
        android.view.View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Passed to KtvAdvertiseModel both to look up the header banner and to record that it was
     * closed, so the lookup and the close refer to the same slot.
     */
    private static final int ADVERTISE_POSITION = 2;
    
    /**
     * Action of a local broadcast. On receipt the fragment runs refresh(), so the photo tab
     * reloads after a picture is changed elsewhere.
     */
    public static final String INTENT_BROADCASE_REFLESH_PICTURE = "wanda.intent.action.reflesh_picture_wall";
    
    /**
     * Page size for GetKTVSongsAPI. mRequestStart is always 0 and pull-up is not enabled, so only
     * this first page of up to 200 entries is ever requested.
     */
    private static final int REQUEST_COUNT = 200;

    /**
     * Preference key set to true when the user closes the claim-time tip. Once it is set, loadData
     * stops calling updateTipText for good.
     */
    private static final String TIP_POPUP_KEY = "ktv_room_tip_popup_key";
    /**
     * Bundle keys used by setBundle when writing and by initParams and onNewBundle when reading,
     * so all three must use the same constants.
     */
    private static final String KTV_ROOM_INFO = "ktv_room";
    private static final String KTV_ROOM_PASSWORD = "ktv_room_password";
    private static final String KTV_ROOM_AUTO_CHECK_IN = "ktv_room_auto_checkin";
    
    private static final int VALID_HOUR = 48;
    /**
     * 48 * 60 * 60 * 1000 = 172,800,000 ms. The product is computed in int before it is widened to
     * long, and it fits because it is below Integer.MAX_VALUE.
     */
    private static final long VALID_HOUR_IN_MILLIS = VALID_HOUR * 60 * 60 * 1000;

    /**
     * Request code for the login screen started in refresh(). onActivityResult only handles a
     * cancel with this code.
     */
    private static final int OAUTHACTIVITY_REQUEST_CODE = 235;

    private TextView mTipTextView;
    private TextView mEmptyText;
    private View mTipContainer;
    private View mTipsLayout;
    private View mEmptyView;
    private DateUtil mDateUtil;

    /**
     * Keeps refresh() from registering the login receiver twice. onDestroy unregisters it only
     * when this flag is set.
     */
    private boolean mLoginStatusReceiverRegisted = false;

    private RefreshableListView mRefreshableListView;

    /**
     * Offset sent with GetKTVSongsAPI. It is set to 0 only, in initParams and onNewBundle.
     */
    private int mRequestStart;
    /**
     * View id of the selected tab, or 0 before the first check. The item click handler and
     * setupSongList branch on it to know which adapter is showing.
     */
    private int mCurrentTabId;

    /**
     * The three lists are created once in initParams and then only cleared and refilled in place,
     * because the adapters read these same list objects.
     */
    private List<Song> mSongs;
    /**
     * Maps a user uid to the number of songs in mSongs whose singer has that uid. UserAdapter
     * reads it for each user row.
     */
    private SparseIntArray mUserClaimSongs;
    private List<User> mUsers;
    private ArrayList<RoomPicture> mPictures;
    private KtvRoom mKTVRoom;

    private DisplayImageOptions mImageDisplayOptions;

    private SongAdapter mSongAdapter;
    private UserAdapter mUserAdapter;
    private PicGridViewAdapter mPictureAdapter;

    private RadioGroup mRadioGroup;
    private IconRadioButton mTabSong;
    private IconRadioButton mTabFriend;
    private IconRadioButton mTabPhoto;

    /**
     * Comes from the arguments, or from the first load response when the arguments had none. Once
     * it is non-empty, refresh() stops taking the current-room path.
     */
    private String mRoomPassword;
    private boolean mAutoCheckin;
    /**
     * Set only after a check-in the server reports as valid. showCheckInDialog then skips a repeat
     * check-in and goes straight to loading.
     */
    private boolean mKtvRoomAlreadyCheckIn = false;
    /**
     * End time from the last successful load. updateTipText measures the remaining claim window
     * from it.
     */
    private long mEndTime;
    private ProgressiveDialog mProgressDialog;

    /**
     * Registered lazily by refresh() when auto check-in is needed but the user is not logged in.
     * After a login it resumes the flow that was waiting.
     */
    private BroadcastReceiver mLoginStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ((getActivity() == null) || (getActivity().isFinishing())) {
                return;
            }

            String action = intent.getAction();
            if (action.equals("wanda.intent.action.login_changed")) {
                FragmentActivity activity = getActivity();
                // Acts only when the login change left the user logged in, a password is known and
                // the view exists. A logout broadcast is therefore ignored.
                if ((activity != null) && (GlobalModel.getInst().mLoginModel.isLoggedIn())
                        && (!activity.isFinishing()) && (!TextUtils.isEmpty(mRoomPassword))
                        && (mRefreshableListView != null)) {
                    // With auto check-in the flow goes through showCheckInDialog, which checks in
                    // once. Otherwise it only reloads the history with the password.
                    if (mAutoCheckin) {
                        showCheckInDialog();
                    } else {
                        getHistoryRoomSongs(mRoomPassword);
                    }
                }

            }
        }

    };
    
    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens for the whole life of
     * the fragment, even while no view exists.
     */
    private BroadcastReceiver mDeletePictureReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ((getActivity() == null) || (getActivity().isFinishing())) {
                return;
            }

            String action = intent.getAction();
            // Checks the action before reloading, even though the receiver is registered for only
            // this action.
            if ((getActivity() != null) && (!getActivity().isFinishing()) 
                    && (action.equals(INTENT_BROADCASE_REFLESH_PICTURE))) {
                refresh();
            }
        }
    };

    /**
     * Copied from isCheckIn in each successful load response, and set back to false by
     * onNewBundle. isMySelfKtvroom returns it.
     */
    private boolean isInKtv = false;

    /**
     * Holds the four picture slots and the add tile of one grid row. The adapter sets the view tag
     * itself, unlike the other two holders, which tag inside findAndCacheViews.
     */
    private static class GridViewHolder {
        ImageView[] mPicArray = new ImageView[4];
        SquareTextView mAddPicture;

        public static GridViewHolder findAndCacheViews(View view) {
            GridViewHolder holder = new GridViewHolder();
            holder.mAddPicture = (SquareTextView) view.findViewById(R.id.tv_add_picture);
            holder.mPicArray[0] = (ImageView) view.findViewById(R.id.iv_listitem_one);
            holder.mPicArray[1] = (ImageView) view.findViewById(R.id.iv_listitem_two);
            holder.mPicArray[2] = (ImageView) view.findViewById(R.id.iv_listitem_three);
            holder.mPicArray[3] = (ImageView) view.findViewById(R.id.iv_listitem_four);
            return holder;
        }
    }

    /**
     * Lays pictures out in rows of four slots. When isMySelfKtvroom() is true, slot 0 is the
     * add-picture tile, so slot n shows picture n - 1. Otherwise slot n shows picture n.
     */
    class PicGridViewAdapter extends BaseAdapter implements View.OnClickListener  {
        private final LayoutInflater mInflater;
        private final int ITEM_COUNT = 4;
        DisplayImageOptions mPicDisplayImageOptions;

        public PicGridViewAdapter() {
            mInflater = LayoutInflater.from(getActivity());

            mPicDisplayImageOptions = new DisplayImageOptions.Builder()
                .displayer(new BitmapDisplayerImpl(DisplayShape.DEFAULT, new FadeInBitmapDisplayer(400)))
                .showImageOnLoading(R.drawable.ktvroom_picture_default)
                .showImageForEmptyUri(R.drawable.ktvroom_picture_default)
                .cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        }

        @Override
        public int getCount() {
            // Counts the rows needed for the slots, rounding up. For example, 6 pictures with the
            // add tile give 7 slots and 7 / 4 + 1 = 2 rows. Without the tile, 8 pictures fill
            // exactly 2 rows, and 0 pictures give 0 rows.
            int itemCount;
            if (isMySelfKtvroom()) {
                itemCount = mPictures.size() + 1;
            } else {
                itemCount = mPictures.size();
            }

            if (itemCount % ITEM_COUNT == 0) {
                return itemCount / ITEM_COUNT;
            } else {
                return itemCount / ITEM_COUNT + 1;
            }
        }

        @Override
        public Object getItem(int position) {
            return mPictures.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns the first slot index of the row: row 0 starts at 0, row 2 at 8. getView
            // relies on this value as the row's start.
            return position * ITEM_COUNT;
        }

        private RoomPicture getItemData(int positon) {
            // Turns a slot index into a picture index by skipping the add tile when it is present,
            // so slot 0 must never reach this method when the tile is shown.
            return (isMySelfKtvroom() ? mPictures.get(positon - 1) : mPictures.get(positon));
        }

        private int getItemCount() {
            // Total slot count, the add tile included. It bounds which slots in a row get a
            // picture.
            return (isMySelfKtvroom() ? (mPictures.size() + 1) : mPictures.size());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.listitem_gridview_ktvroom, null);
                holder = GridViewHolder.findAndCacheViews(convertView);
                convertView.setTag(holder);
            } else {
                holder = (GridViewHolder) convertView.getTag();
            }
            
            int start = (int) getItemId(position);
            // Sets up the first row before the loop. The loop repeats the slot 0 case, and this
            // step also resets rows that are recycled from an earlier layout.
            if ((start == 0) && (isMySelfKtvroom())) {
                holder.mAddPicture.setVisibility(View.VISIBLE);
                holder.mPicArray[0].setVisibility(View.GONE);
            } else {
                holder.mPicArray[0].setVisibility(View.VISIBLE);
                holder.mAddPicture.setVisibility(View.GONE);
            }
            for (int i = 0; i < ITEM_COUNT; i++) {
                ImageView picView = holder.mPicArray[i];
                // Only slot 0 of the first row can be the add tile. Its click hands mPickCallback
                // to the host activity before opening the picker, so the picked bitmap comes back
                // to uploadImage. The cast requires the host to be a KTVMainActivity.
                if ((isMySelfKtvroom()) && ((start + i) == 0)) {
                    picView.setVisibility(View.GONE);
                    holder.mAddPicture.setVisibility(View.VISIBLE);
                    holder.mAddPicture.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            KTVMainActivity ktvMainActivity = (KTVMainActivity) getActivity();
                            ktvMainActivity.mPickCallback = mPickCallback;
                            ktvMainActivity.showPhotoSelector();
                        }
                    });
                } else if ((start + i) < getItemCount()) {
                    picView.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(
                            UrlHelper.getKTVPhotoUrl(getItemData(start + i).mPicSrc, 3),
                            picView, mPicDisplayImageOptions);
                    // Stores the picture index rather than the slot index, so onClick can pass it
                    // to the photo wall as is.
                    picView.setTag(isMySelfKtvroom() ? (start + i - 1) : (start + i));
                    picView.setOnClickListener(this);
                } else {
                    // INVISIBLE instead of GONE keeps the empty slot's space, so a short last row
                    // stays aligned with the full rows.
                    picView.setVisibility(View.INVISIBLE);
                }
            }

            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Reads the picture index set in getView. The photo wall gets the whole picture list,
            // the owner flag, the password and the room id to open at that picture.
            int position = (Integer) v.getTag();
            getActivity().startActivity(KTVRoomPhotoWallActivity.buildAndStartIntent
                    (getActivity(), isMySelfKtvroom(), position, mPictures, mRoomPassword, mKTVRoom.getKtvRoomid()));
        }
    }

    /**
     * Receives the result of the photo picker opened from the add tile. A null bitmap gets the
     * same error toast as a failed pick, and a cancel does nothing.
     */
    private FetchImageUtils.OnPickFinishedCallback mPickCallback = new FetchImageUtils.OnPickFinishedCallback() {
        @Override
        public void onPickSuccessed(Bitmap bm) {
            if (bm != null) {
                uploadImage(bm);
            } else {
                if ((getActivity() != null) && (!getActivity().isFinishing())) {
                    Toast.makeText(getActivity(),
                            R.string.errcode_take_photo,
                            Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onPickFailed() {
            if ((getActivity() != null) && (!getActivity().isFinishing())) {
                Toast.makeText(getActivity(),
                        R.string.errcode_take_photo,
                        Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onPickCancel() {

        }
    };

    /**
     * Does nothing, with no message, when the fragment is detached or there is no network.
     * Otherwise it shows the progress dialog for the length of the upload.
     */
    private void uploadImage(Bitmap bm) {
        if ((getActivity() != null) && (!getActivity().isFinishing())
                && (NetworkUtils.isNetworkAvaliable(getActivity()))) {
            showProgressDialog();
            UploadKTVRoomPictureAPI uploadPictureAPI = new UploadKTVRoomPictureAPI(bm,
                    mRoomPassword, mKTVRoom.getKtvRoomid());
            new WandaHttpResponseHandler(uploadPictureAPI, new BasicResponse.APIFinishCallback() {
                @Override
                public void OnRemoteApiFinish(BasicResponse response) {
                    // The dialog is closed before the detach check, so it is also dismissed when
                    // the activity went away during the upload.
                    closeProgressDialog();
                    if ((getActivity() == null) || (getActivity().isFinishing())) {
                        return;
                    }

                    if (response.status == 0) {
                        showToastMessage(getResources().getString(R.string.ktvroom_picture_upload_success));
                        // After a successful upload the whole room is loaded again, so the new
                        // picture shows up and the photo tab count changes.
                        loadData(mRoomPassword);
                    } else {
                        showToastMessage(getResources().getString(R.string.ktvroom_picture_upload_failed));
                    }
                }
            });
            WandaRestClient.execute(uploadPictureAPI);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDateUtil = new DateUtil(KTVApplication.getInst(), 2);
        // Must run before onCreateView, because resetData and the adapters read the lists that
        // initParams creates.
        initParams();

        // Registered against the application context, so the registration does not depend on the
        // activity. onDestroy removes it.
        IntentFilter intentFilter = new IntentFilter(INTENT_BROADCASE_REFLESH_PICTURE);
        LocalBroadcastManager.getInstance(KTVApplication.getInst()).registerReceiver(
                mDeletePictureReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created per view. showProgressDialog and closeProgressDialog do nothing while it is
        // null.
        mProgressDialog= new ProgressiveDialog(getActivity());
        mProgressDialog.setMessage(R.string.loading);
        View view = inflater.inflate(R.layout.ktv_room, null);

        mTipTextView = (TextView) view.findViewById(R.id.tip_text);
        mTipContainer = view.findViewById(R.id.tip_view);
        view.findViewById(R.id.tip_close).setOnClickListener(this);

        // init EmptyView
        mEmptyView = inflater.inflate(R.layout.error_layout, null);
        mEmptyText = (TextView) mEmptyView.findViewById(R.id.error_text);

        // init PicGridViewAdapter
        mPictureAdapter = new PicGridViewAdapter ();

        // The header is added before any adapter is set, which older ListView versions require.
        // Being a header, it moves every data row down by one position.
        mRefreshableListView = (RefreshableListView) view.findViewById(R.id.pull_refresh_list);
        View headerView = inflater.inflate(R.layout.ktvroom_song_advertise, null);
        mTipsLayout = headerView.findViewById(R.id.tips_layout);
        headerView.findViewById(R.id.tips_close_btn).setOnClickListener(this);
        mRefreshableListView.getRefreshableView().addHeaderView(headerView);
        mRefreshableListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        mRefreshableListView.setShowIndicator(false);
        mRefreshableListView.setOnRefreshListener(this);
        mRefreshableListView.setEmptyView(mEmptyView);
        mSongAdapter = new SongAdapter();
        mRefreshableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Header rows have a negative id. SongAdapter and UserAdapter use the data index
                // as the id, so id can index the lists directly without undoing the header offset.
                if (id < 0) {
                    return;
                }
                // Only the song and friend tabs react. A tap on the photo tab falls to default,
                // because each picture view handles its own click.
                switch(mCurrentTabId) {
                    case R.id.tab_song: {
                        Song song = mSongAdapter.getItem((int)id);
                        MobclickAgent.onEvent(view.getContext(),
                                "INDEX_ROOMDETAIL_PLAYSONG");
                        startActivity(KTVMainActivity.buildStartPlayerIntent(getActivity(), song));
                        break;
                    }
                    case R.id.tab_friend: {

                        MobclickAgent.onEvent(view.getContext(),
                                "INDEX_ROOMDETAIL_CLICKIMAGE");
                        User user = mUserAdapter.getItem((int)id);
                        if (GlobalModel.getInst().isMyUid(user.mUid)) {
                            startActivity(KTVMainActivity.buildMyProfileIntent(getActivity()));
                        } else {
                            startActivity(UserProfileActivity.buildIntent(getActivity(), user));
                        }
                        break;

                    }
                    default:
                        break;
                }

            }
        });

        mUserAdapter = new UserAdapter();
        // Needs all three adapters to exist, which is why it runs after mUserAdapter is created.
        resetData();
        mRadioGroup = (RadioGroup) view.findViewById(R.id.tab_bar);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Acts only on a real change, so checking the tab that is already selected does
                // not reset the adapter.
                if (mCurrentTabId != checkedId) {
                    switchContent(checkedId);
                    mCurrentTabId = checkedId;
                }
            }
        });
        // mCurrentTabId is still 0 here, so the listener fires, switchContent installs the song
        // adapter and the id becomes tab_song. The bar stays hidden until the first successful
        // load shows it.
        mRadioGroup.check(R.id.tab_song);
        mRadioGroup.setVisibility(View.GONE);
        mTabSong = (IconRadioButton) view.findViewById(R.id.tab_song);
        mTabFriend = (IconRadioButton) view.findViewById(R.id.tab_friend);

        mTabPhoto = (IconRadioButton) view.findViewById(R.id.tab_photo);
        mImageDisplayOptions = GlobalModel.getInst().mListItemCircleAvatarOptions;
        // Starts the first load as soon as the view exists.
        refresh();

        return view;
    }

    /**
     * Empties all shared lists and the claim counts, then notifies every adapter, including the
     * ones not currently shown.
     */
    private void resetData() {
        mUserClaimSongs.clear();
        mSongs.clear();
        mUsers.clear();
        mPictures.clear();
        mSongAdapter.notifyDataSetChanged();
        mUserAdapter.notifyDataSetChanged();
        mPictureAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled login falls back to loading the current room without a password. A
        // successful login is handled by the login broadcast receiver, not here.
        if (requestCode == OAUTHACTIVITY_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_CANCELED) {
                getCurrentRoomSongs();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onEvent(getActivity(), "INDEX_ROOMDETAIL_ENTRY");
        
    }

    @Override
    public void onDestroy() {
        // Unregisters the login receiver only if refresh() registered it, and clears the flag
        // first.
        if (mLoginStatusReceiverRegisted) {
            mLoginStatusReceiverRegisted = false;
            LocalBroadcastManager.getInstance(KTVApplication.getInst())
                    .unregisterReceiver(mLoginStatusReceiver);
        }
        
        LocalBroadcastManager.getInstance(KTVApplication.getInst())
        .unregisterReceiver(mDeletePictureReceiver);
        
        super.onDestroy();
    }

    /**
     * Needs arguments that contain a KtvRoom, as setBundle builds them, because mKTVRoom.getName()
     * is called straight away. The password is null when the bundle has none.
     */
    private void initParams() {
        Bundle bundle = getArguments();
        mKTVRoom = (KtvRoom) bundle.getSerializable(KTV_ROOM_INFO);
        mRoomPassword = bundle.getString(KTV_ROOM_PASSWORD);
        mAutoCheckin = bundle.getBoolean(KTV_ROOM_AUTO_CHECK_IN, false);
        mSongs = new ArrayList<Song>();
        mUserClaimSongs = new SparseIntArray();
        mUsers = new ArrayList<User>();
        mPictures = new ArrayList<RoomPicture>();
        
        mRequestStart = 0;
        KTVMainActivity.setupFragment(this, mKTVRoom.getName(), 0, null, false);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The list is set to pull-down mode only, so this callback is not expected. If it is
        // reached, it throws.
        throw new IllegalArgumentException();
    }

    private void switchContent(int tabId) {
        switch (tabId) {
            case R.id.tab_song:
                // Shows the banner only when the first advert for this position has isClosed equal
                // to 0. This branch only ever makes it visible and never hides it.
                List<KtvAdvertise> advertises = KtvAdvertiseModel.getAdvertiseListByPosition(getActivity(), ADVERTISE_POSITION);
                if (advertises != null && !advertises.isEmpty() && advertises.get(0).getIsClosed().intValue() == 0) {
                    mTipsLayout.setVisibility(View.VISIBLE);
                }
                MobclickAgent.onEvent(getActivity(), "BFQD_SONG_ENTRY");
                mRefreshableListView.setAdapter(mSongAdapter);
                break;

            case R.id.tab_friend:
                mTipsLayout.setVisibility(View.GONE);
                MobclickAgent.onEvent(getActivity(), "BFQD_MEMBER_ENTRY");
                mRefreshableListView.setAdapter(mUserAdapter);
                break;

            case R.id.tab_photo:
                mTipsLayout.setVisibility(View.GONE);
                mRefreshableListView.setAdapter(mPictureAdapter);
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the contents of the shared lists, updates the three tab labels with the counts, and
     * rebuilds the claim counts. Callers must not pass the fragment's own lists, because they are
     * cleared before being refilled.
     */
    public void setupSongList(List<Song> songList, List<User> userList,
            List<RoomPicture> pictureList) {
        mUserClaimSongs.clear();
        mSongs.clear();
        mUsers.clear();
        mPictures.clear();
        mSongs.addAll(songList);
        mUsers.addAll(userList);
        mPictures.addAll(pictureList);

        mTabSong.setText(getString(R.string.ktv_room_tab_song, mSongs.size()));
        mTabFriend.setText(getString(R.string.ktv_room_tab_friend, mUsers.size()));
        mTabPhoto.setText(getString(R.string.ktv_room_tab_photo, mPictures.size()));

        // Counts songs per singer uid. For example, songs sung by uids 7, 7 and 9 give 7→2 and
        // 9→1, and songs with no singer are skipped.
        for (Song song : mSongs) {
            User singer = song.getSinger();

            if (singer != null) {
                int claimCount = 1;
                // SparseIntArray.get returns 0 for a key that is not present, so a value above 0
                // means this singer was already counted.
                if (mUserClaimSongs.get(singer.mUid) > 0) {
                    claimCount = mUserClaimSongs.get(singer.mUid) + 1;
                }

                mUserClaimSongs.put(singer.mUid, claimCount);
            }
        }

        // Gives every checked-in user an entry. A user with no songs, such as uid 12 above, is
        // stored as 0.
        for (User user : mUsers) {
            if (mUserClaimSongs.get(user.mUid) == 0) {
                mUserClaimSongs.put(user.mUid, 0);
            }
        }

        // Only the adapter on screen is notified. The others are read again when switchContent
        // sets them on the list.
        switch (mCurrentTabId) {
            case R.id.tab_song:
                mSongAdapter.notifyDataSetChanged();
                break;

            case R.id.tab_friend:
                mUserAdapter.notifyDataSetChanged();
                break;

            case R.id.tab_photo:
                mPictureAdapter.notifyDataSetChanged();
                break;

            default:
                break;
        }
    }

    /**
     * With a password and auto check-in, it starts a login or a check-in. With a password only, it
     * loads the history with that password. With no password, it loads the current room.
     */
    private void refresh() {
        if (!TextUtils.isEmpty(mRoomPassword)) {
            if (mAutoCheckin) {
                if (!GlobalModel.getInst().mLoginModel.isLoggedIn()) {
                    // log in first; the login broadcast resumes the check-in
                    if (!mLoginStatusReceiverRegisted) {
                        mLoginStatusReceiverRegisted = true;
                        LocalBroadcastManager.getInstance(KTVApplication.getInst())
                                .registerReceiver(
                                        mLoginStatusReceiver,
                                        new IntentFilter(
                                                "wanda.intent.action.login_changed"));
                    }
                    // Stops the refresh spinner while the login screen is up. The login broadcast
                    // or onActivityResult continues the flow.
                    stopListViewLoading();
                    startActivityForResult(new Intent(getActivity(), OAuthActivity.class),
                            OAUTHACTIVITY_REQUEST_CODE);

                } else {
                    showCheckInDialog();
                }
            } else {
                getHistoryRoomSongs(mRoomPassword);
            }
        } else {
            getCurrentRoomSongs();
        }
    }

    /**
     * Shows no dialog. It checks in once per room state, then relies on the check-in callback to
     * load, and after that it only loads.
     */
    private void showCheckInDialog() {
        if (!mKtvRoomAlreadyCheckIn)  {
            stopListViewLoading();
            checkIn(mRoomPassword);
        } else {
            getHistoryRoomSongs(mRoomPassword);
        }
    }

    /**
     * Without a network it only stops the spinner and shows a toast. In that case
     * mKtvRoomAlreadyCheckIn stays false, so the next refresh tries the check-in again.
     */
    private void checkIn(String roomPassword) {
        if (NetworkUtils.isNetworkAvaliable(getActivity())) {
            mRefreshableListView.setRefreshing();
            KTVCheckInAPI api = new KTVCheckInAPI(roomPassword);
            new WandaHttpResponseHandler(api, new BasicResponse.APIFinishCallback() {

                @Override
                public void OnRemoteApiFinish(BasicResponse response) {
                    stopListViewLoading();
                    if ((getActivity() == null) || (getActivity().isFinishing())) {
                        return;
                    }
                    // A status of 0 with isValid marks the room as checked in, records the room
                    // and its start and end times in the global model, and then loads the history.
                    // A status of 0 without isValid, or any other status, shows the server
                    // message.
                    if (response.status == 0) {
                        KTVCheckInAPI.KTVCheckInAPIResponse r = (KTVCheckInAPI.KTVCheckInAPIResponse) response;
                        if (r.isValid) {
                            mKtvRoomAlreadyCheckIn = true;
                            GlobalModel.getInst().mCurrentKTVRoomModel.setCurrentKtv(r.ktvRoom,
                                    r.startTime, r.endTime);
                            getHistoryRoomSongs(mRoomPassword);
                        } else if (!r.isValid) {
                            Toast.makeText(getActivity(), response.msg, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    } else {
                        Toast.makeText(getActivity(), response.msg, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            WandaRestClient.execute(api);
        } else {
            stopListViewLoading();
            Toast.makeText(getActivity(),
                    R.string.errcode_network_unavailable,
                    Toast.LENGTH_SHORT).show();
        }

    }

    private void stopListViewLoading() {
        if (mRefreshableListView != null) {
            mRefreshableListView.onRefreshComplete();
        }
    }

    /**
     * Loads with the room password. getCurrentRoomSongs loads with null, so no password is
     * attached to the request.
     */
    private void getHistoryRoomSongs(String roomPassword) {

        loadData(roomPassword);
    }

    private void getCurrentRoomSongs() {
        loadData(null);
    }

    /**
     * Does the real loading for every path. A successful response fills the lists through
     * setupSongList. Both outcomes then set the empty-view text.
     */
    private void loadData(String roomPassword) {
        if (NetworkUtils.isNetworkAvaliable(getActivity())) {
            hiddenDefaultPage();
            mRefreshableListView.setRefreshing();

            GetKTVSongsAPI api = new GetKTVSongsAPI(mKTVRoom.getKtvid(),
                    mKTVRoom.getKtvRoomid(), mRequestStart, REQUEST_COUNT);
            // Attaches the password only when it is non-empty, so a null or "" request is a
            // current-room request.
            if (!TextUtils.isEmpty(roomPassword)) {
                api.setRoomPassword(roomPassword);
            }
            new WandaHttpResponseHandler(api, new BasicResponse.APIFinishCallback() {

                @Override
                public void OnRemoteApiFinish(BasicResponse response) {
                    FragmentActivity activity = getActivity();
                    if ((activity == null) || (activity.isFinishing())) {
                        // Activity is destroyed, do nothing.
                        return;
                    }
                    // The spinner is stopped only after the detach check, because the callback
                    // returns early when the activity is gone.
                    stopListViewLoading();
                    if (response.status == 0) {
                        mRefreshableListView.setLastUpdatedLabel(DateUtils.formatDateTime(activity,
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL));
                        GetKTVSongsAPI.GetKTVSongsAPIResponse r = (GetKTVSongsAPI.GetKTVSongsAPIResponse) response;
                        mEndTime = r.mEndTime;
                        // Takes the server's password only when none is known yet. After this,
                        // refresh() uses the history path with that password.
                        if (TextUtils.isEmpty(mRoomPassword)) {
                            mRoomPassword = r.mRoomPassword;
                        }
                        setupSongList(r.songList, r.checkinUserList, r.pictureList);
                        isInKtv = r.isCheckIn;
                        // Runs on the first successful load after creation or after onNewBundle,
                        // because both leave the tab bar hidden. A checked-in user gets a title
                        // bar set up with the invite icon and this fragment as the listener.
                        if (mRadioGroup.getVisibility() != View.VISIBLE) {
                            mRadioGroup.setVisibility(View.VISIBLE);
                            if (r.isCheckIn) {
                                MobclickAgent.onEvent(activity, "CHECKIN_CHECKED_ENTRY");
                                KTVMainActivity.setupFragment(KTVRoomFragment.this, mKTVRoom.getName(),
                                        0, KTVRoomFragment.this, true, R.drawable.title_invite, KTVRoomFragment.this, false);
                            } else {
                                KTVMainActivity.setupFragment(KTVRoomFragment.this, mKTVRoom
                                        .getName(), 0, null, false, 0, null, false);
                            }
                        }

                        // Shows the claim-time tip only if it was never closed and a password is
                        // known.
                        if (!(GlobalModel.getInst().mPrefs.getBoolean(TIP_POPUP_KEY, false))
                                && !(TextUtils.isEmpty(mRoomPassword))) {
                            updateTipText();
                        }
                    } else {
                        Toast.makeText(activity, response.msg, Toast.LENGTH_SHORT).show();
                    }

                    // Runs after both success and failure. The first empty list, in the order
                    // songs, users, pictures, decides the text of the list's empty view, whichever
                    // tab is showing.
                    if (mSongs.isEmpty()) {
                        showDefaultPage(getString(R.string.song_pk_no_history));
                    } else if (mUsers.isEmpty()) {
                        showDefaultPage(getString(R.string.room_no_user));
                    } else if (mPictures.isEmpty()) {
                        showDefaultPage(getString(R.string.room_no_picture));
                    }
                }
            });
            WandaRestClient.execute(api);
        } else {
            stopListViewLoading();
            // Without a network, the error text goes to the empty view when any of the lists is
            // empty. The toast is shown only when the activity is still alive.
            if ((mSongs.isEmpty() || mUsers.isEmpty() || mPictures.isEmpty())) {
                showDefaultPage(getString(R.string.errcode_network_unavailable));
            }
            FragmentActivity activity = getActivity();
            if ((activity != null) && (!activity.isFinishing())) {
                Toast.makeText(activity, R.string.errcode_network_unavailable,
                    Toast.LENGTH_SHORT).show();
            }

            
        }
    }

    /**
     * Shows how much of the 48-hour claim window remains after mEndTime. For example, 10 hours
     * after the end, 172,800,000 − 36,000,000 = 136,800,000 ms, which is 38 hours.
     */
    private void updateTipText() {

        mTipContainer.setVisibility(View.VISIBLE);

        long overdueTime, time = 0;
        long validTime = 0;

        if (mEndTime > 0) {
            overdueTime = System.currentTimeMillis() - mEndTime;
            // When under an hour remains, time comes out as 0 and the minutes are shown instead.
            // For example, 47.5 hours after the end, 1,800,000 ms remain, which is 30 minutes.
            if ((overdueTime > 0) && (overdueTime < VALID_HOUR_IN_MILLIS)) {

                validTime = (VALID_HOUR_IN_MILLIS - overdueTime);
                time = validTime / (60 * 60 * 1000);

                mTipTextView.setVisibility(View.VISIBLE);
                if (time > 0) {
                    String timeStr = Long.toString(time);
                    mTipTextView.setText(getString(R.string.claim_password_valid_hour_time,
                            timeStr));
                } else {
                    time = (validTime / (60 * 1000));
                    String timeStr = Long.toString(time);
                    mTipTextView.setText(getString(R.string.claim_password_valid_minute_time,
                            timeStr));
                }
            } else {
                mTipTextView.setVisibility(View.VISIBLE);
                mTipTextView.setText(R.string.ktv_room_unclaim_song_already_delete);
            }
        } else {
            // With no end time from the server, the full 48 hours are shown.
            time = VALID_HOUR;
            String timeStr = Long.toString(time);
            mTipTextView.setText(getString(R.string.claim_password_valid_hour_time, timeStr));
        }
    }

    /**
     * Handles the title-bar button id, the tip close and the banner close. The title-bar case asks
     * for confirmation before inviting, and only "yes" goes on.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_btn:
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getResources().getString(R.string.alert))
                       .setMessage(getResources().getString(R.string.ktv_room_invite_friend_tip))
                       .setNegativeButton(getResources().getString(R.string.dialog_no),new DialogInterface.OnClickListener() {

                           @Override
                           public void onClick(DialogInterface dialog, int which) {
                           }
                       })
                       .setPositiveButton(getResources().getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
                           @Override
                           public void onClick(DialogInterface dialog, int which) {
                               MobclickAgent.onEvent(getActivity(), "BFQD_INVITE_CLICK");
                               inviteFriend();
                           }
                       });
                builder.create().show();
                break;

            case R.id.tip_close:
                // commit() writes the flag to disk synchronously, so the tip stays hidden across
                // restarts.
                SharedPreferences.Editor editor = GlobalModel.getInst().mPrefs.edit();
                editor.putBoolean(TIP_POPUP_KEY, true);
                editor.commit();
                mTipContainer.setVisibility(View.GONE);
                break;

            case R.id.tips_close_btn:
                mTipsLayout.setVisibility(View.GONE);
                // Saves the close through the advert model, so switchContent does not show the
                // banner again for a closed advert.
                KtvAdvertiseModel.closeAdvertisedByPosition(getActivity(), ADVERTISE_POSITION);
                break;       

            default:
                break;
        }
    }

    /**
     * Does nothing when the fragment is detached or no room is set. Otherwise it shares an
     * invitation for the current room and password.
     */
    private void inviteFriend() {
        FragmentActivity activity = getActivity();
        if ((activity == null) || (activity.isFinishing())) {
            // Activity is destroyed, do nothing.
            return;
        }
        
        KtvRoom ktvRoom = getKtvRoom();
        
        if (ktvRoom != null) {
            MobclickAgent.onEvent(getActivity(), "BFQD_INVITE_ENTRY");
            shareWeChat(ktvRoom.getKtvName(), ktvRoom.getName(), getKtvRoomPassword());
        }
    }
    
    /**
     * Builds an invitation page link whose query carries the user uid, the room password, a fixed
     * format version of 1 and the app version code. It then shares the link as a WeChat web page.
     */
    private void shareWeChat(String ktvName, String roomName, String roomPasswd) {
        String content = getString(R.string.invite_friend_content, ktvName, roomName);
        StringBuffer link = new StringBuffer();
        link.append("http://invite.example/invitation");
        link.append("?uid=");
        link.append(GlobalModel.getInst().mLoginModel.getUid());
        link.append("&roompasswd=");
        link.append(roomPasswd);
        link.append("&version=");
        link.append(1);
        link.append("&clientversion=");
        link.append(PackageUtils.getVersionCode(KTVApplication.getInst()));
        
        ShareContent sc = WeChatShareUtil.getWebPageShareContent(link.toString(), getString(R.string.app_name), content, null);
        // Only a failed send gives feedback, a toast. The string resource passed last is handed to
        // the share utility for the case where WeChat is not installed.
        WeChatShareUtil.share(getActivity(), sc, new ShareCallback() {
            @Override
            public void OnSentComplete(int retCode, String retMsg) {
            }

            @Override
            public void OnSentFailed(int errorCode, String errMsg) {
                Toast.makeText(getActivity(), getResources().getString(R.string.claim_invite_friend_failed), Toast.LENGTH_SHORT).show();
            }
        }, false, false, R.string.wechat_not_install);
    }

    /**
     * Sets the message of the empty view and shows its icon. The list shows this view only while
     * its adapter has no rows.
     */
    private void showDefaultPage(String info) {
        mEmptyText.setText(info);
        mEmptyView.findViewById(R.id.error_icon).setVisibility(View.VISIBLE);
    }

    private void hiddenDefaultPage() {

    }

    /**
     * Shows one row per entry in mSongs. The id equals the position, so the item click handler can
     * read the song straight from mSongs.
     */
    class SongAdapter extends BaseAdapter {
        private final LayoutInflater mInflater;

        public SongAdapter() {
            mInflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            return mSongs.size();
        }

        @Override
        public Song getItem(int position) {
            return mSongs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SongViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.listitem_ktvroom_song, null);
                holder = SongViewHolder.findAndCacheViews(convertView);
            } else {
                holder = (SongViewHolder) convertView.getTag();
            }

            Song song = getItem(position);
            User user = song.getSinger();
            boolean isMySelfKtvroom = isMySelfKtvroom();
            // Chooses the buttons for each row. A logged-out user, or a logged-in user who is not
            // checked in, gets share only. A checked-in user gets share on claimed songs (mUserId
            // > 0) and claim on unclaimed ones.
            if (!GlobalModel.getInst().mLoginModel.isLoggedIn()) {
                holder.mClaimButton.setVisibility(View.INVISIBLE);
                holder.mClaimButton.setOnClickListener(null);

                holder.mShareButton.setVisibility(View.VISIBLE);
                holder.mShareButton.setOnClickListener(mShareClickListener);

            } else if ((isMySelfKtvroom)) {
                if (song.mUserId > 0) {
                    holder.mShareButton.setVisibility(View.VISIBLE);
                    holder.mShareButton.setOnClickListener(mShareClickListener);

                    holder.mClaimButton.setVisibility(View.INVISIBLE);
                    holder.mClaimButton.setOnClickListener(null);
                } else {
                    holder.mShareButton.setVisibility(View.INVISIBLE);
                    holder.mShareButton.setOnClickListener(null);

                    holder.mClaimButton.setVisibility(View.VISIBLE);
                    holder.mClaimButton.setOnClickListener(mClaimSongClickListener);
                }
            } else {
                holder.mClaimButton.setVisibility(View.INVISIBLE);
                holder.mClaimButton.setOnClickListener(null);
                holder.mShareButton.setVisibility(View.VISIBLE);
                holder.mShareButton.setOnClickListener(mShareClickListener);
            }

            // Both listeners read the row position back from these tags, so they must be set again
            // whenever a view is reused.
            holder.mClaimButton.setTag(position);
            holder.mShareButton.setTag(position);

            // A song with no singer shows the default avatar, so a recycled row does not keep
            // another user's picture.
            if (user != null) {
                ImageLoader.getInstance().displayImage(user.getSmallPicUri(), holder.mAvatar,
                        mImageDisplayOptions);
            } else {
                holder.mAvatar.setImageResource(R.drawable.default_photo_large);
            }

            holder.mNickname.bindUser(user, GlobalModel.getInst().mLoginModel.getUid(), true, true);
            holder.mSongName.setText(song.mName);
            holder.mDate.setText(mDateUtil.formatDate(song.mSingTime));

            // The score line is hidden for a score of 0 or less, so it takes no space.
            if (song.mScore > 0) {
                holder.mScore.setVisibility(View.VISIBLE);
                holder.mScore.setText(getString(R.string.ktv_room_song_listitem_score,
                        song.mScore));
            } else {
                holder.mScore.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Holds the views of one song row. findAndCacheViews sets itself as the view tag, which
     * getView relies on when it recycles views.
     */
    private static class SongViewHolder {
        ImageView mAvatar;
        UserNameTextView mNickname;
        TextView mSongName;
        TextView mDate;
        Button mClaimButton;
        TextView mScore;
        Button mShareButton;

        public static SongViewHolder findAndCacheViews(View view) {
            SongViewHolder holder = new SongViewHolder();
            holder.mAvatar = (ImageView) view.findViewById(R.id.avatar);
            holder.mNickname = (UserNameTextView) view.findViewById(R.id.nick);
            holder.mSongName = (TextView)view.findViewById(R.id.song_name);
            holder.mDate = (TextView) view.findViewById(R.id.date);
            holder.mClaimButton = (Button) view.findViewById(R.id.claim_song);
            holder.mScore = (TextView) view.findViewById(R.id.tv_score);
            holder.mShareButton = (Button) view.findViewById(R.id.tv_share_song);
            view.setTag(holder);
            return holder;
        }
    }

    /**
     * Shows one row per checked-in user in mUsers, with the same id rule as SongAdapter.
     */
    class UserAdapter extends BaseAdapter {

        private final LayoutInflater mInflater;
        

        public UserAdapter() {
            mInflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            return mUsers.size();
        }

        @Override
        public User getItem(int position) {
            return mUsers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UserViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.listitem_ktvroom_user, null);
                holder = UserViewHolder.findAndCacheViews(convertView);
            } else {
                holder = (UserViewHolder) convertView.getTag();
            }

            User user = getItem(position);

            ImageLoader.getInstance().displayImage(user.getSmallPicUri(), holder.mAvatar,
                mImageDisplayOptions);
            holder.mNickname.bindUser(user, GlobalModel.getInst().mLoginModel.getUid(), false, true);

            // A score of 0 hides the average, but the view keeps its space, because INVISIBLE is
            // used instead of GONE.
            if (user.mScore == 0) {
                holder.mAverageScore.setVisibility(View.INVISIBLE);
            } else {
                holder.mAverageScore.setVisibility(View.VISIBLE);
                holder.mAverageScore
                        .setText(getString(R.string.ktvroom_user_listitem_score, user.mScore));
            }

            // The number of songs this user sang, from setupSongList. A uid missing from the map
            // gives 0.
            holder.mTipName.setText(getString(R.string.ktv_room_user_claim_song,
                    mUserClaimSongs.get(user.mUid)));

            return convertView;
        }
    }

    private static class UserViewHolder {
        ImageView mAvatar;
        UserNameTextView mNickname;
        TextView mTipName;
        TextView mAverageScore;

        public static UserViewHolder findAndCacheViews(View view) {
            UserViewHolder holder = new UserViewHolder();
            holder.mAvatar = (ImageView) view.findViewById(R.id.avatar);
            holder.mNickname = (UserNameTextView) view.findViewById(R.id.nick);
            holder.mTipName = (TextView) view.findViewById(R.id.tip);
            holder.mAverageScore = (TextView) view.findViewById(R.id.tv_average_score);
            view.setTag(holder);
            return holder;
        }
    }

    /**
     * Claims an unclaimed song. A logged-out user is sent to the login screen without a request
     * code, so onActivityResult does not react to it.
     */
    private View.OnClickListener mClaimSongClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!GlobalModel.getInst().mLoginModel.isLoggedIn()) {
                startActivity(new Intent(getActivity(), OAuthActivity.class));
            } else {
                if (NetworkUtils.isNetworkAvaliable(getActivity())) {
                    MobclickAgent.onEvent(getActivity(), "BFQD_CLAIM_CLICK");
                    final int position = (Integer) v.getTag();
                    final Song song = mSongAdapter.getItem(position);
                    SongActionAPI actionAPI = new SongActionAPI(song.mId, 4);
                    actionAPI.setPasswd(getKtvRoomPassword());
                    new WandaHttpResponseHandler(actionAPI,
                            new BasicResponse.APIFinishCallback() {
                                @Override
                                public void OnRemoteApiFinish(BasicResponse response) {
                                    if ((getActivity() == null) || (getActivity().isFinishing())) {
                                        // this fragment is not attached to an activity.
                                        return;
                                    }
                                    // On success, the current user becomes the song's singer, the
                                    // lists are rebuilt, and then the room is loaded again from
                                    // the server.
                                    if (response.status == 0) {
                                        int myId = GlobalModel.getInst().mLoginModel.getUid();
                                        List<Song> songs = new ArrayList<Song>();
                                        List<User> users = new ArrayList<User>();
                                        List<RoomPicture> pictures = new ArrayList<RoomPicture>();
                                        // Copies are required, because setupSongList clears the
                                        // fragment's lists before adding. Passing the same list
                                        // objects would leave them empty. The copies hold the same
                                        // Song objects, so the singer set below also changes the
                                        // song in mSongs.
                                        songs.addAll(getKtvSongs());
                                        users.addAll(getKtvUsers());
                                        pictures.addAll(getRoomPictures());

                                        // Searches only the checked-in users. If the current user
                                        // is not among them, the song keeps its old singer until
                                        // the reload.
                                        for (int i = 0; i < users.size(); i++) {
                                            User user = users.get(i);
                                            if (user.mUid == myId) {
                                                song.setSinger(user);
                                                break;
                                            }
                                        }
                                        setupSongList(songs, users, pictures);
                                        mSongAdapter.notifyDataSetChanged();
                                        refresh();
                                        Toast.makeText(getActivity(),
                                                getString(R.string.claim_result_success),
                                                Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(getActivity(),
                                                response.msg,
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });

                    WandaRestClient.execute(actionAPI);
                } else {
                    Toast.makeText(getActivity(),
                            getString(R.string.errcode_network_unavailable),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Opens the share picker for the song at the row position stored in the button tag.
     */
    private View.OnClickListener mShareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int position = (Integer) v.getTag();
            Song song = mSongAdapter.getItem(position);
            ShareSelector.startShareSelector(getActivity(), song);
        }
    };

    /**
     * The getters return the fragment's own lists and map, not copies. The claim handler copies
     * them itself before passing them to setupSongList.
     */
    public List<Song> getKtvSongs() {
        return mSongs;
    }

    public List<User> getKtvUsers() {
        return mUsers;
    }

    public List<RoomPicture> getRoomPictures() {
        return mPictures;
    }

    public KtvRoom getKtvRoom() {
        return mKTVRoom;
    }

    public String getKtvRoomPassword() {
        return mRoomPassword;
    }

    public SparseIntArray getUserClaimSongs() {
        return mUserClaimSongs;
    }

    /**
     * Builds arguments with no password and auto check-in off, so the fragment starts on the
     * current-room path.
     */
    public static Bundle setBundle(KtvRoom ktvRoom) {
        return setBundle(ktvRoom, null, false);
    }

    /**
     * An empty password is left out of the bundle, so initParams and onNewBundle read it as null.
     */
    public static Bundle setBundle(KtvRoom ktvRoom, String roomPassword, boolean autoCheckIn) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KTV_ROOM_INFO, ktvRoom);
        if (!TextUtils.isEmpty(roomPassword)) {
            bundle.putString(KTV_ROOM_PASSWORD, roomPassword);
        }
        bundle.putBoolean(KTV_ROOM_AUTO_CHECK_IN, autoCheckIn);
        return bundle;
    }

    @Override
    public void onNewBundle(Bundle bundle) {
        KtvRoom ktvRoom = (KtvRoom) bundle.getSerializable(KTV_ROOM_INFO);
        String pw = bundle.getString(KTV_ROOM_PASSWORD);

        // State is reset only when the ktv, the room, the password or the auto check-in flag
        // differs. A repeat of the same bundle keeps the loaded lists and the selected tab.
        if ((ktvRoom.getKtvid() != mKTVRoom.getKtvid())
                || (ktvRoom.getKtvRoomid() != mKTVRoom.getKtvRoomid())
                || (!TextUtils.equals(pw, mRoomPassword))
                || (bundle.getBoolean(KTV_ROOM_AUTO_CHECK_IN, false) != mAutoCheckin)) {
            mKTVRoom = ktvRoom;
            mRoomPassword = pw;
            mAutoCheckin = bundle.getBoolean(KTV_ROOM_AUTO_CHECK_IN, false);
            // Clearing these means the new room is checked in again, and the owner-only UI stays
            // hidden until the next load reports a check-in.
            mKtvRoomAlreadyCheckIn = false;
            isInKtv = false;
            mRequestStart = 0;
            // check() is called before mCurrentTabId is set, so the change listener calls
            // switchContent when another tab was selected.
            mRadioGroup.check(R.id.tab_song);
            mCurrentTabId = R.id.tab_song;
            // Hides the tab bar again, so the next successful load shows it and sets up the title
            // bar for the new room.
            mRadioGroup.setVisibility(View.GONE);
            resetData();
            // Resets the title bar to the room name without the invite button until a load reports
            // a check-in.
            KTVMainActivity.setupFragment(this, mKTVRoom.getName(), 0, null, false);
            refresh();
        }
    }
    
    /**
     * Any exception from show() is caught and ignored, so a failure to show the dialog does not
     * propagate. Closing follows the same rule.
     */
    private void showProgressDialog() {
        if (mProgressDialog != null) {
            try {
                mProgressDialog.show();
            } catch (Exception e) {
            }
        }
    }

    private void closeProgressDialog() {
        if (mProgressDialog != null) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    private void showToastMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

    }

    /**
     * True when the last load reported the current user as checked in. The photo grid and the song
     * buttons use it for their owner-only options.
     */
    private boolean isMySelfKtvroom() {
        return isInKtv;
    }
}
