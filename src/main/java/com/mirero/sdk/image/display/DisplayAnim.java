/*
 * Animation choices for showing a loaded image: fade, flip or none.
 */
package com.mirero.sdk.image.display;

public enum DisplayAnim {
    FADE_IN, FLIP, NONE
}
