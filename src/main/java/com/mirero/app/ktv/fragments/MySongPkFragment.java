/*
 * Shows the signed-in user's song PK page. A list header holds the avatar, nickname and beer
 * count, and a MySongPkHistoryFragment child reports empty or error states back through
 * onEmptyView. The beer count starts from the fragment arguments and is refreshed from MyPawnAPI
 * when the view is created and whenever the local "refresh_my_pawn" broadcast arrives. Tapping the
 * member card row checks membership with GetMemberInfoAPI, then opens the transfer screen or a
 * registration alert. Both receivers are registered in onCreateFragmentView and unregistered in
 * onDestroyView, and onResume relies on the profile that onCreateFragmentView has already read.
 */
package com.mirero.app.ktv.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.mirero.app.ktv.KTVApplication;
import com.mirero.app.ktv.KTVMainActivity;
import com.mirero.app.ktv.MyMemberCardActivity;
import com.mirero.app.ktv.R;
import com.mirero.app.ktv.assist.BrowserActivity;
import com.mirero.app.ktv.assist.ShiftSpawnActivity;
import com.mirero.app.ktv.assist.SongPKAlertActivity;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.MyProfileModel;
import com.mirero.app.ktv.model.MySongPkModel;
import com.mirero.app.ktv.model.Profile;
import com.mirero.app.ktv.model.User;
import com.mirero.app.ktv.model.net.GetMemberInfoAPI;
import com.mirero.app.ktv.model.net.MyPawnAPI;
import com.mirero.app.ktv.model.net.UrlHelper;
import com.mirero.app.ktv.provider.DataProvider;
import com.mirero.app.ktv.widget.UserNickTextView;
import com.mirero.sdk.imageloader.DisplayImageOptions;
import com.mirero.sdk.imageloader.ImageLoader;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;
import com.mirero.sdk.utils.IntentUtils;
import com.mirero.sdk.utils.NetworkUtils;
import com.mirero.uicomp.widget.dialog.ProgressiveDialog;
import com.mirero.uicomp.widget.refreshable.RefreshableListView;

public class MySongPkFragment extends BaseDetailModelFragment<MySongPkModel.Response> implements OnEmtpyViewListener, View.OnClickListener{

    /**
     * Bundle key used twice: to read the starting count from the arguments, and to pass the
     * current count as an extra to ShiftSpawnActivity.
     */
    public static final String BEER_NUMBER = "beer_number";
    /**
     * Local broadcast action handed to SongPKAlertActivity in onClick;
     * mToRegisterMemberCardReceiver listens for it and opens MyMemberCardActivity.
     */
    private static final String INTERNAL_BROADCAST_RECEIVER_REGISTER_MEMBER = "wanda.intent.action.register_member";

    /**
     * Static, so it holds the list view of whichever instance last ran onCreateFragmentView.
     */
    public static RefreshableListView mRefreshableListView;
    private ViewGroup mListHeaderView;
    private ImageView mPhotoImageView;
    private UserNickTextView mNick;
    private TextView mBeerNumberText;

    private LinearLayout mEmptyView;
    private TextView mErrorTextView;
    private TextView mLinkTextView;

    /**
     * Beer count shown in the header and sent to the transfer screen. It starts from the
     * arguments, MyPawnAPI replies overwrite it, and onClick allows a transfer only when it is
     * above zero.
     */
    private int mPawnNumber;

    private DisplayImageOptions mImageDisplayOptions;
    private User mUser;

    private Profile profile;
    /**
     * Columns requested from the MyProfileModel provider by the backward branch of loadData.
     */
    private static final String[] PROJECTIONS = {
            "_id",
            "UserId",
            "Nickname",
            "Sex",
            "Photo",
            "Grade",
            "Type",
            "HitCount",
            "CreateTime",
        };

    private ProgressiveDialog mProgressDialog;
    /**
     * History child fragment; onCreateFragmentView finds or creates it and onDestroyView removes
     * it.
     */
    Fragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shared circular-avatar options, used when onResume loads the profile photo.
        mImageDisplayOptions = GlobalModel.getInst().mListItemCircleAvatarOptions;

        Bundle args = getArguments();
        // Without arguments the count stays 0 until loadUserPawnCnt replies, so a transfer tap
        // before then only shows the forbidden toast.
        if(args!=null){
            mPawnNumber = args.getInt(BEER_NUMBER);
        }

