/*
 * Names a cache file by the decimal form of the URI's hash code.
 */
package com.mirero.sdk.cache.disk.naming;

public class HashCodeFileNameGenerator implements FileNameGenerator {
    @Override
    public String generate(String imageUri) {
        return String.valueOf(imageUri.hashCode());
    }
}
