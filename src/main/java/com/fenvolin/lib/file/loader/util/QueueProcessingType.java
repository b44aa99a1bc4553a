package com.fenvolin.lib.file.loader.util;

/**
 * Order in which queued downloads run.
 */
public enum QueueProcessingType {
    FIFO, LIFO
}
