/*
 * Hosts the "follows" and "fans" tabs for one user. A radio group swaps in a child FollowFragment
 * or FanFragment, which receives the same uid argument. Each tab label shows its count: first from
 * the creation arguments, and later refreshed from the user-stat API whenever a friend-count
 * broadcast arrives. The receiver is registered in onCreateView and unregistered in onDestroyView;
 * the child fragment is removed at that time too.
 */
package com.mirero.app.ktv.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mirero.app.ktv.KTVApplication;
import com.mirero.app.ktv.KTVMainActivity;
import com.mirero.app.ktv.R;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.net.UserStatAPI;
import com.mirero.sdk.net.http.BasicResponse;
import com.mirero.sdk.net.http.WandaHttpResponseHandler;
import com.mirero.sdk.net.http.WandaRestClient;

public class FriendTabFragment extends Fragment {

    /**
     * Action of the app-wide broadcast that makes any open tab screen reload its counts; it is
     * sent through the application context and received by a receiver registered on the activity.
     */
    private static final String ACTION_FRIEND_NUM_CHANGED = "friend_num_changed";
    private static final String EXTRA_UID = "uid";
    public static final int TYPE_FOLLOW = 0;
    public static final int TYPE_FAN = 1;

    private int mUid;
    private int mMyselfUid;

    private int mFollowNum;
    private int mFanNum;

    private RadioGroup mTabGroup;
    private RadioButton mFollowBtn;
    private RadioButton mFanBtn;
    private Fragment mFragment;


    /**
     * The uid is put in the intent, but the receiver ignores it and reloads stats for its own
     * mUid.
     */
    public static void notifyFriendNumChanged(int uid) {
        Intent intent = new Intent(ACTION_FRIEND_NUM_CHANGED);
        intent.putExtra(EXTRA_UID, uid);
        KTVApplication.getInst().sendBroadcast(intent);
    }

    /**
     * Builds the arguments read in onCreate; for example, setBundle(7, 12, 3) opens user 7 with
     * labels showing (12) and (3).
     */
    public static Bundle setBundle(int myUid, int follow, int fan) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_UID, myUid);
        bundle.putInt("follow_num", follow);
        bundle.putInt("fan_num", fan);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMyselfUid = GlobalModel.getInst().mLoginModel.getUid();
        // Missing arguments default the uid and both counts to 0.
        mUid = getArguments().getInt(EXTRA_UID, 0);

        mFollowNum = getArguments().getInt("follow_num", 0);
        mFanNum = getArguments().getInt("fan_num", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {


        final View view = inflater.inflate(R.layout.fragment_myfriend_tab,
                null);

        mTabGroup = (RadioGroup)view.
                findViewById(R.id.my_friend_fragment_tabs);
        mTabGroup.setOnCheckedChangeListener(mCheckChangedListener);

        mFollowBtn = (RadioButton)view.
                findViewById(R.id.my_friend_tab_follows);
        mFanBtn = (RadioButton)view.
                findViewById(R.id.my_friend_tab_fans);
        
        // Labels join the resource text with the count in parentheses, such as the follows label
        // followed by "(12)".
        mFollowBtn.setText(getResources().getString(R.string.my_friend_tab_follows) + "(" + mFollowNum + ")");
        mFanBtn.setText(getResources().getString(R.string.my_friend_tab_fans) + "(" + mFanNum + ")");
        mFollowBtn.setChecked(true);
        
        KTVMainActivity.setupFragment(this,
                R.string.friend,
                0,
                null,
                false);

        getActivity().registerReceiver(mBroadcastReceiver, new IntentFilter(
                ACTION_FRIEND_NUM_CHANGED));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        switchToFollow();
    }

    @Override
    public void onDestroyView() {
        // The receiver is unregistered here because it was registered in onCreateView, keeping the
        // two paired for each view.
        getActivity().unregisterReceiver(mBroadcastReceiver);
        if (mFragment != null) {
            // Removed with state loss allowed and run at once, so the child is gone before this
            // view is torn down, even after state has been saved.
            getChildFragmentManager().beginTransaction().remove(mFragment)
                    .commitAllowingStateLoss();
            getChildFragmentManager().executePendingTransactions();
        }
        super.onDestroyView();
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts arriving after the activity is gone or finishing are ignored.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            String action = intent.getAction();
            if (action.equalsIgnoreCase(ACTION_FRIEND_NUM_CHANGED)) {
                loadUserStat();
            }
        }
    };

    private RadioGroup.OnCheckedChangeListener mCheckChangedListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkId) {
            switch (checkId) {
                case R.id.my_friend_tab_follows:
                    switchToFollow();
                    break;

                case R.id.my_friend_tab_fans:
                    switchToFan();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Highlights the follows tab and replaces the content frame with a new FollowFragment for
     * mUid. Both branches build the same type. executePendingTransactions makes the swap happen
     * before the method returns.
     */
    private void switchToFollow() {

        mFollowBtn.setTextColor(getResources().getColor(
                R.color.hightlight_color));
        mFanBtn.setTextColor(getResources().getColor(
                R.color.light_brown_color));

        if (mUid == mMyselfUid) {
            mFragment = new FollowFragment<>();
        } else {
            mFragment = new FollowFragment<>();
        }
        Bundle args = new Bundle();
        args.putInt(EXTRA_UID, mUid);
        mFragment.setArguments(args);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.content_frame, mFragment).commit();
        getChildFragmentManager().executePendingTransactions();
    }

    /**
     * Highlights the fans tab and replaces the content frame with a new FanFragment for mUid, run
     * at once like switchToFollow.
     */
    private void switchToFan() {

        mFollowBtn.setTextColor(getResources().getColor(
                R.color.light_brown_color));
        mFanBtn.setTextColor(getResources().getColor(
                R.color.hightlight_color));

        if (mUid == mMyselfUid) {
            mFragment = new FanFragment<>();
        } else {
            mFragment = new FanFragment<>();
        }
        Bundle args = new Bundle();
        args.putInt(EXTRA_UID, mUid);
        mFragment.setArguments(args);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.content_frame, mFragment).commit();
        getChildFragmentManager().executePendingTransactions();
    }

    /**
     * Asks the user-stat API for mUid's counts and rewrites both tab labels on success. Failed
     * responses leave the labels as they were.
     */
    private void loadUserStat() {
        UserStatAPI api = new UserStatAPI(mUid);
        new WandaHttpResponseHandler(api, new BasicResponse.APIFinishCallback() {

            @Override
            public void OnRemoteApiFinish(BasicResponse response) {
                if (response.status == 0) {
                    // The cast assumes a successful response to this API is a user-stat response.
                    UserStatAPI.UserStatAPIResponse result = (UserStatAPI.UserStatAPIResponse)response;
                    // Checked after the cast and before any view or resource access, because the
                    // reply can arrive after the screen has closed.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    mFollowBtn.setText(getResources().getString(
                            R.string.my_friend_tab_follows)
                            + "("
                            + result.singerStat.mFollowCount
                            + ")");

                    mFanBtn.setText(getResources().getString(
                            R.string.my_friend_tab_fans)
                            + "("
                            + result.singerStat.mFanCount
                            + ")");
                }
            }
        });
        WandaRestClient.execute(api);
    }
    
}
