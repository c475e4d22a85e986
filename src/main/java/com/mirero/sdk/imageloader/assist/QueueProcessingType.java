package com.mirero.sdk.imageloader.assist;

/**
 * Order in which queued image loads run: last in first out.
 */
public enum QueueProcessingType {
    LIFO
}
