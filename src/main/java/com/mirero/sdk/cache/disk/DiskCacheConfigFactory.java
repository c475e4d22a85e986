/*
 * Supplies the default disk-cache file-name generator, naming each file after its URI's hash code.
 */
package com.mirero.sdk.cache.disk;

import com.mirero.sdk.cache.disk.naming.FileNameGenerator;
import com.mirero.sdk.cache.disk.naming.HashCodeFileNameGenerator;

public class DiskCacheConfigFactory {

    public static FileNameGenerator createFileNameGenerator() {
        return new HashCodeFileNameGenerator();
    }

}
