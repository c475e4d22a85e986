/*
 * Shows the member card of the logged-in user and asks for a login first when needed. onCreate
 * either fetches the card right away or starts OAuthActivity for a result and sets mLoginPending,
 * which onSaveInstanceState keeps across recreation so a second login is not launched.
 * moveToMemberCard calls MemberCardModel with a progress dialog. It then fills content_frame with
 * MyMemberCardFragment when ret is 0, or with EmptyViewFragment showing the reason. A cancelled
 * login also shows EmptyViewFragment, and back presses go to the member card fragment first.
 */
package com.mirero.app.ktv;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirero.app.ktv.assist.OAuthActivity;
import com.mirero.app.ktv.fragments.EmptyViewFragment;
import com.mirero.app.ktv.fragments.MyMemberCardFragment;
import com.mirero.app.ktv.model.GlobalModel;
import com.mirero.app.ktv.model.MemberCardModel;
import com.mirero.uicomp.widget.dialog.ProgressiveDialog;

public class MyMemberCardActivity extends FragmentActivity {

    private Fragment mFragment;
    private ProgressiveDialog mProgressDialog;
    /**
     * Identifies the login result in onActivityResult. Other request codes go to the superclass.
     */
    private static final int REQUEST_CODE_LOGIN = 203;
    private static final String KEY_LOGIN_PENDING = "login_pending";
    private boolean mLoginPending;
    public TextView titleTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile);
        mProgressDialog = new ProgressiveDialog(this);
        mProgressDialog.setMessage(R.string.loading);

        ImageView leftBtn = (ImageView) findViewById(R.id.left_btn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setImageResource(R.drawable.title_back);
        leftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                backPreViewPage();
            }
        });
        titleTextView = (TextView) findViewById(R.id.title);
        titleTextView.setText(R.string.my_membership_card);
        // After recreation the restored fragment is reused, or a pending login result is awaited,
        // so neither login nor the fetch runs again.
        if (savedInstanceState != null) {
            mFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
            mLoginPending = savedInstanceState.getBoolean(KEY_LOGIN_PENDING);
        }
        if (mFragment == null && !mLoginPending) {
            if (GlobalModel.getInst().mLoginModel.isLoggedIn()) {
                moveToMemberCard();
            } else {
                mLoginPending = true;
                startActivityForResult(new Intent(this, OAuthActivity.class), REQUEST_CODE_LOGIN);
            }

        }
    }

    public void moveToMemberCard() {

        MemberCardModel.getMemberCardInfo(this, new MemberCardModel.OnMemberCardAPIEventListener() {

            @Override
            public void OnAPIStart() {
                showProgressDialog();

            }

            @Override
            public void OnAPIFinish(int ret, String reason) {
                // Closed before anything else, so the dialog does not outlive the request. Both
                // outcomes replace whatever fragment is in content_frame.
                closeProgressDialog();
                if (MyMemberCardActivity.this == null
                        || MyMemberCardActivity.this.isFinishing()) {
                    return;
                }
                // Any nonzero ret counts as a failure, and its reason string becomes the empty
                // view's text.
                if (ret != 0) {

                    mFragment = new EmptyViewFragment();
                    mFragment.setArguments(EmptyViewFragment.setEmptyText(reason));

                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.content_frame, mFragment).commit();
                    // Runs the replace at once instead of waiting for a later pass of the main
                    // loop.
                    getSupportFragmentManager().executePendingTransactions();
                } else {

                    mFragment = new MyMemberCardFragment();
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.content_frame, mFragment).commit();
                    getSupportFragmentManager().executePendingTransactions();
                }


            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_CODE_LOGIN) {
            // Cleared for any login result, so a later recreation does not keep waiting. Result
            // codes other than OK and CANCELED leave the screen as it is.
            mLoginPending = false;
            if (resultCode == RESULT_OK) {
                moveToMemberCard();

            } else if (resultCode == RESULT_CANCELED) {
                // onActivityResult runs before onResume, when state may already be saved, so the
                // commit allows state loss instead of throwing.
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

                if (mFragment != null) {
                    ft.detach(mFragment);
                }
                mFragment = new EmptyViewFragment();
                ft.replace(R.id.content_frame, mFragment).commitAllowingStateLoss();
                // Arguments are set after replace but before executePendingTransactions runs it,
                // so the new fragment has them when it is created.
                mFragment.setArguments(EmptyViewFragment.setEmptyText(getString(R.string.please_login)));

                getSupportFragmentManager().executePendingTransactions();
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    private void showProgressDialog() {
        // Any exception from show or dismiss is swallowed, so a dialog problem cannot break the
        // API callback.
        if (mProgressDialog != null) {
            try {
                mProgressDialog.show();
            } catch (Exception e) {
                // ignored
            }
        }
    }

    private void closeProgressDialog() {
        if (mProgressDialog != null) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
                // ignored
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a recreated activity still waits for the login result instead of starting
        // another login.
        outState.putBoolean(KEY_LOGIN_PENDING, mLoginPending);
    }

    @Override
    protected void onDestroy() {
        closeProgressDialog();
        if (mFragment != null) {
            // The fragment is removed explicitly, with state loss allowed, since state may already
            // be saved when onDestroy runs.
            getSupportFragmentManager().beginTransaction().remove(mFragment).commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        backPreViewPage();
    }
    
    private void backPreViewPage(){
        // The member card fragment gets the first chance at back through its own backPreViewPage.
        // Any other content, or none, finishes the activity.
        if(mFragment != null && mFragment instanceof MyMemberCardFragment){
            ((MyMemberCardFragment)mFragment).backPreViewPage();
        }else{
            finish();
        }
    }

}
