package com.mirero.sdk.image.loader;

import android.widget.ImageView;

/**
 * Shows images with {@link ImageLoadOptions}. It runs on the engine of
 * {@link com.mirero.sdk.imageloader.ImageLoader} and uses its configuration, so that one must be
 * initialised first.
 */
public class ImageLoader {

    private static final ImageLoader sInstance = new ImageLoader();

    public static ImageLoader getInstance() {
        return sInstance;
    }

    private ImageLoader() {
    }

    public void displayImage(String uri, ImageView imageView, ImageLoadOptions options) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(uri, imageView,
                options.mOptions);
    }
}
