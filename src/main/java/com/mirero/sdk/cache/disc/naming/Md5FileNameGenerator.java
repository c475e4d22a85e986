package com.mirero.sdk.cache.disc.naming;

import com.mirero.sdk.cache.disk.naming.FileNameGenerator;

/**
 * Names a cache file after the MD5 digest of the URI, written in base 36.
 */
public class Md5FileNameGenerator extends
        com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator implements
        FileNameGenerator {
}
