package com.mirero.sdk.image.loader.assist;

/**
 * Where a displayed bitmap came from.
 */
public enum LoadedFrom {
    NETWORK, DISK_CACHE, MEMORY_CACHE
}
