package com.mirero.sdk.imageloader;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.mirero.sdk.imageloader.assist.FailReason;
import com.mirero.sdk.imageloader.listener.ImageLoadingListener;

/**
 * Loads images from the network, the disc cache or the memory cache, on Universal Image Loader.
 * {@link #init} must be called once before the first image is loaded.
 */
public class ImageLoader {

    private static final ImageLoader sInstance = new ImageLoader();

    private final com.nostra13.universalimageloader.core.ImageLoader mLoader =
            com.nostra13.universalimageloader.core.ImageLoader.getInstance();

    public static ImageLoader getInstance() {
        return sInstance;
    }

    private ImageLoader() {
    }

    public void init(ImageLoaderConfiguration configuration) {
        mLoader.init(configuration.mConfiguration);
    }

    /**
     * Shows the image at uri in imageView, or the options' empty-uri image when uri is null or
     * empty.
     */
    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        mLoader.displayImage(uri, imageView, options.mOptions);
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options,
            ImageLoadingListener listener) {
        mLoader.displayImage(uri, imageView, options.mOptions, new ListenerAdapter(listener));
    }

    /** Loads the image without showing it; the bitmap arrives in onLoadingComplete. */
    public void loadImage(String uri, DisplayImageOptions options, ImageLoadingListener listener) {
        mLoader.loadImage(uri, options.mOptions, new ListenerAdapter(listener));
    }

    /** Holds back new loads until {@link #resume()}; loads under way go on. */
    public void pause() {
        mLoader.pause();
    }

    public void resume() {
        mLoader.resume();
    }

    private static class ListenerAdapter implements
            com.nostra13.universalimageloader.core.assist.ImageLoadingListener {
        private final ImageLoadingListener mListener;

        ListenerAdapter(ImageLoadingListener listener) {
            mListener = listener;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            mListener.onLoadingStarted(imageUri, view);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view,
                com.nostra13.universalimageloader.core.assist.FailReason failReason) {
            mListener.onLoadingFailed(imageUri, view,
                    new FailReason(failReason.getType(), failReason.getCause()));
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            mListener.onLoadingComplete(imageUri, view, loadedImage);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            mListener.onLoadingCancelled(imageUri, view);
        }
    }
}
