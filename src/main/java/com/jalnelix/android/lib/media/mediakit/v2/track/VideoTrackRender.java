/*
 * Video render that creates a DefaultRenderTarget while preparing, needs a positive width and
 * height before prepare completes, and releases the target with the render. Frame collection goes
 * through getVideoFrame, which by default falls back to the base collection over all tracks, so
 * subclasses can replace it. Frames are spaced for 30 fps.
 */
package com.jalnelix.android.lib.media.mediakit.v2.track;

/**
 * 视频渲染器
 */
public abstract class VideoTrackRender extends BaseTrackRender {

    private int frameCount = 0;
    private boolean enabled = true;
    private int frameRate = 30;

    protected void releaseRender() {
    }

    private volatile int width;
    private volatile int height;

    private com.jalnelix.android.lib.media.mediakit.v2.render.RenderTarget renderTarget;


    public VideoTrackRender() {
        super(Track.VIDEO);
    }

    @Override
    protected com.jalnelix.android.lib.media.mediakit.v2.frame.Frame collectFrame(long clock) {
        return getVideoFrame(clock);
    }

    @Override
    protected void onPrepareTracks() {
        renderTarget = new com.jalnelix.android.lib.media.mediakit.v2.render.DefaultRenderTarget();
    }

    @Override
    protected void onPrepared() {
        super.onPrepared();
        //确保已设置好width 和 height
        if (width <= 0 || height <= 0) {
            // Width and height have to be set before prepare is called.
            throw new IllegalArgumentException("VideoTrackRender width or height must not set <=0");
        }
    }

    @Override
    protected void onRelease() {
        releaseRender();
        if (renderTarget != null) {
            renderTarget.release();
            renderTarget = null;
        }
    }

    public void setHeight(int height) {
        // Non-positive sizes are ignored, keeping the previous value.
        if (height <= 0) {
            return;
        }
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        if (width <= 0) {
            return;
        }
        this.width = width;
    }

    public com.jalnelix.android.lib.media.mediakit.v2.render.RenderTarget getRenderTarget() {
        return renderTarget;
    }

    protected com.jalnelix.android.lib.media.mediakit.v2.frame.VideoFrame getVideoFrame(long presentationUs) {
        return (com.jalnelix.android.lib.media.mediakit.v2.frame.VideoFrame) super.collectFrame(presentationUs);
    }

    @Override
    public long getFrameDuration() {
        // 1000000 / 30 = 33333 µs per frame.
        return 1000 * 1000L / frameRate;
    }
}
