package com.mirero.sdk.imageloader;

/**
 * Logging switch of the image loader.
 */
public final class L {

    private L() {
    }

    public static void disableLogging() {
        com.nostra13.universalimageloader.utils.L.disableLogging();
    }
}
