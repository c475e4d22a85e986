/*
 * Hosts a three-tab song area, hot, selected and local recordings, where a RadioGroup picks which
 * child fragment fills fragment_stub through the child FragmentManager. A tab change detaches the
 * current child and either reattaches an instance found by its class-name tag or creates a new
 * one. Each resume resets the title bar, whose right button opens the player.
 */
package com.mirero.app.ktv.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.mirero.app.ktv.KTVApplication;
import com.mirero.app.ktv.KTVMainActivity;
import com.mirero.app.ktv.R;

import java.util.HashMap;
import java.util.Map;

public class SongPracticeMainFragment extends Fragment implements View.OnClickListener {

	private Map<String, Fragment> mFragmentMap;
	protected RadioGroup mRadioGroup;
	private int mCurrentCheckedId;
	private FragmentManager mChildFragmentManager;
	private Fragment mCurFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_song_practice_main,
				null);
		mChildFragmentManager = getChildFragmentManager();
		mFragmentMap = new HashMap<String, Fragment>();
		mRadioGroup = (RadioGroup) view.findViewById(R.id.tab_bar);
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Ignores repeat events for the tab that is already shown.
				if (mCurrentCheckedId != checkedId) {
					mCurrentCheckedId = checkedId;
					switchTab(checkedId);
				}

			}
		});
		// mCurrentCheckedId starts at 0, so this initial check fires the listener and loads the
		// hot tab right away.
		mRadioGroup.check(R.id.tab_hot_song);
		return view;
	}

	private void switchTab(int checkedId) {
		String tag = null;
		switch (checkedId) {
		case R.id.tab_hot_song:
			tag = HotSongFragment.class.getSimpleName();
			break;
		case R.id.tab_selected_song:
			tag = SelectedSongFragment.class.getSimpleName();
			break;
		case R.id.tab_local_song:
			tag = MyLocalRecordSongFragment.class.getSimpleName();
			break;

		default:
			break;
		}
		
		// Reuses an instance the manager already holds, so a tab keeps its fragment across
		// switches.
		Fragment fragment = mChildFragmentManager.findFragmentByTag(tag);
		FragmentTransaction ft = mChildFragmentManager.beginTransaction();
		if (mCurFragment != null) {
			// Detaching keeps the fragment in the manager, with its state, while its view is torn
			// down.
			ft.detach(mCurFragment);
		}
		if (fragment == null) {
			switch (checkedId) {
			case R.id.tab_hot_song:
				fragment = new HotSongFragment();
				break;
			case R.id.tab_selected_song:
				fragment = new SelectedSongFragment();
				break;
			case R.id.tab_local_song:
				fragment = new MyLocalRecordSongFragment();
				break;

			default:
				break;
			}
			
			// The tag stored here is what findFragmentByTag matches on the next visit to this tab.
			ft.replace(R.id.fragment_stub, fragment, tag);
		} else {
			ft.attach(fragment);
		}
		mCurFragment = fragment;
		mFragmentMap.put(tag, fragment);
		ft.commit();
		// Runs the transaction right away, so a quick second switch sees this fragment as added.
		getChildFragmentManager().executePendingTransactions();
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reset on every resume, because other screens may have changed the shared title bar.
		KTVMainActivity.setupFragment(this, "", 0, null,
				true, R.drawable.title_play, this, true);
	}
	
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.right_btn: {
                startActivity(KTVMainActivity.buildStartPlayerIntent(KTVApplication
                        .getInst()));
                break;
            }
        }
    }

}
