package com.jalnelix.android.lib.media.mediakit.core.decode;

/**
 * Base of the pooled frames. A recycled frame is back in its pool and must not be used; release()
 * recycles it once.
 */
public abstract class Frame {
    private volatile boolean recycled;
    /**
     * Presentation time of the frame: milliseconds for rendered frames, microseconds for encoded
     * buffers.
     */
    private long timestamp;
    /**
     * Position of the frame in its source, in milliseconds.
     */
    private int index;
    /**
     * 1 video, 2 audio.
     */
    private int type;

    void setRecycled(boolean recycled) {
        this.recycled = recycled;
    }

    public boolean isRecycled() {
        return recycled;
    }

    void ensureNotRecycled() {
        if (recycled) {
            throw new IllegalStateException("frame is recycled");
        }
    }

    /**
     * Returns the frame to its pool; subclasses give back what they hold first.
     */
    void recycle() {
        recycled = true;
    }

    public void release() {
        if (!recycled) {
            recycle();
        }
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getTrackType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
