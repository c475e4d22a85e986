/*
 * Builds the loader configuration that ImageLoader.init hands to Universal Image Loader, so one
 * must be built and passed to init before the first image loads. Builder wraps a library builder
 * made from the Context; most setters forward unchanged, discCache adapts the SDK's
 * AbstractDiscCache to the library's DiscCacheAware, and tasksProcessingOrder converts the queue
 * enum by name. build() wraps the library configuration in mConfiguration, which is
 * package-visible so that ImageLoader can read it.
 */
package com.mirero.sdk.imageloader;

import android.content.Context;
import android.graphics.Bitmap;

import com.mirero.sdk.cache.disk.AbstractDiscCache;
import com.mirero.sdk.cache.memory.MemoryCacheAware;
import com.mirero.sdk.imageloader.assist.QueueProcessingType;
import com.nostra13.universalimageloader.cache.disc.DiscCacheAware;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;

/**
 * Threads, caches and downloader of the {@link ImageLoader}; made with a {@link Builder}.
 */
public class ImageLoaderConfiguration {

    final com.nostra13.universalimageloader.core.ImageLoaderConfiguration mConfiguration;

    /**
     * Private, so a configuration comes only from Builder.build().
     */
    private ImageLoaderConfiguration(
            com.nostra13.universalimageloader.core.ImageLoaderConfiguration configuration) {
        mConfiguration = configuration;
    }

    public static class Builder {
        private final com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder mBuilder;

        public Builder(Context context) {
            mBuilder = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(
                    context);
        }

        public Builder threadPriority(int threadPriority) {
            mBuilder.threadPriority(threadPriority);
            return this;
        }

        public Builder memoryCache(MemoryCacheAware<String, Bitmap> memoryCache) {
            mBuilder.memoryCache(memoryCache);
            return this;
        }

        /** Keeps one size of each image in the memory cache, dropping the others. */
        public Builder denyCacheImageMultipleSizesInMemory() {
            mBuilder.denyCacheImageMultipleSizesInMemory();
            return this;
        }

        /**
         * Each put, get and clear the loader makes goes straight to discCache, which the adapter
         * keeps for as long as the configuration lives; a null discCache fails only when the
         * loader first uses the cache.
         */
        public Builder discCache(final AbstractDiscCache discCache) {
            mBuilder.discCache(new DiscCacheAware() {
                @Override
                public void put(String key, File file) {
                    discCache.put(key, file);
                }

                @Override
                public File get(String key) {
                    return discCache.get(key);
                }

                @Override
                public void clear() {
                    discCache.clear();
                }
            });
            return this;
        }

        public Builder imageDownloader(ImageDownloader imageDownloader) {
            mBuilder.imageDownloader(imageDownloader);
            return this;
        }

        /**
         * Converts by constant name, so LIFO becomes the library's LIFO; a null argument throws
         * NullPointerException from name().
         */
        public Builder tasksProcessingOrder(QueueProcessingType tasksProcessingType) {
            mBuilder.tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType
                    .valueOf(tasksProcessingType.name()));
            return this;
        }

        public ImageLoaderConfiguration build() {
            return new ImageLoaderConfiguration(mBuilder.build());
        }
    }
}
