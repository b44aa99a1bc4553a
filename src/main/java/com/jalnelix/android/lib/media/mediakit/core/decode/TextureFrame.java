/*
 * Pooled frame wrapping a GL 2D texture. obtain takes a frame from a static lock-free pool or
 * creates one, then attaches a texture from GlTexture.obtainTexture2D. recycle recycles the
 * texture, clears the timestamp and puts the frame back in the pool. The size getters return 0
 * while no texture is attached, as after recycle.
 */
package com.jalnelix.android.lib.media.mediakit.core.decode;

import com.jalnelix.android.lib.media.mediakit.core.opengl.GlTexture;
import com.jalnelix.android.lib.media.mediakit.util.Logger2;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class TextureFrame extends Frame {
    private static final Queue<TextureFrame> pool = new ConcurrentLinkedQueue<>();
    private static AtomicInteger createdCount = new AtomicInteger();

    private GlTexture texture;
    public long timestamp;

    private TextureFrame(){}

    public synchronized GlTexture getTexture() {
        ensureNotRecycled();
        return texture;
    }

    @Override
    public void recycle() {
        super.recycle();
        if(this.texture != null){
            this.texture.recycle();
        }
        this.texture = null;
        this.timestamp = 0;
        // A recycled frame can be handed out by the next obtain, so a reference kept past recycle
        // may point at another user's frame.
        pool.offer(this);
    }

    public static TextureFrame obtain(){
        TextureFrame frame = pool.poll();
        if(frame == null) {
            frame = new TextureFrame();
            createdCount.incrementAndGet();
            // createdCount only grows here, so once past 50, each new frame logs the total.
            if (createdCount.get() > 50) {
                Logger2.debug("VIDEO_FRAME_CACHE_COUNT:" + createdCount.get());
            }
        }
        frame.setRecycled(false);
        frame.texture = GlTexture.obtainTexture2D();
        return frame;
    }

    public int getWidth() {
        return texture != null ? texture.getWidth() : 0;
    }

    public int getHeight() {
        return texture != null ? texture.getHeight() : 0;
    }

    public float getAspectRatio() {
        return texture != null ? texture.getAspectRatio() : 0;
    }
}
