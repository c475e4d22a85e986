package com.mirero.sdk.cache.memory;

/**
 * A memory cache that the image loader can use: put, get, remove, keys and clear.
 */
public interface MemoryCacheAware<K, V> extends com.nostra13.universalimageloader.cache.memory.MemoryCacheAware<K, V> {
}
