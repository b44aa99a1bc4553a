/*
 * Plays video on a TextureView. Once a player factory is set, each time the surface becomes
 * available the factory creates a render bound to that surface, and the render gets the view size
 * as its frame size. Later size changes are passed to the live render. When the surface is
 * destroyed, the render is released and dropped.
 */
package com.jalnelix.android.lib.media.mediakit;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;

import com.jalnelix.android.lib.media.mediakit.gpuimage.GpuFrameSize;
import com.jalnelix.android.lib.media.mediakit.view.TextureViewPlus;

public class WDMediaPlayView extends TextureViewPlus {

    private MediaPlayerFactory mediaPlayer;

    private MediaRender mediaRender;

    public WDMediaPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WDMediaPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Null is ignored, so a factory can be replaced but never cleared. It must be set before the
     * surface becomes available, or no render is created for that surface.
     */
    public void setMediaPlayer(MediaPlayerFactory mediaPlayer) {
        if(mediaPlayer != null && this.mediaPlayer != mediaPlayer){
            this.mediaPlayer = mediaPlayer;
        }
    }

    @Override
    protected void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        super.onSurfaceTextureAvailable(surface, width, height);
        if(this.mediaPlayer != null){
            this.mediaRender = this.mediaPlayer.createRender(surface);
            GpuFrameSize frameSize = new GpuFrameSize(width,height);
            this.mediaRender.setFrameSize(frameSize);
        }
    }

    @Override
    protected void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        super.onSurfaceTextureSizeChanged(surface, width, height);
        if(this.mediaRender != null){
            GpuFrameSize frameSize = new GpuFrameSize(width,height);
            this.mediaRender.setFrameSize(frameSize);
        }
    }

    @Override
    protected void onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (this.mediaRender != null){
            this.mediaRender.release();
            this.mediaRender = null;
        }
    }
}
