/*
 * Shows one user's profile page by hosting a UserProfileFragment under a back button and a title
 * set to the user's nickname. The User travels as a Serializable extra written by buildIntent.
 * onCreate turns it into the fragment's arguments through AbstractProfileFragment.setBundle.
 * onNewIntent swaps in a fresh fragment for the new user, and onDestroy removes the current one.
 * mFragment is the single fragment these three methods share; each transaction is run at once with
 * executePendingTransactions.
 */
package com.mirero.app.ktv;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.mirero.app.ktv.fragments.AbstractProfileFragment;
import com.mirero.app.ktv.fragments.UserProfileFragment;
import com.mirero.app.ktv.model.User;

public class UserProfileActivity extends FragmentActivity {
    /**
     * Extra key shared by buildIntent, onCreate and onNewIntent; its value is a Serializable User.
     */
    private static final String EXTRA_USER = "user";
    /**
     * Tag given to the added fragment so that onCreate can find it again after the activity is
     * recreated.
     */
    private static final String FRAGMENT_TAG = "user_profile";

    /**
     * Fragment now in content_frame; replaced in onNewIntent and removed in onDestroy.
     */
    private UserProfileFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.profile);
        MobclickAgent.onEvent(this, "USERHOMEPAGE_ENTRY");

        ImageView leftBtn = (ImageView) findViewById(R.id.left_btn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setImageResource(R.drawable.title_back);
        leftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(UserProfileActivity.this, "USERHOMEPAGE_BACK");
                finish();
            }
        });
        TextView titleTextView = (TextView) findViewById(R.id.title);

        // On recreation the fragment manager has already restored the tagged fragment, so it is
        // reused rather than a second one being added to content_frame.
        if (savedInstanceState != null) {
            mFragment = (UserProfileFragment) getSupportFragmentManager()
                    .findFragmentByTag(FRAGMENT_TAG);
        }

        if (mFragment == null) {
            mFragment = new UserProfileFragment();
            Intent intent = getIntent();
            // Expects the extras bundle that buildIntent writes; getExtras() returning null here
            // would throw a NullPointerException.
            User user = (User) intent.getExtras().getSerializable(EXTRA_USER);
            mFragment.setArguments(AbstractProfileFragment.setBundle(user));

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_frame, mFragment, FRAGMENT_TAG).commitAllowingStateLoss();

            // Runs the add right away so the fragment is attached before onCreate returns.
            getSupportFragmentManager().executePendingTransactions();
            titleTextView.setText(user.mNick);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        TextView titleTextView = (TextView) findViewById(R.id.title);

        // Removes the old fragment first so that only one fragment with FRAGMENT_TAG sits in
        // content_frame when the new one is added.
        if (mFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(mFragment)
                    .commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();
        }

        mFragment = new UserProfileFragment();
        User user = (User) intent.getExtras().getSerializable(EXTRA_USER);
        mFragment.setArguments(AbstractProfileFragment.setBundle(user));

        getSupportFragmentManager().beginTransaction()
                .add(R.id.content_frame, mFragment, FRAGMENT_TAG).commitAllowingStateLoss();

        getSupportFragmentManager().executePendingTransactions();
        // Title follows the user from the new intent, not the first one.
        titleTextView.setText(user.mNick);
    }

    @Override
    protected void onDestroy() {
        if (mFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(mFragment)
                    .commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();
        }
        super.onDestroy();
    }

    /**
     * Packs the user under EXTRA_USER. CLEAR_TOP clears any activities above an existing instance
     * of this activity in the task.
     */
    public static Intent buildIntent(Context context, User user) {
        Intent intent = new Intent(context, UserProfileActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_USER, user);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }
}
