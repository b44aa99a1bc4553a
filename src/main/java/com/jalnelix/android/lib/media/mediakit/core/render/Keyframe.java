/*
 * Holds one animated span of a layer: start and end values, a start frame, an optional explicit
 * end, and the easing and blender that turn a frame into a value. All accessors are synchronized,
 * and the renderer writes the duration on each frame before reading it.
 */
package com.jalnelix.android.lib.media.mediakit.core.render;

import android.animation.TimeInterpolator;
import android.view.animation.LinearInterpolator;

public class Keyframe<T extends TextStyle> {

    private T startValue;

    private T endValue;

    private int startFrame;


    /**
     * -1 means no explicit end, and the renderer then ends the span at the layer's current time.
     */
    private int explicitEnd = -1;


    private int duration;

    private TimeInterpolator easing = new LinearInterpolator();

    /**
     * When null, the renderer picks a default blender based on the type of the start value.
     */
    private KeyframeBlender<T> interpolator;

    public synchronized KeyframeBlender<T> getInterpolator() {
        return interpolator;
    }



    public synchronized TimeInterpolator getEasing() { return easing; }

    public synchronized T getStartValue() {return startValue;}

    public synchronized T getEndValue() {return endValue;}

    public synchronized int getStartFrame() {return startFrame;}

    public synchronized int getExplicitEnd() { return explicitEnd; }

    public synchronized int getDuration() {return duration;}

    synchronized void setDuration(int duration) {
        this.duration = duration;
    }
}
