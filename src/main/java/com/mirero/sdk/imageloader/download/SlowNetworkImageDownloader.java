package com.mirero.sdk.imageloader.download;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

/**
 * Wraps another downloader so that network streams also survive the short reads of slow
 * networks.
 */
public class SlowNetworkImageDownloader extends
        com.nostra13.universalimageloader.core.download.SlowNetworkImageDownloader {

    public SlowNetworkImageDownloader(ImageDownloader wrappedDownloader) {
        super(wrappedDownloader);
    }
}
