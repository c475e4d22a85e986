package com.mirero.sdk.cache.mem;

import com.mirero.sdk.cache.memory.MemoryCacheAware;

/**
 * Keeps every value through the reference that createReference makes, and also holds values
 * strongly while their total getSize stays within the size limit; past it, removeNext picks the
 * values that lose their strong hold.
 */
public abstract class LimitedMemoryCache<K, V> extends
        com.nostra13.universalimageloader.cache.memory.LimitedMemoryCache<K, V> implements
        MemoryCacheAware<K, V> {

    /**
     * @param sizeLimit Maximum size for cache (in bytes)
     */
    public LimitedMemoryCache(int sizeLimit) {
        super(sizeLimit);
    }
}
