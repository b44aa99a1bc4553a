/*
 * A render that owns a list of tracks and builds one frame per presentation time from them.
 * renderFrame clamps the time to the duration, and collectFrame asks every track for a frame and
 * keeps the non-null ones with their ids. combineFrames merges those frames, an optional transform
 * is applied, and reaching the duration fires onEnd and the listener's onEnd. The duration is the
 * latest track end unless a positive override is set. prepare and release are synchronized and run
 * once per prepared cycle.
 */
package com.jalnelix.android.lib.media.mediakit.v2.track;

import com.jalnelix.android.lib.media.mediakit.util.ListUtils;
import com.jalnelix.android.lib.media.mediakit.util.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 音视频渲染器
 * 渲染器 用来获取帧数据
 */
public abstract class BaseTrackRender<T extends Track, F extends com.jalnelix.android.lib.media.mediakit.v2.frame.Frame, R extends Filter> implements TrackRender<T, F, R> {

    private final int renderType;

    public BaseTrackRender(int type) {
        renderType = type;
    }

    private Listener listener;
    private com.jalnelix.android.lib.media.mediakit.v2.frame.FrameClock clock = new com.jalnelix.android.lib.media.mediakit.v2.frame.FrameClock();
    private com.jalnelix.android.lib.media.mediakit.v2.frame.FrameClock renderClock = new com.jalnelix.android.lib.media.mediakit.v2.frame.FrameClock();
    private boolean prepared = false;
    /**
     * Copy-on-write, so tracks can be added through getTracks while a render pass iterates its own
     * snapshot.
     */
    private List<T> tracks = new CopyOnWriteArrayList<>();
    private List<Integer> trackIdList = new ArrayList<>();
    /**
     * Reused by every collectFrame call and cleared at its start, so combineFrames must not keep
     * the list beyond the call.
     */
    private List<F> frames = new ArrayList<>();

    private int[] trackIds;
    private volatile long durationOverride = 0;

    private R transform;
    private long lastDuration = 0;

    @Override
    public synchronized void prepare() {
        if (prepared) {
            return;
        }
        prepared = true;
        // Tracks are set up before the duration is measured, and the value kept here is used to
        // warn when the duration later changes.
        onPrepareTracks();
        clock.start();
        lastDuration = getDuration();
        Logger2.verbose(getDescription() + " prepare duration " + lastDuration);
        onPrepared();
        if (listener != null) {
            listener.onPrepared();
        }

    }

    @Override
    public synchronized void release() {
        if (prepared) {
            prepared = false;
            clock.stop();
            renderClock.stop();
            frames.clear();
            trackIdList.clear();
            trackIds = null;
            for (T track : tracks) {
                // The listener hears only about tracks whose own release reported success.
                if (track.release()) {
                    if (listener != null) {
                        listener.onTrackReleased(track);
                    }
                }
            }
            onRelease();
            if (transform != null) {
                transform.release();
            }
        }
    }

    protected void onPrepared() {

    }

    protected abstract void onPrepareTracks();

    protected abstract void onRelease();

    protected abstract void onEnd();

    protected abstract F combineFrames(long outPresentationUs, List<F> frames);

    public synchronized boolean isPrepared() {
        return prepared;
    }

    @Override
    public F renderFrame(long presentationUs) {
        if (!isPrepared()) {
            Logger2.warn(getDescription() + " is not prepared,not can render");
            return null;
        }

        R finalTransform = transform;
        if (finalTransform != null) {
            finalTransform.beforeRender(this, presentationUs);
        }
        renderClock.start();
        long duration = getDuration();
        if (lastDuration != duration) {
            Logger2.warn(getDescription() + " duration change " + duration);
        }
        // With a 5 s duration, a request for 5.2 s renders at 5 s and fires onEnd. onEnd fires
        // again on every later request at or past the end.
        long clock = Math.min(presentationUs, duration);
        F frame = collectFrame(clock);
        if (clock >= duration) {
            onEnd();
            if (listener != null) {
                listener.onEnd();
            }
        }
        return frame;
    }

    protected F collectFrame(long clock) {
        frames.clear();
        trackIdList.clear();
        for (T trackOutput : tracks) {
            F frame = (F) trackOutput.getFrame(clock);
            if (frame != null) {
                ListUtils.add(trackIdList, trackOutput.getId());
                ListUtils.add(frames, frame);
            }
        }
        // The id array is reallocated only when the frame count changes, then refilled in track
        // order to match the frames list.
        if (trackIds == null || trackIds.length != ListUtils.size(trackIdList)) {
            trackIds = new int[trackIdList.size()];
        }
        for (int i = 0; i < trackIdList.size(); i++) {
            trackIds[i] = trackIdList.get(i);
        }
        F frame = combineFrames(clock, frames);
        R finalTransform = transform;
        if (finalTransform != null && frame != null) {
            frame = (F) finalTransform.apply(this, clock, trackIds, frame);
        }

        return frame;
    }

    @Override
    public final long getDuration() {
        if (durationOverride > 0) {
            return durationOverride;
        }
        long duration = 0;
        if (isPrepared()) {
            for (T track : tracks) {
                // Tracks at 0 s lasting 3 s and at 3 s lasting 2 s give 5 s. An unprepared render
                // reports 0 unless overridden.
                duration = Math.max(track.getStartTime() + track.getDuration(), duration);
            }
        }
        return duration;
    }

    @Override
    public final void setDurationOverride(long durationOverride) {
        this.durationOverride = durationOverride;
    }

    @Override
    public List<T> getTracks() {
        return tracks;
    }

    public String getDescription() {
        // For example, "audiorender" for an audio render.
        return Track.mediaTypeName(renderType) + "render";
    }
}
