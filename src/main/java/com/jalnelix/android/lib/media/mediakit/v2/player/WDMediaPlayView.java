/*
 * Binds a video render to this TextureView's surface. When the surface becomes available and a
 * player factory is set, the factory creates a render for it. Later size changes are passed on,
 * and destroying the surface releases and drops the render.
 */
package com.jalnelix.android.lib.media.mediakit.v2.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;

import com.jalnelix.android.lib.media.mediakit.view.TextureViewPlus;

public class WDMediaPlayView extends TextureViewPlus {

    private VideoPlayerFactory playerFactory;

    private VideoRender videoRender;

    public WDMediaPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WDMediaPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Null is ignored, so the factory can be swapped but never cleared.
     */
    public void setMediaPlayer(VideoPlayerFactory playerFactory) {
        if(playerFactory != null && this.playerFactory != playerFactory){
            this.playerFactory = playerFactory;
        }
    }

    @Override
    protected void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        super.onSurfaceTextureAvailable(surface, width, height);
        if(this.playerFactory != null){
            // No size is given at creation; the render learns the width and height only when the
            // surface size later changes.
            this.videoRender = this.playerFactory.createRender(surface);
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
        if (this.videoRender != null){
            this.videoRender.release();
            this.videoRender = null;
        }
    }
}
