/*
 * Hosts two child fragments with index 0 switched in for each: a KTVBrowserFragment in
 * fragment_stub2 and a MainTopSongTabSectionFragment in fragment_stub. Every getter ignores its
 * index, so any tab resolves to the same class and container.
 */
package com.mirero.app.ktv.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirero.app.ktv.R;
import com.mirero.uicomp.fragment.FragmentGroup;

public class KTVBrowserFragmentStub extends FragmentGroup {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
		        R.layout.ktv_browser_fragment_stub, container, false);
		return view;
	}

	@Override
	protected void initPrimaryFragment() {
		switchPrimaryFragment(0);
	}

	@Override
	protected Class<? extends Fragment> getPrimaryFragmentClass(int tab) {
		return KTVBrowserFragment.class;
	}

	@Override
	protected Bundle getPrimaryFragmentArguments(int tab) {
		// The browser gets this group's own arguments bundle, so whatever it reads from its
		// arguments must be supplied to this group.
		return getArguments();
	}

	@Override
	protected int getPrimaryFragmentStubId(int tab) {
		return R.id.fragment_stub2;
	}

	@Override
	protected void initSecondaryFragment() {
		switchSecondaryFragment(0);
	}

	@Override
	protected Bundle getSecondaryFragmentArguments(int tabIndex) {
		// The secondary fragment shares the same arguments bundle as the browser.
		return getArguments();
	}

	@Override
	protected Class<? extends Fragment> getSecondaryFragmentClass(int tabIndex) {
		return MainTopSongTabSectionFragment.class;
	}

	@Override
	protected int getSecondaryFragmentStubId(int tabIndex) {
		return R.id.fragment_stub;
	}

}
