/*
 * Makes a ViewPager wrap around by wrapping the caller's adapter in LoopAdapter, which adds an
 * extra page at each end once there are two or more pages. toInner and toReal convert between
 * caller positions and the pager's own positions. The item getters and setters, and the positions
 * passed to the caller's listener, go through these conversions. When scrolling comes to rest on
 * an end page, the inner listener jumps without animation to the real page.
 */
package com.mirero.uicomp.widget.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A ViewPager that loops: with more than one page, the adapter is wrapped with a copy of the last
 * page before the first and of the first after the last, and reaching a copy jumps to the page it
 * copies. Outside, positions, the adapter and the page change listener all see the real pages.
 */
public class LoopViewPager extends ViewPager
{
    private LoopAdapter mLoopAdapter;
    private OnPageChangeListener mOuterListener;

    public LoopViewPager(Context context)
    {
        this(context, null);
    }

    public LoopViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        super.setOnPageChangeListener(mInnerListener);
    }

    @Override
    public void setAdapter(PagerAdapter adapter)
    {
        mLoopAdapter = adapter == null ? null : new LoopAdapter(adapter);
        super.setAdapter(mLoopAdapter);
        // Real page 0 is inner position 1 when looping. A null adapter, or one with fewer than two
        // pages, keeps positions as they are.
        super.setCurrentItem(toInner(0), false);
    }

    @Override
    public PagerAdapter getAdapter()
    {
        return mLoopAdapter == null ? null : mLoopAdapter.mAdapter;
    }

    public void notifyDataSetChanged()
    {
        if (mLoopAdapter != null)
        {
            // The wrapper is the adapter the pager observes, so it is notified; getItemPosition
            // then makes every page rebuild.
            mLoopAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getCurrentItem()
    {
        return toReal(super.getCurrentItem());
    }

    @Override
    public void setCurrentItem(int item)
    {
        setCurrentItem(item, true);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll)
    {
        super.setCurrentItem(toInner(item), smoothScroll);
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener)
    {
        // The listener is only stored: the inner listener stays registered with ViewPager and
        // forwards calls with real positions.
        mOuterListener = listener;
    }

    private boolean isLooping()
    {
        return mLoopAdapter != null && mLoopAdapter.mAdapter.getCount() > 1;
    }

    private int toInner(int real)
    {
        return isLooping() ? real + 1 : real;
    }

    private int toReal(int inner)
    {
        if (!isLooping())
        {
            return inner;
        }
        int count = mLoopAdapter.mAdapter.getCount();
        // With 3 real pages, inner 0 (the copy of the last page) gives ((-1 % 3) + 3) % 3 = 2,
        // inner 4 gives 0 and inner 2 gives 1. Adding count keeps the Java remainder from being
        // negative.
        return ((inner - 1) % count + count) % count;
    }

    private final OnPageChangeListener mInnerListener = new OnPageChangeListener()
    {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
            if (mOuterListener != null)
            {
                mOuterListener.onPageScrolled(toReal(position), positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position)
        {
            if (mOuterListener != null)
            {
                mOuterListener.onPageSelected(toReal(position));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state)
        {
            // The jump waits until scrolling is idle, so swapping a copy for its original is not
            // animated.
            if (state == SCROLL_STATE_IDLE && isLooping())
            {
                int inner = LoopViewPager.super.getCurrentItem();
                if (inner == 0 || inner == mLoopAdapter.getCount() - 1)
                {
                    // With 3 pages, inner 0 jumps to 3 and inner 4 jumps to 1. ViewPager reports
                    // the jump through onPageSelected, so the caller's listener gets the same real
                    // position again.
                    LoopViewPager.super.setCurrentItem(toInner(toReal(inner)), false);
                }
            }
            if (mOuterListener != null)
            {
                mOuterListener.onPageScrollStateChanged(state);
            }
        }
    };

    private class LoopAdapter extends PagerAdapter
    {
        final PagerAdapter mAdapter;

        LoopAdapter(PagerAdapter adapter)
        {
            mAdapter = adapter;
        }

        @Override
        public int getCount()
        {
            int count = mAdapter.getCount();
            // Zero or one page passes through unwrapped, which matches isLooping, so toReal leaves
            // positions as they are in that case.
            return count > 1 ? count + 2 : count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // An end page and its original map to the same real position, so the wrapped adapter
            // can be asked to instantiate that position twice.
            return mAdapter.instantiateItem(container, toReal(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            mAdapter.destroyItem(container, toReal(position), object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return mAdapter.isViewFromObject(view, object);
        }

        @Override
        public void startUpdate(ViewGroup container)
        {
            mAdapter.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container)
        {
            mAdapter.finishUpdate(container);
        }

        @Override
        public int getItemPosition(Object object)
        {
            // Pages are rebuilt on every change, so a new cursor never leaves stale pages.
            return POSITION_NONE;
        }
    }
}