        // Created once per fragment; the membership callback in onClick dismisses it.
        mProgressDialog = new ProgressiveDialog(getActivity());
        mProgressDialog.setMessage(R.string.loading);
    }

    @Override
    protected View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MobclickAgent.onEvent(getActivity(), "MY_PK_ENTER");

        KTVMainActivity.setupFragment(this, R.string.my_pk_song, 0, null, false);
        LocalBroadcastManager.getInstance(KTVApplication.getInst()).registerReceiver(
                mToRegisterMemberCardReceiver,
                new IntentFilter(INTERNAL_BROADCAST_RECEIVER_REGISTER_MEMBER));

        // The profile is re-read from disk on each view creation, so mUser and the photo name used
        // in onResume follow the stored data.
        profile = new Profile(getActivity());
        profile.readDataFromDisk();
        mUser = profile.getUser();

        // mUser is dereferenced later in onClick, loadData and loadUserPawnCnt, so a missing user
        // stops the fragment here instead of failing later.
        if (mUser == null)
            throw new RuntimeException("the method getUser() not be used or used after the method onCreateFragmentView() ");

        View view = inflater.inflate(R.layout.profile_fragment, null);
        mListHeaderView = (ViewGroup)inflater.inflate(R.layout.listheader_my_pk_song, null);
        mRefreshableListView = (RefreshableListView)view.findViewById(R.id.pull_refresh_list);
        mRefreshableListView.getRefreshableView().addHeaderView(mListHeaderView);

        mPhotoImageView = (ImageView)mListHeaderView.findViewById(R.id.profile_photo);
        mNick = (UserNickTextView)mListHeaderView.findViewById(R.id.nick_name);
        mBeerNumberText = (TextView)mListHeaderView.findViewById(R.id.beer_number);
        mPhotoImageView.setOnClickListener(this);
        mListHeaderView.findViewById(R.id.storage_member_card).setOnClickListener(this);

        // The empty-state views are looked up inside the list view, not in the header.
        mEmptyView = (LinearLayout)mRefreshableListView.findViewById(R.id.empty_view);
        mErrorTextView = (TextView)mRefreshableListView.findViewById(R.id.error_text);
        mLinkTextView = (TextView)mRefreshableListView.findViewById(R.id.link);

        mNick.bindUser(mUser,
                GlobalModel.getInst().mLoginModel.getUid(),
                true, true
                );

        // Shows the argument value at once; loadUserPawnCnt replaces it when the server replies.
        mBeerNumberText.setText(getString(R.string.my_beer_number, mPawnNumber));

        String tag = MySongPkHistoryFragment.class.getSimpleName();
        final Bundle args = new Bundle();
        // Looking up by tag reuses a history fragment the child manager still holds, for example
        // after recreation, instead of adding a second copy.
        fragment = getChildFragmentManager().findFragmentByTag(tag);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // A new child gets this fragment as its empty-view listener and the user's bundle, and is
        // added without a container view.
        if (fragment == null) {
            fragment = getSongPkHistoryFragment();
            Bundle bundle = MySongPkHistoryFragment.setBundle(mUser);
            ((MySongPkHistoryFragment)fragment).setArguments(bundle);
            ft.add(fragment, tag);
            
        } else {
            ft.attach(fragment);
        }
        // commitAllowingStateLoss avoids an exception if state has already been saved;
        // executePendingTransactions applies the transaction now, so the child exists before the
        // view is returned.
        ft.commitAllowingStateLoss();
        getChildFragmentManager().executePendingTransactions();

        // Fetches the current count from the server instead of relying only on the argument.
        loadUserPawnCnt();
        
        LocalBroadcastManager.getInstance(KTVApplication.getInst()).registerReceiver(
                mRefreshReceiver,
                new IntentFilter("wanda.intent.action.refresh_my_pawn"));

        return view;
    }

    @Override
    public void onEmptyView(int errorCode, String emptyText, SpannableStringBuilder spanableText) {
        // Codes -10008 and -10001 take the same path: visible empty view, error icon, text and
        // optional link. Any other code hides the empty view.
        if (errorCode == -10008) {
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyView.findViewById(R.id.error_icon).setVisibility(View.VISIBLE);
            mErrorTextView.setText(emptyText);
            setErrorLinkText(spanableText);

        } else if (errorCode == -10001) {
                mEmptyView.setVisibility(View.VISIBLE);
                mEmptyView.findViewById(R.id.error_icon).setVisibility(View.VISIBLE);                
                mErrorTextView.setText(emptyText);
                setErrorLinkText(spanableText);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * The link row appears only when styled text is supplied; clicking it logs an event and opens
     * the help page in BrowserActivity titled with the assist-setting help string. A null argument
     * hides it.
     */
    private void setErrorLinkText(SpannableStringBuilder spanableText) {
        if(spanableText != null) {
            mLinkTextView.setText(spanableText);
            mLinkTextView.setLinkTextColor(getResources().getColor(
                    R.color.secondary_text_color));
            mLinkTextView.setVisibility(View.VISIBLE);
            mLinkTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(getActivity(), "HELP_KSONG_CLICK");
			  IntentUtils.startIntentSafe(getActivity(), BrowserActivity.buildIntent(
	                  getActivity(), "http://help.example/help/#ksong",
	                  getText(R.string.assist_setting_help_title).toString(), null), 0);
                }
            });
        } else {
            mLinkTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Wires the empty-view callback before the child is added, so error states can reach
     * onEmptyView.
     */
    private Fragment getSongPkHistoryFragment() {
        MySongPkHistoryFragment pawnWaiteWinFragment = new MySongPkHistoryFragment();
        pawnWaiteWinFragment.setOnEmtpyViewListener(this);
        return pawnWaiteWinFragment;
    }
    
    private BroadcastReceiver mToRegisterMemberCardReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast can arrive after the activity has gone or while it is finishing;
            // starting an activity then is skipped.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            if (intent.getAction().equals(INTERNAL_BROADCAST_RECEIVER_REGISTER_MEMBER)) {
                startActivity(new Intent(getActivity(), MyMemberCardActivity.class));
            }
        }
    };
    
    private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Same guard as the member card receiver: no reload once the activity is gone or
            // finishing.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            
            if (intent.getAction().equals("wanda.intent.action.refresh_my_pawn")) {
                loadUserPawnCnt();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.profile_photo:
            // Only the user's own photo switches the menu to "my_profile"; tapping another user's
            // photo does nothing.
            if(GlobalModel.getInst().isMyUid(mUser.mUid)){
                KTVMainActivity.switchMenuContent(this, 
                        "my_profile");
            }            
            break;
        case R.id.storage_member_card:
            // With no network, a toast is shown and the break skips the request entirely.
            if(!NetworkUtils.isNetworkAvaliable(getActivity())) {
                Toast.makeText(getActivity(), 
                        getString(R.string.errcode_network_unavailable), 
                        Toast.LENGTH_SHORT).show();
                break;
            }
            MobclickAgent.onEvent(getActivity(), "CLICK_DUMP_INPK");
            /**查询会员卡状态*/
            GetMemberInfoAPI api = new GetMemberInfoAPI();
            WandaHttpResponseHandler responseHandler = new WandaHttpResponseHandler(
                    api, new BasicResponse.APIFinishCallback() {

                @Override
                public void OnRemoteApiFinish(BasicResponse response) {
                    // The dialog is dismissed before the activity check, so it is closed even when
                    // the reply is otherwise ignored.
                    closeProgressDialog();
                    // The reply can come after the user has left the page.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    // Status 0 means success; only then is the reply cast to the member-info
                    // subtype to read its fields.
                    if (response.status == 0) {
                        GetMemberInfoAPI.GetMemberInfoAPIResponse resp = (GetMemberInfoAPI.GetMemberInfoAPIResponse) response;
                        // A user counts as a member only when the status is 0 and a card object is
                        // present; otherwise the registration alert opens.
                        if (resp.mMemberStatus == 0 && resp.mMemberCard != null) {
                            /**跳转到转啤酒的界面*/
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putInt(BEER_NUMBER, mPawnNumber);
                            // For example, with mPawnNumber 5, ShiftSpawnActivity starts with
                            // beer_number 5; with 0, only the transfer_forbidden_info toast
                            // appears.
                            if (mPawnNumber > 0) {
                                intent.setClass(getActivity(), ShiftSpawnActivity.class);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else {
                                Toast.makeText(getActivity(),
                                        getString(R.string.transfer_forbidden_info),
                                        Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            /* 未开通会员卡，弹出开通提示对话框 */
                            startActivity(SongPKAlertActivity.buildIntent(
                                    getActivity(),
                                    getString(R.string.membercard_no_register),
                                    getString(R.string.membercard_register),
                                    null,
                                    INTERNAL_BROADCAST_RECEIVER_REGISTER_MEMBER,
                                    null, null));
                        }
                    } else {
                        // Any non-zero status shows the server's message as-is.
                        Toast.makeText(getActivity(), response.msg,
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
            WandaRestClient.execute(api);
            break;
        }
    }
    
    @Override
    protected void loadData(boolean isLoadingForward, boolean fetchOnlyFromLocal) {
        // The forward branch filters the MyProfileModel provider by "uid" and asks for every
        // column. The backward branch filters by "UserId", asks for PROJECTIONS, and passes
        // fetchOnlyFromLocal to the URI.
        if(isLoadingForward){
            StringBuffer selectionBuffer = new StringBuffer();
            selectionBuffer.append("uid");
            selectionBuffer.append(" =?");
            String[] selectionArgs = {
             Integer.toString(mUser.mUid), 
            };
            query(isLoadingForward, false, 
                    DataProvider.getUri(MyProfileModel.class, false),
                    null, selectionBuffer.toString(), selectionArgs, null);
        }else{
            StringBuffer selectionBuffer = new StringBuffer();
            selectionBuffer.append("UserId");
            selectionBuffer.append(" =?");
            String[] selectionArgs = {
             Integer.toString(mUser.mUid), 
            };
            StringBuffer orderBy = new StringBuffer();
            orderBy.append("_id");
            orderBy.append(" ASC");
            // "LIMIT 1" is appended inside the sort clause, so the backward query returns at most
            // the row with the smallest _id.
            orderBy.append(" LIMIT 1");
            query(isLoadingForward, 
                    false, 
                    DataProvider.getUri(MyProfileModel.class, 
                            false, 
                            fetchOnlyFromLocal), PROJECTIONS, 
                            selectionBuffer.toString(), 
                            selectionArgs, 
                            orderBy.toString());
        }
    }

    /**
     * Query results are not used here; the header is filled from Profile and MyPawnAPI instead.
     */
    @Override
    protected void OnDataReady(Cursor data) {
    }

    @Override
    protected void OnLoadingStateChanged(int state) {
        // No loading state gets special handling.
        switch (state) {
            default:
                break;
        }
    }
    
    protected void loadUserPawnCnt() {
        // The uid is captured so the callback can drop a reply if mUser has since changed to
        // another user.
        final int uid = mUser.mUid;
        MyPawnAPI api = new MyPawnAPI(uid);
        WandaHttpResponseHandler responseHandler = new WandaHttpResponseHandler(
                api, new BasicResponse.APIFinishCallback() {

            @Override
            public void OnRemoteApiFinish(BasicResponse response) {
                // A late reply is dropped when the user has changed or the activity is gone or
                // finishing.
                if (mUser.mUid != uid || getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                if (response.status == 0) {
                    MyPawnAPI.MyPawnAPIResponse resp = (MyPawnAPI.MyPawnAPIResponse) response;
                    // The field is updated as well as the text, so a later transfer tap sends the
                    // fresh count.
                    mPawnNumber = resp.mPawnCount;
                    updatePawnCntInfo(mPawnNumber);
                }
            }
        });
        WandaRestClient.execute(api);
    }
    
    /**
     * The parameter shadows the field of the same name; only the passed value is displayed.
     */
    protected void updatePawnCntInfo(int mPawnNumber) {
        mBeerNumberText.setText(getString(
                R.string.my_beer_number, mPawnNumber));
    }

    /**
     * Exceptions from show are swallowed, so a failing window does not crash the caller.
     */
    protected void showProgressDialog() {
        if (mProgressDialog != null) {
             try {
                 mProgressDialog.show();
             } catch (Exception e) {}
         }
     }

     /**
      * Exceptions from dismiss are swallowed as well, so a reply arriving after teardown does not
      * crash.
      */
     protected void closeProgressDialog() {
         if (mProgressDialog != null) {
             try {
                 mProgressDialog.dismiss();
             } catch (Exception e) {}
         }
     }
    
    /**
     * Hands MySongPkModel responses to the base class's handleProviderResponse.
     */
    public void onEvent(MySongPkModel.Response response) {
        handleProviderResponse(response);
    }
    
    @Override
     public void onResume() {
         super.onResume();
         // Logs an analytics event on every resume, not just the first entry.
         MobclickAgent.onEvent(getActivity(), "HOST_PROFILE_ENTRY");

         // The photo is reloaded on each resume from the profile's picture name, passed with 3 to
         // getKTVPhotoUrl.
         String photoUrl = profile.getPicName();
         ImageLoader.getInstance().displayImage(
                 UrlHelper.getKTVPhotoUrl(photoUrl,3),
                 mPhotoImageView, mImageDisplayOptions);

     }

    @Override
    public void onDestroyView() {
        // The refresh receiver is unregistered first, so no count reload runs against a destroyed
        // view.
        LocalBroadcastManager.getInstance(KTVApplication.getInst()).unregisterReceiver(mRefreshReceiver);
        
        if(!fragment.isDetached()){
            getChildFragmentManager().beginTransaction().detach(fragment);
        }
        // Removing the child with an immediate execute ensures it is gone before the parent view
        // is destroyed; commitAllowingStateLoss tolerates already-saved state.
        getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        getChildFragmentManager().executePendingTransactions();

        // Pairs with the registration in onCreateFragmentView, so a view recreation does not leave
        // a duplicate member card receiver.
        LocalBroadcastManager.getInstance(KTVApplication.getInst()).unregisterReceiver(
                mToRegisterMemberCardReceiver);
        super.onDestroyView();
    }

}
