/*
 * Browser fragment that shows a title taken from its arguments: onCreate reads it under
 * EXTRA_TITLE_NAME, and onCreateView passes it to KTVMainActivity.setupFragment after the base
 * view is built.
 */
package com.mirero.app.ktv.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirero.app.ktv.KTVMainActivity;
import com.mirero.uicomp.activity.browser.WandaBrowser;

public class KTVActivityBrowserFragment extends WandaBrowser {
    private String mTitleName;
    public static final String EXTRA_TITLE_NAME = "title_name";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        // Arguments must be set before onCreate, since a null bundle here throws.
        mTitleName = bundle.getString(EXTRA_TITLE_NAME);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        KTVMainActivity.setupFragment(this, mTitleName, 0, null, true, 0, null, false);
        return view;
    }
}
