package com.mirero.sdk.cache.disc.impl;

import com.mirero.sdk.cache.disk.AbstractDiscCache;
import com.mirero.sdk.cache.disk.naming.FileNameGenerator;

import java.io.File;

/**
 * A file cache in one directory. When the files' total size passes maxCacheSize, the least
 * recently used files are deleted.
 */
public class TotalSizeLimitedDiscCache extends
        com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache implements
        AbstractDiscCache {

    public TotalSizeLimitedDiscCache(File cacheDir, final FileNameGenerator fileNameGenerator,
            int maxCacheSize) {
        super(cacheDir, new com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator() {
            @Override
            public String generate(String imageUri) {
                return fileNameGenerator.generate(imageUri);
            }
        }, maxCacheSize);
    }
}
