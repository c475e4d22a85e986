/*
 * Hosts MainKTVMessageFragment, with no arguments, in content_frame of the fragment_frame layout,
 * switching to it at once when initPrimaryFragment is called rather than after a delay.
 */
package com.mirero.app.ktv;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mirero.app.ktv.fragments.MainKTVMessageFragment;
import com.mirero.uicomp.activity.FragmentGroupActivity;

public class MainKTVMessageActivity extends FragmentGroupActivity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_frame);
	}
	
	@Override
	protected Bundle getPrimaryFragmentArguments(int fragmentId) {
		return null;
	}

	@Override
	protected Class<? extends Fragment> getPrimaryFragmentClass(int fragmentId) {
		return MainKTVMessageFragment.class;
	}

	@Override
	protected int getPrimaryFragmentStubId(int fragmentId) {
		return R.id.content_frame;
	}

	@Override
	protected void initPrimaryFragment() {
		switchPrimaryFragment(0);
	}

}
