/*
 * Base node of the render tree, holding timing values, display settings and the blend parameters
 * of one layer. LayerGroup.addChild sets parent, and Scene.refreshTimeline sets currentTime from
 * the durations it computes; those two setters are package-private for that reason. Most fields
 * are guarded by the instance lock through synchronized accessors, while keyframes sit in a
 * copy-on-write list that is read without locking.
 */
package com.jalnelix.android.lib.media.mediakit.core.render;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class Layer {

    private String name;
    /**
     * -1 marks an open-ended layer; Scene then derives its time from its content or its parent
     * instead of from this value.
     */
    private int duration = -1;
    private float opacity;
    private Integer fixedTextureId;
    private Layer parent;
    /**
     * Written only through setCurrentTime by Scene; FrameTask.getFrame rejects timestamps past
     * this value.
     */
    private int currentTime = 0;
    /**
     * Scene adds this to the child's duration when sizing a group, and subtracts it from an
     * explicit duration.
     */
    private int startOffset;
    private boolean loop;
    final ImageParams params = new ImageParams();
    final Transform timing = new Transform();
    private int easeType = 3;
    private float speed = -1;
    private int repeatCount = 0;
    private int priority;
    private boolean visible;
    /**
     * Copy-on-write so the keyframe getters can read without the lock while the list changes.
     */
    private final List<Keyframe> keyframes = new CopyOnWriteArrayList<>();
    /**
     * Turn of the layer content in degrees (0, 90, 180, 270).
     */
    private int rotation;
    /**
     * Width over height of the box the content is fitted into; 0 keeps the content's own.
     */
    private float aspectRatio;
    /**
     * How the content fills that box: 0 crop, 1 stretch, 2 fit.
     */
    private int scaleMode;
    private boolean blurEnabled;
    /**
     * 0..1, the blur radius over 100 px.
     */
    private float blurAmount;
    /**
     * Draw the layer's own content, not a decoded name or fixed colour, as its background.
     */
    private boolean contentAsBackground;

    public Layer() {
        // Every layer starts with fit mode 2 on its timing transform.
        timing.setFitMode(2);
    }

    public int getKeyframeCount() {
        return keyframes.size();
    }

    public Keyframe getKeyframe(int index) {
        // An index outside 0 to getKeyframeCount() - 1 throws from the list.
        return keyframes.get(index);
    }

    public synchronized Layer getParent() {
        return parent;
    }

    synchronized void setParent(Layer parent) {
        this.parent = parent;
    }

    public synchronized int getCurrentTime() {
        return currentTime;
    }

    synchronized void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
    }

    public synchronized int getStartOffset() {
        return startOffset;
    }

    public synchronized void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
    }

    public synchronized int getDuration() {
        return duration;
    }

    public synchronized void setDuration(int duration) {
        this.duration = duration;
    }

    public int getTimingStart() {
        return timing.getFitMode();
    }

    public int getTimingEnd() {
        return timing.getMirrorType();
    }

    public synchronized String getName() {
        return name;
    }

    public synchronized boolean isVisible() {
        return visible;
    }

    public synchronized Integer getFixedTextureId() {
        return fixedTextureId;
    }

    public synchronized boolean isLoop() {
        return loop;
    }

    public synchronized float getOpacity() {
        return opacity;
    }

    public synchronized float getSpeed() {
        return speed;
    }

    public synchronized int getRepeatCount() {
        return repeatCount;
    }

    public synchronized int getZIndex() {
        return repeatCount;
    }

    public synchronized int getPriority() {
        return priority;
    }

    public synchronized int getRotation() {
        return rotation;
    }

    public synchronized float getAspectRatio() {
        return aspectRatio;
    }

    public synchronized int getScaleMode() {
        return scaleMode;
    }

    public synchronized boolean isBlurEnabled() {
        return blurEnabled;
    }

    public synchronized float getBlurAmount() {
        return blurAmount;
    }

    public synchronized boolean useContentAsBackground() {
        return contentAsBackground;
    }
}
