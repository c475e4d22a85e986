package com.mirero.sdk.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the pages of a ViewPagerAdapter. createItemView adds the view it returns to the
 * container.
 */
public interface ViewPagerItemProvider {

    View createItemView(ViewGroup container, int position);

    int getItemCount();
}
