package com.mirero.sdk.cache.memory.impl;

import android.graphics.Bitmap;

import com.mirero.sdk.cache.memory.MemoryCacheAware;

/**
 * Holds bitmaps by strong references up to maxSize bytes in all, evicting the least recently
 * used first.
 */
public class LruMemoryCache extends com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache
        implements MemoryCacheAware<String, Bitmap> {

    public LruMemoryCache(int maxSize) {
        super(maxSize);
    }
}
