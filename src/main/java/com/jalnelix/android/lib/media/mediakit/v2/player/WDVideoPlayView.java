/*
 * Attaches a video player's render to this TextureView's surface and keeps its size in step with
 * the view. A render is created when the surface appears and is sized by a posted call. It is
 * resized on each surface size change, and it is handed back to the player through releaseRender
 * when the surface is destroyed.
 */
package com.jalnelix.android.lib.media.mediakit.v2.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;

import com.jalnelix.android.lib.media.mediakit.view.TextureViewPlus;

/**
 * 视访播放view
 */
class WDVideoPlayView extends TextureViewPlus {

    private VideoPlayer videoPlayer;

    private VideoRender videoRender;

    public WDVideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WDVideoPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Null is accepted here. The player must be set before the surface appears, or no render is
     * created for that surface.
     */
    public void setVideoPlayer(VideoPlayer videoPlayer) {
        this.videoPlayer = videoPlayer;
    }

    @Override
    protected void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        super.onSurfaceTextureAvailable(surface, width, height);
        attachSurface(surface);
    }

    private void attachSurface(SurfaceTexture surface){
        if(this.videoPlayer != null && surface != null){
            this.videoRender = this.videoPlayer.createRender(surface);
        } else {
            this.videoRender = null;
        }
        // The size update is posted, so it reads the view's own width and height when the queued
        // task runs rather than the callback arguments.
        post(this::updateRenderSize);
    }

    private void updateRenderSize(){
        if(this.videoRender != null){
            this.videoRender.setSurfaceSize(getWidth(), getHeight());
        }
    }

    private void releaseSurface(SurfaceTexture surface){
        if(this.videoPlayer != null){
            this.videoPlayer.releaseRender(surface);
            this.videoRender = null;
        } else {
            this.videoRender = null;
        }
    }

    @Override
    protected void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        super.onSurfaceTextureSizeChanged(surface, width, height);
        if(this.videoRender != null){
            this.videoRender.setSurfaceSize(width, height);
        }
    }

    @Override
    protected void onSurfaceTextureDestroyed(SurfaceTexture surface) {
        releaseSurface(surface);
    }
}
