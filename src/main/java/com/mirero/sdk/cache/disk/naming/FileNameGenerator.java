package com.mirero.sdk.cache.disk.naming;

/**
 * Strategy that turns a URI into a disk cache file name.
 */
public interface FileNameGenerator {

    /** Generates unique file name for image defined by URI */
    String generate(String uri);
}
