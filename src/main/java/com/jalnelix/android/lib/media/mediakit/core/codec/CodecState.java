package com.jalnelix.android.lib.media.mediakit.core.codec;

/**
 * Life cycle of a BaseCodec: NEW, PREPARE (started), RUNNING (buffers moving), END (output
 * end-of-stream drained) and RELEASE.
 */
public enum CodecState {
    NEW,
    PREPARE,
    RUNNING,
    END,
    RELEASE
}
