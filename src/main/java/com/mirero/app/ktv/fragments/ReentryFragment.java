/*
 * Fragment base whose onNewBundle hook does nothing unless a subclass overrides it.
 */
package com.mirero.app.ktv.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class ReentryFragment extends Fragment {
    public void onNewBundle(Bundle bundle) {
    }
}
