package com.mirero.sdk.image.loader;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * How the {@link ImageLoader} shows one kind of image; made with an
 * {@link ImageLoadOptionsBuilder}.
 */
public class ImageLoadOptions {

    final DisplayImageOptions mOptions;

    ImageLoadOptions(DisplayImageOptions options) {
        mOptions = options;
    }
}
