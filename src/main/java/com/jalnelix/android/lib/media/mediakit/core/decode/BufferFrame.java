/*
 * Pooled frame that holds a copy of one codec buffer and its BufferInfo. obtain reuses a frame
 * from a static lock-free pool or creates one, then attaches a direct buffer of at least size
 * bytes from ByteBufferPool. copyFrom copies a sample's bytes, timing and flags into the frame.
 * recycle returns the buffer to ByteBufferPool, zeroes the info and puts the frame back in the
 * pool.
 */
package com.jalnelix.android.lib.media.mediakit.core.decode;

import android.media.MediaCodec;

import com.jalnelix.android.lib.media.mediakit.util.Logger2;

import java.nio.ByteBuffer;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class BufferFrame extends Frame {
    private static final Queue<BufferFrame> pool = new ConcurrentLinkedQueue<>();
    private static AtomicInteger createdCount = new AtomicInteger();

    private ByteBuffer buffer;
    private MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private int bufferIndex;

    private BufferFrame() {}

    //将数据复制到本帧的buffer
    public void copyFrom(ByteBuffer another, MediaCodec.BufferInfo anotherInfo) {
        // The source window is set to [offset, offset+size); for example, offset 16 and size 100
        // select bytes 16..115.
        another.position(anotherInfo.offset);
        another.limit(anotherInfo.size + anotherInfo.offset);
        // The mark lets reset restore the source's position after put advances it, so the caller's
        // buffer is left as if unread.
        another.mark();
        // The copy lands at info.offset, which is 0 on a fresh or recycled frame, so the 100 bytes
        // in the example fill 0..99.
        this.buffer.position(info.offset);
        this.buffer.limit(anotherInfo.size + info.offset);
        this.buffer.put(another);
        // Rewinding to info.offset lets readers see the copied bytes from their start.
        this.buffer.position(info.offset);
        another.reset();
        info.presentationTimeUs = anotherInfo.presentationTimeUs;
        info.size = anotherInfo.size;
        info.flags = anotherInfo.flags;
        setTimestamp(anotherInfo.presentationTimeUs);
    }

    public MediaCodec.BufferInfo getInfo() {
        return info;
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    public static BufferFrame obtain(int size){
        BufferFrame frame = pool.poll();
        if(frame == null) {
            frame = new BufferFrame();
            createdCount.incrementAndGet();
            // createdCount is never decremented here, so once it passes 50, every newly created
            // frame logs the running total.
            if (createdCount.get() > 50) {
                Logger2.debug("OUTPUT_FRAME_CACHE_COUNT:" + createdCount.get());
            }
        }
        frame.setRecycled(false);
        frame.buffer = ByteBufferPool.obtainDirect(size);
        // info.size holds the requested size until copyFrom overwrites it with the real sample
        // size.
        frame.info.size = size;
        return frame;
    }

    public int getBufferIndex() {
        return bufferIndex;
    }

    public void setBufferIndex(int bufferIndex) {
        this.bufferIndex = bufferIndex;
    }

    @Override
    void recycle() {
        super.recycle();
        ByteBufferPool.recycle(buffer);
        this.buffer = null;
        this.info.presentationTimeUs = 0;
        this.info.size = 0;
        this.info.flags = 0;
        this.info.offset = 0;
        this.bufferIndex = 0;
        pool.offer(this);
    }
}
