/*
 * Builds the top-list screen as a fragment group. It inflates the refreshable list layout and puts
 * a stub header at the top of the list. MainTopSongTabSectionFragment is placed into the header
 * stub, and MainTopListFragment uses the list's id as its stub; both receive this group's own
 * arguments. The primary fragment is not created during initialization but by the first
 * refreshMainTopList call.
 */
package com.mirero.app.ktv.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mirero.app.ktv.R;
import com.mirero.uicomp.fragment.FragmentGroup;
import com.mirero.uicomp.widget.refreshable.RefreshableListView;

public class MainTopListFragmentGroup extends FragmentGroup {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View viewGroup = inflater.inflate(R.layout.refreshable_listview_without_divider, container, false);
        View headView = inflater.inflate(R.layout.fragment_stub, null);
        RefreshableListView mPullToRefreshWidget = (RefreshableListView) viewGroup
               .findViewById(R.id.pull_refresh_list);
        ListView listView = mPullToRefreshWidget.getRefreshableView();
        // The header is added here, so it sits above the empty header that MainTopListFragment
        // adds later.
        listView.addHeaderView(headView);
        
        return viewGroup;
    }

    @Override
    protected void initPrimaryFragment() {
        // do nothing here
    }

    @Override
    protected Class<? extends Fragment> getPrimaryFragmentClass(
            int fragmentId) {
    	
        return MainTopListFragment.class;
    }

    @Override
    protected Bundle getPrimaryFragmentArguments(
            int fragmentId) {
    	
        return getArguments();
    }

    @Override
    protected int getPrimaryFragmentStubId(int fragmentId) {
    	
        return R.id.pull_refresh_list;
    }

    @Override
    protected void initSecondaryFragment() {
        switchSecondaryFragment(0);
    }

    @Override
    protected Bundle getSecondaryFragmentArguments(int fragmentId) {
        return getArguments();
    }

    @Override
    protected Class<? extends Fragment> getSecondaryFragmentClass(int fragmentId) {
        return MainTopSongTabSectionFragment.class;
    }

    @Override
    protected int getSecondaryFragmentStubId(int fragmentId) {
        return R.id.fragment_stub;
    }
    
    /**
     * The first call creates the primary fragment with the type as its fragment id; later calls
     * pass the type on to the existing list fragment.
     */
    public void refreshMainTopList(int type) {
        if (mCurrentPrimaryFragment == null) {
            switchPrimaryFragment(type);
        } else if (mCurrentPrimaryFragment instanceof MainTopListFragment) {
            ((MainTopListFragment) mCurrentPrimaryFragment).refreshMainTopList(type);
        }
    }
}
