/*
 * Memory cache whose eviction choice, removeNext, picks the value with the largest recorded size.
 * put records each accepted value's size in valueSizes, remove and clear keep that map in step,
 * and removeNext scans it and drops the winner. Values are held through weak references.
 */
package com.mirero.sdk.cache.mem.model;

import com.mirero.sdk.cache.mem.LimitedMemoryCache;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class LargestLimitedMemoryCache<K, V> extends LimitedMemoryCache<K, V> {

    /**
     * Keyed by value, not by cache key, so two keys holding the same value share one size entry.
     */
    private final Map<V, Integer> valueSizes = Collections.synchronizedMap(new HashMap<V, Integer>());

    /**
     * @param sizeLimit Maximum size for cache (in bytes)
     */
    public LargestLimitedMemoryCache(int sizeLimit) {
        super(sizeLimit);
    }

    @Override
    public boolean put(K key, V value) {
        if (super.put(key, value)) {
            valueSizes.put(value, getSize(value));
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void remove(K key) {
        // The value is fetched before super.remove so that its size entry can still be found.
        V value = super.get(key);
        if (value != null) {
            valueSizes.remove(value);
        }
        super.remove(key);
    }

    @Override
    public void clear() {
        valueSizes.clear();
        super.clear();
    }

    @Override
    protected V removeNext() {
        V thisValue = null;
        Integer maxSize = null;

        Set<Map.Entry<V, Integer>> entries = valueSizes.entrySet();
        // Iterating a synchronized map's entry set needs the map's own lock held by hand. On ties
        // the first entry seen wins; for example, sizes 5, 9, 9 pick the first 9 in iteration
        // order.
        synchronized (valueSizes) {
            for (Map.Entry<V, Integer> entry : entries) {
                if (thisValue == null) {
                    thisValue = entry.getKey();
                    maxSize = entry.getValue();
                } else {
                    Integer size = entry.getValue();
                    if (size > maxSize) {
                        maxSize = size;
                        thisValue = entry.getKey();
                    }
                }
            }
        }

        // With an empty map thisValue stays null, and null is returned.
        valueSizes.remove(thisValue);
        return thisValue;
    }

    @Override
    protected Reference<V> createReference(V value) {
        return new WeakReference<V>(value);
    }
}
