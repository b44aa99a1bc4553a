/*
 * Video player that sends each decoded frame's texture to a set of surface renderers, one per
 * SurfaceTexture, and paces playback to the track's frame interval. For each frame, onFrameProcess
 * passes the texture through the optional filter, then configures every renderer, lets it init
 * lazily and has it draw. onPlayProgress sleeps when frames arrive early, using lastFrameTimeUs as
 * the pacing anchor. Seek, resume and stop clear that anchor, and stop also stops every renderer.
 */
package com.jalnelix.android.lib.media.mediakit.v2.player;

import android.graphics.SurfaceTexture;

import com.jalnelix.android.lib.media.mediakit.FrameFilter;
import com.jalnelix.android.lib.media.mediakit.v2.frame.DisplayInfo;
import com.jalnelix.android.lib.media.mediakit.v2.frame.Frame;
import com.jalnelix.android.lib.media.mediakit.v2.frame.VideoFrame;
import com.jalnelix.android.lib.media.mediakit.v2.track.TrackRender;
import com.jalnelix.android.lib.media.mediakit.v2.track.VideoTrackRender;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WDVideoPlayer extends BasePlayer implements VideoSurfaceHost {
    /**
     * Monotonic time in microseconds of the last paced frame; any value <= 0 makes the next
     * progress call start pacing again.
     */
    protected long lastFrameTimeUs;
    /**
     * 1000 * 40 microseconds, i.e. 40 ms.
     */
    protected static long DEFAULT_TIMEOUT_US = 1000 * 40;

    private DisplayInfo displayInfo;

    /**
     * Iterators are snapshots, so renderers added or removed during dispatch or releaseRenderer
     * cause no ConcurrentModificationException.
     */
    private List<PlayerControl> renderers = new CopyOnWriteArrayList<>();

    private FrameFilter frameFilter;
    private int rotation;


    protected WDVideoPlayer() {
        super(null);
    }

    @Override
    public Player.PlayProcessListener getPlayProcessListener() {
        return super.getPlayProcessListener();
    }

    @Override
    public long getPresentationTime() {
        return super.getPresentationTime();
    }

    @Override
    public int getState() {
        return super.getState();
    }

    @Override
    protected void onFrameProcess(long presentationTimeUs, Frame frame) {
        // Any frame that is not a VideoFrame throws ClassCastException here.
        VideoFrame vFrame = (VideoFrame) frame;
        dispatchFrame(presentationTimeUs, vFrame);
    }

    @Override
    protected void onPrepareTrackRender(TrackRender trackRender) {
        prepareTrackRender((VideoTrackRender) trackRender);
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void setPlayProcessListener(Player.PlayProcessListener processListener) {
        super.setPlayProcessListener(processListener);
    }

    protected void prepareTrackRender(VideoTrackRender videoTrackRender) {
        super.onPrepareTrackRender(videoTrackRender);

        applyDefaultSize();
    }

    protected void dispatchFrame(long presentationTimeUs, VideoFrame frame) {
        int textureId = frame.getTextureId();
        // A negative id means there is no texture, so the frame is skipped.
        if (textureId < 0) return;

        Iterator<PlayerControl> iterator = renderers.iterator();
        if (frameFilter != null) {
            // The filter may return a different texture, but renderers still get the decoded
            // frame's width and height.
            textureId = frameFilter.process(textureId, frame.getWidth(), frame.getHeight(), presentationTimeUs);
        }
        while (iterator.hasNext()) {
            PlayerControl renderer = iterator.next();
            renderer.setTextureId(textureId);
            renderer.setSize(frame.getWidth(), frame.getHeight());
            renderer.setRotation(rotation);
            // Set again on every frame; a renderer clears its pending flag only if the callback
            // changed.
            renderer.setCallback(((VideoTrackRender)getTrackRender()).getRenderCallback());
            // The first successful prepare() binds the renderer to this thread and later calls
            // return early; release() then draws the frame.
            renderer.prepare();
            renderer.release();
        }
    }

    @Override
    protected void onPlayProgress(long presentationTimeUs) {
        super.onPlayProgress(presentationTimeUs);

        // Example: with an interval of 40,000 µs, last = 1,000,000 and now = 1,010,000, throttleUs
        // = 1,040,000 and expired = 30,000, so the thread sleeps 30 ms. The anchor then moves to
        // the scheduled time, not the wake time, so oversleep does not add up from frame to frame.
        long last = lastFrameTimeUs;
        if (last <= 0) {
            lastFrameTimeUs = System.nanoTime() / 1000;
        } else {
            long throttleUs = last + ((VideoTrackRender)getTrackRender()).getFrameIntervalUs();
            long expired = throttleUs - System.nanoTime() / 1000;
            // 处理太赶的情况才需要throttle处理
            if (expired > 0) {
                try {
                    // Converts µs to ms; any sub-millisecond remainder is dropped.
                    Thread.sleep(expired / 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Reached even when the sleep was interrupted.
                lastFrameTimeUs = throttleUs;
            } else {
                // Running late: re-anchor to now instead of trying to catch up.
                lastFrameTimeUs = System.nanoTime() / 1000;
            }
        }
    }

    @Override
    protected void onPlaySeekTo(long seek) {
        // Makes pacing start again, instead of sleeping against a frame time from before the seek.
        lastFrameTimeUs = -1;
    }

    @Override
    protected void onPlayResume() {
        lastFrameTimeUs = -1;
    }

    @Override
    protected void onPlayStop() {
        // Renderers stay in the list; stopped ones can init again when a later frame calls
        // prepare().
        for (PlayerControl control : renderers) {
            control.stop();
        }
        lastFrameTimeUs = -1;
    }

    @Override
    protected void onPlayPrepare() {

    }

    private void applyDefaultSize() {
        VideoTrackRender videoTrackRender = (VideoTrackRender) getTrackRender();
        // Only a track with no width gets a default, when display info is known: width 720 and
        // height equal to aspect ratio times 720, so a ratio of 1.5 gives 1080.
        if (videoTrackRender != null && videoTrackRender.getWidth() <= 0 && displayInfo != null) {
            videoTrackRender.setWidth(720);
            videoTrackRender.setHeight((int) (displayInfo.getAspectRatio() * 720.0F / 2.0F * 2.0F));
        }
    }

    @Override
    public PlayerControl obtainRenderer(SurfaceTexture st) {
        for (PlayerControl control : renderers) {
            // Matches by reference, so each SurfaceTexture reuses one renderer.
            if (control.getOutput() == st) {
                return control;
            }
        }

        // Not prepared here; GL init happens on the thread that dispatches the next frame.
        PlayerControl renderer = new SurfaceRenderer();
        renderer.setSurface(st);
        renderers.add(renderer);
        return renderer;
    }

    @Override
    public void releaseRenderer(SurfaceTexture st) {
        // Stops and removes every renderer whose output is st.
        for (PlayerControl control : renderers) {
            if (control.getOutput() == st) {
                control.stop();
                renderers.remove(control);
            }
        }
    }

    @Override
    public String toString() {
        return "WDVideoPlayer";
    }
}
