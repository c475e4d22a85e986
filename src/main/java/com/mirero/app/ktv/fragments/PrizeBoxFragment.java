/*
 * Sets the main activity's title to the prize box string each time the fragment resumes; it has no
 * content of its own.
 */
package com.mirero.app.ktv.fragments;

import android.support.v4.app.Fragment;

import com.mirero.app.ktv.KTVMainActivity;
import com.mirero.app.ktv.R;

public class PrizeBoxFragment extends Fragment{
    
    @Override
    public void onResume() {
        super.onResume();
        
        KTVMainActivity.setupFragment(this, getResources().getString(R.string.my_prizebox), 0, null, false);
    }
    
}
