package com.mirero.sdk.imageloader.assist;

/**
 * Order in which queued image loads run: first in first out, or last in first out.
 */
public enum QueueProcessingType {
    FIFO, LIFO
}
