/*
 * Wraps Universal Image Loader display options: each Builder setter forwards to the library
 * builder method of the same name, and build() wraps the library's result. The wrapped options
 * stay package-visible in mOptions, which ImageLoader in this package hands to the library on each
 * display or load call.
 */
package com.mirero.sdk.imageloader;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

/**
 * How the {@link ImageLoader} shows one kind of image: placeholders, caching, bitmap config and
 * displayer; made with a {@link Builder}.
 */
public class DisplayImageOptions {

    final com.nostra13.universalimageloader.core.DisplayImageOptions mOptions;

    /**
     * Private, so instances come only from Builder.build().
     */
    private DisplayImageOptions(com.nostra13.universalimageloader.core.DisplayImageOptions options) {
        mOptions = options;
    }

    public static class Builder {
        private final com.nostra13.universalimageloader.core.DisplayImageOptions.Builder mBuilder =
                new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();

        public Builder displayer(BitmapDisplayer displayer) {
            mBuilder.displayer(displayer);
            return this;
        }

        /** @param imageRes shown while the image loads; 0 for none */
        public Builder showImageOnLoading(int imageRes) {
            mBuilder.showImageOnLoading(imageRes);
            return this;
        }

        /**
         * The image shown when displayImage gets a null or empty uri.
         */
        public Builder showImageForEmptyUri(int imageRes) {
            mBuilder.showImageForEmptyUri(imageRes);
            return this;
        }

        public Builder cacheInMemory(boolean cacheInMemory) {
            mBuilder.cacheInMemory(cacheInMemory);
            return this;
        }

        /**
         * Forwards to the library's cacheOnDisc, the disc cache that
         * ImageLoaderConfiguration.discCache sets up.
         */
        public Builder cacheOnDisc(boolean cacheOnDisc) {
            mBuilder.cacheOnDisc(cacheOnDisc);
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config bitmapConfig) {
            mBuilder.bitmapConfig(bitmapConfig);
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(mBuilder.build());
        }
    }
}
