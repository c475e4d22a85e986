/*
 * Hosts one KTVSingerListFragment in content_frame: buildIntent stores the fragment's bundle for a
 * singer type in the intent, and getPrimaryFragmentArguments hands those extras back when the
 * fragment is created.
 */
package com.mirero.app.ktv.assist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mirero.app.ktv.R;
import com.mirero.app.ktv.fragments.KTVSingerListFragment;
import com.mirero.uicomp.activity.FragmentGroupActivity;

public class KTVSingerListActivity extends FragmentGroupActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_frame);
    }
    
    public static Intent buildIntent(Context context, int type) {
        Intent intent = new Intent(context, KTVSingerListActivity.class);
        intent.putExtras(KTVSingerListFragment.getBundle(type));
        return intent;
    }

    @Override
    protected void initPrimaryFragment() {
        // Fragment id 0 is passed here, though the overrides below return the same class,
        // arguments and container for any id.
        switchPrimaryFragment(0);
    }

    @Override
    protected Class<? extends Fragment> getPrimaryFragmentClass(int fragmentId) {
        return KTVSingerListFragment.class;
    }

    @Override
    protected Bundle getPrimaryFragmentArguments(int fragmentId) {
        return getIntent().getExtras();
    }

    @Override
    protected int getPrimaryFragmentStubId(int fragmentId) {
        return R.id.content_frame;
    }

}
