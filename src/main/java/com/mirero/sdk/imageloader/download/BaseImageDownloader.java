package com.mirero.sdk.imageloader.download;

import android.content.Context;

/**
 * Gets image streams for http(s), file, content, assets and drawable URIs.
 */
public class BaseImageDownloader extends com.nostra13.universalimageloader.core.download.BaseImageDownloader {

    public BaseImageDownloader(Context context) {
        super(context);
    }
}
