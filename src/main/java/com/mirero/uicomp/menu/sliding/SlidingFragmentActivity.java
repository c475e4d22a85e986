package com.mirero.uicomp.menu.sliding;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

/**
 * A FragmentActivity whose content view sits in a SlidingMenu, with the behind view as its left
 * menu. The sliding menu becomes the window content with the first setContentView.
 */
public class SlidingFragmentActivity extends FragmentActivity
{
    private SlidingMenu mSlidingMenu;
    private boolean mContentSet;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mSlidingMenu = new SlidingMenu(this);
    }

    @Override
    public void setContentView(int layoutResID)
    {
        setContentView(getLayoutInflater().inflate(layoutResID, mSlidingMenu, false));
    }

    @Override
    public void setContentView(View view)
    {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        view.setLayoutParams(params);
        mSlidingMenu.setContent(view);
        if (!mContentSet)
        {
            mContentSet = true;
            super.setContentView(mSlidingMenu);
        }
    }

    /**
     * support-v4 19 hands a result to the fragment that has the asker's index in this activity's
     * own manager, which for a nested fragment is another one. A nested fragment therefore asks in
     * the name of its top-level fragment; a FragmentGroup hands the result on to its children.
     */
    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode)
    {
        Fragment top = fragment;
        while (top.getParentFragment() != null)
        {
            top = top.getParentFragment();
        }
        super.startActivityFromFragment(top, intent, requestCode);
    }

    public void setBehindContentView(int layoutResID)
    {
        mSlidingMenu.setMenu(layoutResID);
    }

    public SlidingMenu getSlidingMenu()
    {
        return mSlidingMenu;
    }

    public void showContent()
    {
        mSlidingMenu.showContent();
    }

    public void showMenu()
    {
        mSlidingMenu.showMenu();
    }

    public void showSecondaryMenu()
    {
        mSlidingMenu.showSecondaryMenu();
    }
}
