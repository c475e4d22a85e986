/*
 * Hosts one KTVListFragment and records how the screen was entered, which the fragment can read
 * through getEnterType. On a back press, ENTER_CHOOSED gives the normal behaviour, while any other
 * value opens the home screen and leaves this activity in place.
 */
package com.mirero.app.ktv.assist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.mirero.app.ktv.R;
import com.mirero.app.ktv.fragments.KTVListFragment;

public class KTVListActivity extends FragmentActivity {
    public static final int ENTER_UNCHOOSED = 0;
    public static final int ENTER_CHOOSED = 1;

    private static final String INTENT_EXTRA_ENTER_TYPE = "enter_type";

    private Fragment mFragment;
    private int mEnterType = ENTER_UNCHOOSED;

    public static void RedirectToThis(Context context, int entertype) {
        Intent intent = new Intent(context, KTVListActivity.class);
        intent.putExtra(INTENT_EXTRA_ENTER_TYPE, entertype);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_frame);

        // A missing extra counts as ENTER_UNCHOOSED.
        mEnterType = getIntent().getIntExtra(INTENT_EXTRA_ENTER_TYPE, ENTER_UNCHOOSED);

        // After recreation the fragment manager has already restored the fragment, so it is reused
        // rather than a second one being added.
        if (savedInstanceState != null) {
            mFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        }

        if (mFragment == null) {
            mFragment = new KTVListFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, mFragment).commit();
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    @Override
    protected void onDestroy() {
        // mFragment is never null here, because onCreate always assigns it.
        getSupportFragmentManager().beginTransaction().remove(mFragment).commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
        super.onDestroy();
    }

    public int getEnterType() {
        return mEnterType;
    }

    @Override
    public void onBackPressed() {
        if (mEnterType == ENTER_CHOOSED) {
            super.onBackPressed();
        } else {
            // The home screen is opened instead of finishing, so this activity stays in its task.
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
        }
    }
}
