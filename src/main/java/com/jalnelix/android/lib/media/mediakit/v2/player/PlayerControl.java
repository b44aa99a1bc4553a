/*
 * Declares the control a player exposes: prepare, stop and release, along with input texture,
 * size, rotation, viewport, render target or surface, a render callback and an output object.
 */
package com.jalnelix.android.lib.media.mediakit.v2.player;

/**
 * 播放控制器
 */
public interface PlayerControl {

    void prepare();

    void setTextureId(int textureId);

    void setSize(int width, int height);

    void setRenderTarget(com.jalnelix.android.lib.media.mediakit.v2.render.RenderTarget target);

    void setSurface(Object surface);

    void setCallback(com.jalnelix.android.lib.media.mediakit.v2.gl.RenderCallback callback);

    void release();

    void setRotation(int rotation);

    void setViewport(int viewportWidth, int viewportHeight);

    void stop();

    Object getOutput();

}
