/*
 * Hosts a FriendTabFragment that receives a user id and that user's follow and fan counts taken
 * from the intent extras. RedirectToThis is the entry point that packs those extras. init builds
 * the fragment, and both onCreate and onNewIntent call it, so a reused instance gets a fresh
 * fragment. onDestroy removes the fragment before the activity is torn down.
 */
package com.mirero.app.ktv.assist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirero.app.ktv.R;
import com.mirero.app.ktv.fragments.FriendTabFragment;

public class FriendTabActivity extends FragmentActivity {
    public static final String BUNDLE_FOLLOW_NUM = "follow_num";
    public static final String BUNDLE_FAN_NUM = "fan_num";
    public static final String BUNDLE_UID = "uid";

    private Fragment mFragment;

    private int mUid;
    private int mFollowNum;
    private int mFanNum;
    TextView mTitleView;

    /**
     * Static launcher: the three values passed here become the extras that init reads back.
     */
    public static void RedirectToThis(Context context, int uid, int followNum, int fanNum) {
        Intent intent = new Intent(context, FriendTabActivity.class);
        intent.putExtra(BUNDLE_UID, uid);
        intent.putExtra(BUNDLE_FOLLOW_NUM, followNum);
        intent.putExtra(BUNDLE_FAN_NUM, fanNum);
        // CLEAR_TOP finishes any activities stacked above an existing instance of this activity in
        // the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_friend_tab);

        mTitleView = (TextView) findViewById(R.id.title);
        mTitleView.setText(getResources().getString(R.string.friend));

        ImageView leftImageView = (ImageView) findViewById(R.id.left_btn);
        leftImageView.setVisibility(View.VISIBLE);
        leftImageView.setImageResource(R.drawable.title_back);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        init();
    }

    private void init() {
        // Missing extras all default to 0.
        mUid = getIntent().getIntExtra(BUNDLE_UID, 0);
        mFollowNum = getIntent().getIntExtra(BUNDLE_FOLLOW_NUM, 0);
        mFanNum = getIntent().getIntExtra(BUNDLE_FAN_NUM, 0);

        // A fragment from an earlier init is removed first. executePendingTransactions applies the
        // removal immediately, and commitAllowingStateLoss lets it go through even after the state
        // has been saved.
        if (mFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(mFragment).commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();
        }

        mFragment = new FriendTabFragment();
        final Bundle bundle = new Bundle();
        // The literal key "uid" equals BUNDLE_UID.
        bundle.putInt("uid", mUid);
        bundle.putInt(BUNDLE_FOLLOW_NUM, mFollowNum);
        bundle.putInt(BUNDLE_FAN_NUM, mFanNum);
        mFragment.setArguments(bundle);
        // The transaction runs at once so the fragment is attached before init returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mFragment).commit();
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        init();
    }

    @Override
    protected void onDestroy() {
        // The fragment is removed with state loss allowed, since the state may already be saved at
        // this point.
        if (mFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(mFragment).commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();
        }
        super.onDestroy();
    }
}
