package com.mirero.sdk.image.display;

/**
 * How an image is shown: its shape and its animation.
 */
public class DisplayStyle {

    private final DisplayShape mShape;
    private final DisplayAnim mAnim;

    public DisplayStyle(DisplayShape shape, DisplayAnim anim) {
        mShape = shape;
        mAnim = anim;
    }

    public DisplayShape getShape() {
        return mShape;
    }

    public DisplayAnim getAnim() {
        return mAnim;
    }
}
