/*
 * Static pool of ByteBuffers kept in two lists, heap and direct, each sorted by ascending
 * capacity. The obtain methods take the first buffer whose capacity is at least size, which is the
 * smallest fit, remove it and limit it to size. Otherwise they allocate a new buffer. recycle adds
 * a buffer back, re-sorts the list, clears the buffer and zero-fills it. Every method is
 * synchronized on the class because the lists and the zero source are shared.
 */
package com.jalnelix.android.lib.media.mediakit.core.decode;

import com.jalnelix.android.lib.media.mediakit.util.Logger2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

//缓存，避免频繁创建byteBuffer
public class ByteBufferPool {
    private static ByteBuffer emptyBuffer = ByteBuffer.allocateDirect(0).order(ByteOrder.nativeOrder());
    /**
     * Ascending order makes the first fit the smallest fit; for example, with capacities 64, 256
     * and 1024, a request for 200 gets the 256 buffer with limit 200.
     */
    private static Comparator<ByteBuffer> sorter = (b1, b2) -> b1.capacity() - b2.capacity();
    private static List<ByteBuffer> heapBuffers = new ArrayList<>();
    private static List<ByteBuffer> directBuffers = new ArrayList<>();
    /**
     * These counters track new allocations, not buffers currently pooled; clearAll resets them.
     */
    private static AtomicInteger heapCount = new AtomicInteger();
    private static AtomicInteger directCount = new AtomicInteger();

    //获取一块从pool中获得的byteBuffer，capacity不小于size
    public static synchronized ByteBuffer obtainHeap(int size) {
        ByteBuffer buffer = null;
        for (ByteBuffer b : heapBuffers) {
            if (b.capacity() >= size) {
                buffer = b;
                break;
            }
        }
        if (buffer == null) {
            heapCount.incrementAndGet();
            if (heapCount.get() > 50) {
                Logger2.debug("HEAP_BUFFER_CACHE_COUNT:" + heapCount.get());
            }
            buffer = ByteBuffer.allocate(size);
        } else {
            heapBuffers.remove(buffer);
            // Pooled buffers were cleared and rewound on recycle, so the returned window is [0,
            // size).
            buffer.limit(size);
        }
        return buffer;
    }

    public static synchronized ByteBuffer obtainDirect(int size) {
        ByteBuffer buffer = null;
        for (ByteBuffer b : directBuffers) {
            if (b.capacity() >= size) {
                buffer = b;
                break;
            }
        }
        if (buffer == null) {
            directCount.incrementAndGet();
            if (directCount.get() > 50) {
                Logger2.debug("DIRECT_BUFFER_CACHE_COUNT:" + directCount.get());
            }
            // Direct buffers get native byte order. Heap buffers keep ByteBuffer's default
            // big-endian order.
            buffer = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
        } else {
            directBuffers.remove(buffer);
            buffer.limit(size);
        }
        return buffer;
    }

    public static synchronized void recycle(ByteBuffer byteBuffer) {
        if (byteBuffer == null) return;
        if (byteBuffer.isDirect()) {
            directBuffers.add(byteBuffer);
            Collections.sort(directBuffers, sorter);
        } else {
            heapBuffers.add(byteBuffer);
            Collections.sort(heapBuffers, sorter);
        }

        // clear sets position 0 and limit to capacity, so the zero fill below covers the whole
        // buffer.
        byteBuffer.clear();
        clearBuffer(byteBuffer);
    }

    public static synchronized void clearBuffer(ByteBuffer buffer) {
        if (buffer == null) return;

        // emptyBuffer is a zero-filled direct buffer used as the copy source. It grows to twice
        // the needed size; for example, remaining 1000 with capacity 0 allocates 2000.
        if (emptyBuffer.capacity() < buffer.remaining()) {
            emptyBuffer = ByteBuffer.allocateDirect(buffer.remaining() * 2);
        }

        emptyBuffer.position(0);
        // Limiting the source to remaining makes put copy exactly that many zeros. The mark and
        // reset restore the target's position afterward.
        emptyBuffer.limit(buffer.remaining());
        buffer.mark();
        buffer.put(emptyBuffer);
        buffer.reset();
    }

    /**
     * Drops pooled buffers and resets the counters. Buffers already handed out are not affected
     * and join the new pool when recycled.
     */
    public static synchronized void clearAll() {
        heapBuffers.clear();
        directBuffers.clear();

        heapCount.set(0);
        directCount.set(0);
        emptyBuffer = ByteBuffer.allocateDirect(0).order(ByteOrder.nativeOrder());
    }
}
