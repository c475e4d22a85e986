package com.mirero.sdk.image.display;

import android.graphics.Bitmap;

import com.mirero.sdk.image.loader.assist.LoadedFrom;
import com.mirero.sdk.image.loader.imageaware.ImageAware;

/**
 * Puts a loaded bitmap into an ImageAware; the aspect-ratio flag and the load source come with
 * each call.
 */
public interface BitmapDisplayer {

    /**
     * 处理需要的 ImageAware的显示和动画
     *
     * @param bitmap Bitmap
     * @param imageAware ImageAware
     * @param loadedFrom LoadedFrom，是一个枚举对象，NETWORK，DISK_CACHE，MEMORY_CACHE
     */
    Bitmap display(Bitmap bitmap, ImageAware imageAware, boolean fixAspectRatio, LoadedFrom loadedFrom);

}
