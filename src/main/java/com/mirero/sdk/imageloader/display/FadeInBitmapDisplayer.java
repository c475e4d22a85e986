package com.mirero.sdk.imageloader.display;

import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;

/**
 * Fade-in for {@link BitmapDisplayerImpl}: images from the network or the disc cache fade in over
 * the given time; images from the memory cache appear at once.
 */
public class FadeInBitmapDisplayer {

    private final int mDurationMillis;

    public FadeInBitmapDisplayer(int durationMillis) {
        mDurationMillis = durationMillis;
    }

    void animate(View view, LoadedFrom loadedFrom) {
        if (view instanceof ImageView && loadedFrom != LoadedFrom.MEMORY_CACHE) {
            com.mirero.sdk.image.display.FadeInBitmapDisplayer.animate((ImageView) view, mDurationMillis);
        }
    }
}
