/*
 * A pooled PCM frame that exposes a window (offset, size) into a direct ByteBuffer taken from
 * ByteBufferPool. obtain and obtainSized reuse a frame from a static concurrent free list or
 * create a new one, and recycle gives the buffer back and returns the frame to that list. The
 * write methods fill the buffer from an array or from another ByteBuffer, then reset position and
 * limit to the frame's window, so readers see offset to offset plus size.
 */
package com.jalnelix.android.lib.media.mediakit.core.decode;

import com.jalnelix.android.lib.media.mediakit.util.Logger2;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class AudioFrame extends Frame {
    private static final Queue<AudioFrame> FREE_POOL = new ConcurrentLinkedQueue<>();
    /**
     * Counts every frame ever created, not frames in use; once past 50, each new creation is
     * logged.
     */
    private static AtomicInteger CREATED_COUNT = new AtomicInteger();
    private ByteBuffer buffer;
    private int size;
    private int offset;
    private int flags;

    private AudioFrame() {
    }

    public synchronized int getSize() {
        return size;
    }

    public synchronized int getFlags() {
        return flags;
    }

    public synchronized int getOffset() {
        return offset;
    }

    public synchronized ByteBuffer getBuffer() {
        return buffer;
    }

    public void setOffset(int offset) {
        ensureNotRecycled();
        this.offset = offset;
    }

    public void setSize(int size) {
        ensureNotRecycled();
        this.size = size;
    }

    /**
     * Passes the frame's window to ByteBufferPool.clearBuffer, then sets the window again because
     * that call may move position and limit; the mixer and resampler call this when they have no
     * samples to write.
     */
    public synchronized void prepareRead() {
        ensureNotRecycled();
        ((Buffer) buffer).position(offset);
        ((Buffer) buffer).limit(offset + size);
        ByteBufferPool.clearBuffer(buffer);
        ((Buffer) buffer).position(offset);
        ((Buffer) buffer).limit(offset + size);
    }

    /**
     * Writes size bytes starting at offset, but the limit is restored from the frame's own size
     * field, so the readable window is set by setSize and not by this call's count.
     */
    public synchronized void writeBytes(byte[] bytes, int bsOffset, int size) {
        ensureNotRecycled();
        ((Buffer) buffer).position(offset);
        ((Buffer) buffer).limit(offset + size);
        buffer.put(bytes, bsOffset, size);
        ((Buffer) buffer).position(offset);
        ((Buffer) buffer).limit(offset + this.size);
    }

    /**
     * The source's position is left at its limit after the put, while this frame's window is
     * reset.
     */
    public synchronized void writeBuffer(ByteBuffer byteBuffer, int originOffset, int originLength) {
        ensureNotRecycled();
        // prepare byteBuffer to transfer
        ((Buffer) byteBuffer).position(originOffset);
        ((Buffer) byteBuffer).limit(originOffset + originLength);
        // prepare buffer to receive
        ((Buffer) buffer).position(offset);
        ((Buffer) buffer).limit(offset + originLength);
        buffer.put(byteBuffer);
        ((Buffer) buffer).position(offset);
        ((Buffer) buffer).limit(offset + size);
    }

    /**
     * Obtains a frame with the default 10 KiB buffer.
     * @return AudioFrame
     */
    public static AudioFrame obtain() {
        return obtainSized(10 * 1024);
    }

    public static AudioFrame obtainSized(int size) {
        AudioFrame audioMsg = FREE_POOL.poll();
        if (audioMsg == null) {
            audioMsg = new AudioFrame();
            CREATED_COUNT.incrementAndGet();
            if (CREATED_COUNT.get() > 50) {
                Logger2.debug("AUDIO_FRAME_CACHE_COUNT:" + CREATED_COUNT.get());
            }
        }
        audioMsg.setRecycled(false);
        // Every obtain takes a fresh buffer of the requested size, since recycle gave the old one
        // back; that size also becomes the frame's initial window length.
        audioMsg.buffer = ByteBufferPool.obtainDirect(size);
        audioMsg.setSize(size);
        return audioMsg;
    }

    public synchronized void setFlags(int flags) {
        ensureNotRecycled();
        this.flags = flags;
    }

    @Override
    protected void recycle() {
        super.recycle();
        ByteBufferPool.recycle(buffer);
        buffer = null;
        offset = 0;
        size = 0;
        flags = 0;
        // The frame is offered back to the pool only after its fields are reset, so a later obtain
        // sees offset and flags at 0.
        FREE_POOL.offer(this);
    }

}
