package com.mirero.sdk.imageloader.display;

/**
 * Shape a displayed image takes: as it is, cut to a circle, or with rounded corners.
 */
public enum DisplayShape {
    CIRCLE, ROUND, DEFAULT
}
