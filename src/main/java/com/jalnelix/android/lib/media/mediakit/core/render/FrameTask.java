/*
 * Binds a layer, a playback target and the scene into a per-layer frame producer, and leaves
 * building the frame and freeing resources to subclasses. getFrame only asks createFrame for
 * timestamps from 0 up to the layer's current time, which Scene sets in refreshTimeline. release
 * guards onRelease with a flag.
 */
package com.jalnelix.android.lib.media.mediakit.core.render;

import com.jalnelix.android.lib.media.mediakit.core.decode.Frame;

abstract class FrameTask<T extends Layer, F extends Frame, R extends Playback<F>> {

    protected final T layer;
    protected final R target;
    protected final Scene scene;
    private boolean released = false;

    public FrameTask(Scene scene, T layer, R target) {
        this.scene = scene;
        this.layer = layer;
        this.target = target;
    }

    public final F getFrame(int timestamp) {
        int currentTime = layer.getCurrentTime();
        // A layer whose current time is 3000 produces frames for 0 through 3000 inclusive; 3001 or
        // -1 returns null without calling createFrame.
        if (timestamp < 0 || timestamp > currentTime) {
            return null;
        }
        return createFrame(timestamp);
    }

    public final void release() {
        // Later calls are ignored, so onRelease runs at most once per task.
        if (released) {
            return;
        }

        released = true;
        onRelease();
    }

    protected abstract void onRelease();

    protected abstract F createFrame(int timestamp);
}
