/*
 * Renders one output surface with OpenGL: GlSurface owns the output and GL setup, and a GlRenderer
 * draws the current input texture onto it. prepare() runs GL init on the calling thread and binds
 * to that thread, keeping its id and a Handler on its Looper. After that, release() draws a frame
 * and stop() frees GL resources, both running on the bound thread: inline when called there,
 * otherwise posted to the handler. The pending flag remembers a failed init so the same surface
 * and callback are not retried.
 */
package com.jalnelix.android.lib.media.mediakit.v2.player;

import android.os.Handler;
import android.os.Looper;

import com.jalnelix.android.lib.media.mediakit.v2.gl.GlSurface;
import com.jalnelix.android.lib.media.mediakit.v2.gl.RenderCallback;
import com.jalnelix.android.lib.media.mediakit.v2.render.RenderTarget;

import java.util.Objects;

class SurfaceRenderer implements PlayerControl {
    /**
     * Surface or SurfaceTexture handed unchanged to GlSurface as its output.
     */
    private volatile Object target;
    private Handler handler;
    private volatile long renderThreadId;
    private GlSurface surfaceHelper;
    private volatile RenderCallback callback;
    /**
     * True after a failed init; prepare() then returns early until setSurface or setCallback gets
     * a different value.
     */
    private boolean pending;
    // 入参是纹理ID
    private GlRenderer frameBuffer;
    volatile private boolean stopped = false;

    public SurfaceRenderer() {
        pending = false;
        frameBuffer = new GlRenderer();
        surfaceHelper = new GlSurface();
        surfaceHelper.setRenderer(frameBuffer);
    }

    @Override
    public void prepare() {
        synchronized (this) {
            // Already bound to a thread, or failed with unchanged inputs: nothing to do.
            if (renderThreadId > 0 || pending) return;

            // target作为surface或者surfaceTexture
            surfaceHelper.setOutputSurface(target);
            surfaceHelper.setCallback(callback);
            if (surfaceHelper.init()) {
                renderThreadId = Thread.currentThread().getId();

                Looper looper = Looper.myLooper();
                // With no Looper on this thread the handler is not replaced, so calls from other
                // threads can only run here if an older handler exists.
                if (looper != null)
                    handler = new Handler(looper);
                stopped = false;
                pending = false;
            } else {
                pending = true;
            }
        }
    }

    @Override
    public void setCallback(RenderCallback callback) {
        if (!Objects.equals(callback, this.callback)) {
            pending = false;
        }
        this.callback = callback;
    }

    @Override
    public void setSurface(Object surface) {
        if (!Objects.equals(surface, this.target)) {
            pending = false;
        }
        this.target = surface;
    }

    @Override
    public void setRenderTarget(RenderTarget target) {
        setSurface(target);
    }

    @Override
    public void release() {
        // Draws a frame rather than freeing anything; skipped before prepare() or after stop().
        postToRenderThread(this::renderFrame);
    }

    private void renderFrame() {
        // Resets the output size to the surface size before every draw, so values from setViewport
        // only last until the next frame.
        frameBuffer.setOutputSize(surfaceHelper.getWidth(), surfaceHelper.getHeight());
        surfaceHelper.draw();
    }

    @Override
    public void stop() {
        synchronized (this) {
            // Never bound to a thread, so there is nothing to free; only mark stopped.
            if (renderThreadId <= 0) {
                stopped = true;
                return;
            }
        }

        // State is reset only if the release ran inline or was queued. A later prepare() can then
        // init again, because pending is still false.
        if (postToRenderThread(this::releaseResources)) {
            stopped = true;
            renderThreadId = 0;
        }
    }

    private void releaseResources() {
        surfaceHelper.release();
    }

    @Override
    public Object getOutput() {
        return target;
    }

    @Override
    public void setTextureId(int textureId) {
        frameBuffer.setTextureId(textureId);
    }

    @Override
    public void setSize(int w, int h) {
        frameBuffer.setInputSize(w, h);
    }

    @Override
    public void setViewport(int x, int y) {
        frameBuffer.setOutputSize(x, y);
    }

    @Override
    public void setRotation(int rotation) {
        frameBuffer.setRotation(rotation);
    }

    private synchronized boolean isRenderThread() {
        return Thread.currentThread().getId() == renderThreadId;
    }

    private boolean postToRenderThread(Runnable task) {
        if (task == null) {
            return false;
        }

        synchronized (this) {
            // Tasks are dropped, returning false, before prepare() succeeds or after stop().
            if (stopped || renderThreadId <= 0) return false;
        }

        // GL calls must happen on the thread that ran init.
        if (isRenderThread()) {
            task.run();
            return true;
        }

        synchronized (this) {
            if (handler != null) {
                // Handler.post returns false if the looper is exiting.
                return handler.post(task);
            }
        }

        return false;
    }
}
