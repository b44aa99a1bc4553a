/*
 * A single track that returns a frame for a presentation time on the render's timeline. getFrame
 * shifts the time by the track's start time onto its own clock and asks the subclass for a frame
 * there. It then stamps the frame back onto the render timeline and passes it through an optional
 * transform. Each instance takes a unique id from a static counter, which also drives equality and
 * the hash. Release runs once, and afterwards frames come back null.
 */
package com.jalnelix.android.lib.media.mediakit.v2.track;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseTrack<T extends TrackRender, F extends com.jalnelix.android.lib.media.mediakit.v2.frame.Frame, Transform extends Filter> implements Track<T, F, Transform> {

    private static final AtomicInteger idCounter = new AtomicInteger();
    private long offset = 0;
    private T renderer;
    private Transform transform;
    private int trackType;
    /**
     * Held as a one-element array so it can be handed directly to the transform as the track id
     * array.
     */
    private int[] ids = new int[1];
    private long durationOverride;

    public BaseTrack(int type) {
        trackType = type;
        ids[0] = idCounter.getAndIncrement();
    }

    private com.jalnelix.android.lib.media.mediakit.v2.frame.FrameClock clock = new com.jalnelix.android.lib.media.mediakit.v2.frame.FrameClock();
    /**
     * It starts true, so a new track serves frames without a separate prepare, and release sets it
     * false for good.
     */
    private boolean prepared = true;
    private long startTime = 0;

    protected abstract F createFrame(long outputPresentation);

    protected abstract long computeDuration();


    @Override
    public boolean release() {
        if (prepared) {
            clock.stop();
            renderer = null;
            prepared = false;
            onRelease();
            if (transform != null) {
                transform.release();
            }
            return true;
        }
        return false;
    }

    protected abstract void onRelease();

    @Override
    public final long getStartTime() {
        return startTime;
    }

    @Override
    public final void setStartTime(long start) {
        // Negative start times are stored as 0.
        startTime = Math.max(0, start);
    }

    @Override
    public final long getDuration() {
        // A positive value from setOffset takes the place of the computed duration. After release,
        // without such a value, the duration is 0.
        if (durationOverride > 0) {
            return durationOverride;
        }
        if (prepared) {
            long val = computeDuration();
            return Math.max(val, 0);
        }
        return 0;
    }

    @Override
    public final void setOffset(long offset) {
        durationOverride = offset;
    }

    @SuppressWarnings("unchecked")
    @Override
    public F getFrame(long presentationTime) {
        if (!prepared) {
            return null;
        }
        Transform finalTransform = transform;
        if (finalTransform != null) {
            finalTransform.beforeRender(renderer, presentationTime);
        }
        // With a start time of 3 s, a request for 4.5 s gives a clock time of 1.5 s, and the frame
        // is stamped 4.5 s again. Requests before the start or past the duration return null.
        long clockTime = presentationTime - startTime;
        long tmp = offset;
        if (tmp > 0) {
            clockTime = clockTime + tmp;
        }
        if (clockTime < 0 || clockTime > getDuration()) {
            return null;
        }
        F frame = createFrame(clockTime);
        if (frame != null) {
            frame.setPresentationTimeUs(getStartTime() + clockTime);
        }
        if (finalTransform != null && frame != null) {
            frame = (F) finalTransform.apply(renderer, presentationTime, ids, frame);
        }

        return frame;
    }

    @Override
    public int getId() {
        return ids[0];
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Track track = (Track) o;
        return getId() == track.getId();
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(ids);
    }
}
