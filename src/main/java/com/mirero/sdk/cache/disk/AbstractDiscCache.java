/*
 * Contract for a disk cache that maps string keys to files.
 */
package com.mirero.sdk.cache.disk;

import java.io.File;

public interface AbstractDiscCache {

    void put(String key, File file);

    File get(String key);

    void clear();
}
