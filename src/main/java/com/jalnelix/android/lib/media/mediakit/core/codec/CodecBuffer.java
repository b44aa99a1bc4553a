/*
 * Carries a codec buffer index, its ByteBuffer and a BufferInfo through a static thread-safe pool
 * shared by all instances. obtain() reuses a pooled object or creates one. recycle() clears the
 * fields and offers the object back, so a holder must drop its reference after recycling, since
 * the next obtain() may hand the same object out.
 */
package com.jalnelix.android.lib.media.mediakit.core.codec;

import android.media.MediaCodec;

import java.nio.ByteBuffer;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A codec buffer index with its ByteBuffer and BufferInfo, pooled.
 */
public class CodecBuffer {
    private static final Queue<CodecBuffer> POOL = new ConcurrentLinkedQueue<>();

    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private ByteBuffer buffer;
    /**
     * -1 means no codec buffer index is held.
     */
    private int index = -1;

    private CodecBuffer() {
    }

    public static CodecBuffer obtain() {
        CodecBuffer codecBuffer = POOL.poll();
        return codecBuffer == null ? new CodecBuffer() : codecBuffer;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    public void setBuffer(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    public MediaCodec.BufferInfo getInfo() {
        return info;
    }

    public void recycle() {
        buffer = null;
        index = -1;
        info.set(0, 0, 0, 0);
        // The pool has no size bound; each recycle adds one entry.
        POOL.offer(this);
    }
}
