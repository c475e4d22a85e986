/*
 * Adapts a ViewPagerItemProvider to a ViewPager. The view the provider returns serves as both the
 * page and its key, so isViewFromObject compares identity.
 */
package com.mirero.sdk.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager adapter whose pages come from a ViewPagerItemProvider.
 */
public class ViewPagerAdapter extends PagerAdapter {

    private final ViewPagerItemProvider mProvider;

    public ViewPagerAdapter(ViewPagerItemProvider provider) {
        mProvider = provider;
    }

    @Override
    public int getCount() {
        return mProvider.getItemCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return mProvider.createItemView(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view returned by instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
