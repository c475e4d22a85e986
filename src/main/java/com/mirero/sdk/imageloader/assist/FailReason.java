package com.mirero.sdk.imageloader.assist;

/**
 * Why an image failed to load: its {@link #getType() type} and the {@link #getCause() cause}.
 */
public class FailReason extends com.nostra13.universalimageloader.core.assist.FailReason {

    public FailReason(FailType type, Throwable cause) {
        super(type, cause);
    }
}
