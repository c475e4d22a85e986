package com.mirero.sdk.cache.memory.impl;

import android.graphics.Bitmap;

import com.mirero.sdk.cache.memory.MemoryCacheAware;

/**
 * Holds bitmaps by strong references up to sizeLimit bytes, evicting the least recently used
 * first; evicted bitmaps stay reachable through weak references until collected.
 */
public class LRULimitedMemoryCache extends
        com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache implements
        MemoryCacheAware<String, Bitmap> {

    public LRULimitedMemoryCache(int sizeLimit) {
        super(sizeLimit);
    }
}
