/*
 * Turns a list's scroll state into ImageLoader pause and resume calls: idle always resumes, while
 * touch scroll and fling pause only when their flag was set at construction.
 */
package com.mirero.sdk.imageloader.listener;

import android.widget.AbsListView;

import com.mirero.sdk.imageloader.ImageLoader;

/**
 * Pauses the image loader while a list scrolls or flings, and resumes it when the list stops.
 */
public class PauseOnScrollListener implements AbsListView.OnScrollListener {

    private final ImageLoader mImageLoader;
    private final boolean mPauseOnScroll;
    private final boolean mPauseOnFling;

    public PauseOnScrollListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
        mImageLoader = imageLoader;
        mPauseOnScroll = pauseOnScroll;
        mPauseOnFling = pauseOnFling;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                mImageLoader.resume();
                break;
            // With mPauseOnScroll false a touch scroll changes nothing, so a pause left by an
            // earlier fling lasts until the list goes idle.
            case SCROLL_STATE_TOUCH_SCROLL:
                if (mPauseOnScroll) {
                    mImageLoader.pause();
                }
                break;
            case SCROLL_STATE_FLING:
                if (mPauseOnFling) {
                    mImageLoader.pause();
                }
                break;
        }
    }

    /**
     * Scroll positions don't matter here; only state changes pause or resume.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
