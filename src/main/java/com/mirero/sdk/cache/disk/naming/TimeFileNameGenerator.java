/*
 * Names files by the current local time, formatted on each call, so the URI argument plays no part
 * in the name.
 */
package com.mirero.sdk.cache.disk.naming;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFileNameGenerator implements FileNameGenerator {

    private DateFormat format = new SimpleDateFormat("yyyy-MM-dd_hh:mm:ss", Locale.getDefault());

    public TimeFileNameGenerator(String pattern) {
    }

    @Override
    public String generate(String imageUri) {
        return format.format(new Date());
    }
}
