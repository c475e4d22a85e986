/*
 * Gathers display settings for ImageLoader into one Universal Image Loader options builder and
 * wraps the built options in ImageLoadOptions. Every setter writes into the same builder and
 * returns this, so calls chain, and build() takes whatever has been set up to then.
 */
package com.mirero.sdk.image.loader;

import android.graphics.Bitmap;

import com.mirero.sdk.image.display.DisplayStyle;
import com.mirero.sdk.imageloader.display.BitmapDisplayerImpl;
import com.mirero.sdk.imageloader.display.DisplayAnim;
import com.mirero.sdk.imageloader.display.DisplayShape;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageLoadOptionsBuilder {

    private final DisplayImageOptions.Builder mBuilder = new DisplayImageOptions.Builder();

    /**
     * Shows images in the style's shape and animation. The shapes DEFAULT, CIRCLE and ROUND and the
     * animations FADE_IN and NONE are drawn; the others throw IllegalArgumentException.
     */
    public ImageLoadOptionsBuilder displayStyle(DisplayStyle style) {
        // The style's shape and animation are carried across by constant name, so they must keep
        // the names used by DisplayShape and DisplayAnim; FADE_IN becomes a 400 ms fade in
        // BitmapDisplayerImpl.
        mBuilder.displayer(new BitmapDisplayerImpl(DisplayShape.valueOf(style.getShape().name()),
                DisplayAnim.valueOf(style.getAnim().name())));
        return this;
    }

    public ImageLoadOptionsBuilder loadingImage(int imageRes) {
        mBuilder.showImageOnLoading(imageRes);
        return this;
    }

    public ImageLoadOptionsBuilder failureImage(int imageRes) {
        mBuilder.showImageOnFail(imageRes);
        return this;
    }

    public ImageLoadOptionsBuilder memoryCache(boolean cacheInMemory) {
        mBuilder.cacheInMemory(cacheInMemory);
        return this;
    }

    public ImageLoadOptionsBuilder diskCache(boolean cacheOnDisk) {
        mBuilder.cacheOnDisc(cacheOnDisk);
        return this;
    }

    public ImageLoadOptionsBuilder bitmapConfig(Bitmap.Config bitmapConfig) {
        mBuilder.bitmapConfig(bitmapConfig);
        return this;
    }

    public ImageLoadOptions build() {
        // Each call builds from the builder's current state, so one builder can make several
        // option sets, each holding the settings given before that call.
        return new ImageLoadOptions(mBuilder.build());
    }
}
