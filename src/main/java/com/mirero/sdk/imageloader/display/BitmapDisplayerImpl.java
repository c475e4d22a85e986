/*
 * Library display hook that puts each loaded bitmap into its target in a fixed shape and then, if
 * a fade was given, animates the wrapped view. Shape and fade are fixed at construction; only the
 * ROUND corner radius can change later.
 */
package com.mirero.sdk.imageloader.display;

import android.graphics.Bitmap;

import com.mirero.sdk.image.display.RoundedDrawable;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Shows a loaded bitmap in the given {@link DisplayShape}, then runs the fade-in, if any.
 */
public class BitmapDisplayerImpl implements BitmapDisplayer {

    private static final int FADE_IN_MILLIS = 400;

    private final DisplayShape mShape;
    private final FadeInBitmapDisplayer mFadeIn;
    /**
     * Starts at 0, so ROUND without setRoundPixels draws with radius 0.
     */
    private int mRoundPixels;

    public BitmapDisplayerImpl(DisplayShape shape, DisplayAnim anim) {
        // NONE gives a null fade, which display() skips.
        this(shape, anim == DisplayAnim.FADE_IN ? new FadeInBitmapDisplayer(FADE_IN_MILLIS) : null);
    }

    public BitmapDisplayerImpl(DisplayShape shape, FadeInBitmapDisplayer fadeIn) {
        mShape = shape;
        mFadeIn = fadeIn;
    }

    /** Sets the corner radius, in pixels, of the ROUND shape. */
    public void setRoundPixels(int roundPixels) {
        mRoundPixels = roundPixels;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // DEFAULT, and any shape without a case, sets the bitmap unchanged.
        switch (mShape) {
            case CIRCLE:
                // Makes a new square bitmap from the shorter side on every display; a 200x300
                // bitmap gives 200x200.
                imageAware.setImageBitmap(CircleBitmapDisplayer.getCircleBitmap(bitmap));
                break;
            case ROUND:
                imageAware.setImageDrawable(new RoundedDrawable(bitmap, mRoundPixels, 0));
                break;
            default:
                imageAware.setImageBitmap(bitmap);
                break;
        }
        if (mFadeIn != null) {
            mFadeIn.animate(imageAware.getWrappedView(), loadedFrom);
        }
    }
}
