package com.mirero.sdk.image.loader.imageaware;

/**
 * A view, or a stand-in for one, that a loaded image is shown in: its size, scale type, wrapped
 * view and image setters.
 */
public interface ImageAware extends com.nostra13.universalimageloader.core.imageaware.ImageAware {
}
