/*
 * Shape or effect options for how a loaded image is drawn.
 */
package com.mirero.sdk.image.display;

public enum DisplayShape {
    CIRCLE, ROUND, BLUR, ROUND_VIGNETTE, TOP_ROUND, DEFAULT
}
