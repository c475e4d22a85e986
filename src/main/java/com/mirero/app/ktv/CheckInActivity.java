/*
 * Hosts the check-in screen as a one-fragment activity: the layout provides a content frame, and
 * the overrides tell the base class to put CheckInFragment, with no arguments, into that frame as
 * primary fragment 0.
 */
package com.mirero.app.ktv;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mirero.app.ktv.fragments.CheckInFragment;
import com.mirero.uicomp.activity.FragmentGroupActivity;

/**
 * checkin
 */
public class CheckInActivity extends FragmentGroupActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_frame);
	}

	public static Intent buildIntent(Context ctx) {
		Intent intent = new Intent(ctx, CheckInActivity.class);
		// REORDER_TO_FRONT brings a running instance of this activity forward instead of stacking
		// a second copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		return intent;
	}

	// FragmentGroupActivity -->

	@Override
	protected void initPrimaryFragment() {
		switchPrimaryFragment(0);
	}

	@Override
	protected Class<? extends Fragment> getPrimaryFragmentClass(int primFrId) {
		return CheckInFragment.class;
	}

	@Override
	protected Bundle getPrimaryFragmentArguments(int primFrId) {
		return null;
	}

	@Override
	protected int getPrimaryFragmentStubId(int primFrId) {
		return R.id.content_frame;
	}

	// <-- FragmentGroupActivity

}
