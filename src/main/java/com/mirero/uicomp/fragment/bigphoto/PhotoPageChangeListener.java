package com.mirero.uicomp.fragment.bigphoto;

import android.support.v4.view.ViewPager;

/**
 * Keeps the page hint of a BigPhoto in step with the selected page.
 */
class PhotoPageChangeListener implements ViewPager.OnPageChangeListener
{
    private final BigPhoto bigPhoto;

    PhotoPageChangeListener(BigPhoto bigPhoto)
    {
        this.bigPhoto = bigPhoto;
    }

    @Override
    public void onPageSelected(int position)
    {
        bigPhoto.updateHint();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }
}
