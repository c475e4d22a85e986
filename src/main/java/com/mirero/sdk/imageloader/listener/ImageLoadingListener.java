/*
 * Callbacks for one image load, fed by ImageLoader's adapter, which forwards each library call and
 * copies a failure's type and cause into FailReason.
 */
package com.mirero.sdk.imageloader.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.mirero.sdk.imageloader.assist.FailReason;

/**
 * Hears how one image load goes.
 */
public interface ImageLoadingListener {

    void onLoadingStarted(String imageUri, View view);

    void onLoadingFailed(String imageUri, View view, FailReason failReason);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    void onLoadingCancelled(String imageUri, View view);
}
