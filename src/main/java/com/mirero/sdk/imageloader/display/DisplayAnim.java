package com.mirero.sdk.imageloader.display;

/**
 * Animation for showing an image; NONE selects no animation.
 */
public enum DisplayAnim {
    FADE_IN, NONE
}
