/*
 * Builds a room screen from two child fragments: a RoomTopBarFragment in fragment_stub, built with
 * setBundle(true) and then told not to show advertising, and a KTVRoomFragment in content_frame
 * that receives this group's own arguments. Every getter ignores its index, and both init methods
 * switch to index 0.
 */
package com.mirero.app.ktv.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirero.app.ktv.R;
import com.mirero.uicomp.fragment.FragmentGroup;

public class KTVRoomFragmentGroup extends FragmentGroup {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ktv_room_group, null);
		return view;
	}

	@Override
	protected void initPrimaryFragment() {
		// The following cast relies on this switch having set mCurrentPrimaryFragment to the
		// RoomTopBarFragment named by getPrimaryFragmentClass, so setNeedAdvertise must come after
		// it.
		switchPrimaryFragment(0);
		((RoomTopBarFragment) mCurrentPrimaryFragment).setNeedAdvertise(false);
	}

	@Override
	protected Class<? extends Fragment> getPrimaryFragmentClass(int index) {
		return RoomTopBarFragment.class;
	}

	@Override
	protected Bundle getPrimaryFragmentArguments(int index) {
		// Arguments come from RoomTopBarFragment.setBundle rather than this group's own bundle.
		return RoomTopBarFragment.setBundle(true);
	}

	@Override
	protected int getPrimaryFragmentStubId(int index) {
		return R.id.fragment_stub;
	}

	@Override
	protected void initSecondaryFragment() {
		switchSecondaryFragment(0);
	}

	@Override
	protected Class<? extends Fragment> getSecondaryFragmentClass(int index) {
		return KTVRoomFragment.class;
	}

	@Override
	protected Bundle getSecondaryFragmentArguments(int index) {
		// Only the room fragment receives the arguments passed to this group.
		return getArguments();
	}

	@Override
	protected int getSecondaryFragmentStubId(int index) {
		return R.id.content_frame;
	}

}
