/*
 * Hosts the room list together with a top bar: RoomTopBarFragment is placed as the primary
 * fragment and MainKTVRoomsFragment as the secondary one. The inflated top bar layout is added as
 * a non-selectable header of the pull-to-refresh list, and the group registers itself as the
 * list's check-in listener so the first row's state is passed on to the top bar.
 */
package com.mirero.app.ktv.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirero.app.ktv.R;
import com.mirero.uicomp.fragment.FragmentGroup;
import com.mirero.uicomp.widget.refreshable.RefreshableListView;

public class MainKTVRoomsFragmentGroup extends FragmentGroup implements
        MainKTVRoomsFragment.OnRoomCheckInStateListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_ktvrooms_fragment, null);
        View headViewWidget = inflater.inflate(R.layout.room_top_bar_layout, null);
        RefreshableListView mPullToRefreshWidget = (RefreshableListView) view
                .findViewById(R.id.pull_refresh_list);
        // Passing false makes the header non-selectable, so taps on it never reach the room list's
        // click handler.
        mPullToRefreshWidget.getRefreshableView().addHeaderView(headViewWidget, null, false);
        return view;
    }

    @Override
    public void onRoomCheckInState(boolean checkInRoom) {
        // The primary fragment is cast to RoomTopBarFragment, matching the class
        // getPrimaryFragmentClass returns for every id.
        if (mCurrentPrimaryFragment != null) {
            ((RoomTopBarFragment)mCurrentPrimaryFragment).switchCheckInRoomState(checkInRoom);
        }
    }

    @Override
    protected void initPrimaryFragment() {
        switchPrimaryFragment(0);
    }

    @Override
    protected Class<? extends Fragment> getPrimaryFragmentClass(int fragmentId) {
        return RoomTopBarFragment.class;
    }

    @Override
    protected Bundle getPrimaryFragmentArguments(int fragmentId) {
        return null;
    }

    @Override
    protected int getPrimaryFragmentStubId(int fragmentId) {
        return R.id.ll_select_tab_bar;
    }

    @Override
    protected void initSecondaryFragment() {
        // The listener is attached only after switching, since the cast reads the secondary
        // fragment that the switch call set up.
        switchSecondaryFragment(0);
        ((MainKTVRoomsFragment)mCurrentSecondaryFragment).setOnRoomCheckInStateListener(this);
    }

    @Override
    protected Class<? extends Fragment> getSecondaryFragmentClass(int fragmentId) {
        return MainKTVRoomsFragment.class;
    }

    @Override
    protected Bundle getSecondaryFragmentArguments(int fragmentId) {
        return null;
    }

    @Override
    protected int getSecondaryFragmentStubId(int fragmentId) {
        return R.id.pull_refresh_list;
    }

}
