/*
 * Root of the layer tree: it holds the output size and a Timeline child, and works out how long
 * each layer plays. refreshTimeline first computes durations bottom-up into the durations map,
 * then walks top-down and sets each layer's current time from those durations or from its parent.
 * The map is only valid between those two passes, so they must run in that order.
 */
package com.jalnelix.android.lib.media.mediakit.core.render;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 视频场景{@code Scene} 是{@link Layer} 树的根.
 * <p>
 * Timeline 由Scene初始化，Scene负责计算各子Layer的时长
 */
public class Scene extends LayerGroup {
    private int width;
    private int height;
    private final Timeline rootTimeline = new Timeline();
    /**
     * Keyed by layer; filled by computeDuration and partly overwritten by assignStartTimes for
     * open-ended layers.
     */
    private final Map<Layer, Integer> durations = new ConcurrentHashMap<>();

    /**
     * Creates a new scene object.
     *
     * @param width  Scene的宽度
     * @param height Scene高度
     */
    public Scene(int width, int height) {
        setWidth(width);
        setHeight(height);
        // The root timeline becomes the scene's child at construction, so refreshTimeline always
        // walks it.
        addChild(rootTimeline);
    }

    public synchronized void refreshTimeline() {
        durations.clear();
        // The durations must exist before assignStartTimes reads them, hence this order after
        // clearing.
        computeDuration(this);
        assignStartTimes(this);
    }

    public Timeline getRootTimeline() {
        return rootTimeline;
    }

    private synchronized void computeDuration(Layer layer) {
        int duration = 0;
        if (layer instanceof LayerGroup) {
            LayerGroup group = (LayerGroup) layer;
            int childCount = group.getChildCount();
            int childTime;

            for (int i = 0; i < childCount; ++i) {
                Layer childLayer = group.getChild(i);
                computeDuration(childLayer);
                // The child was just recorded by the recursive call; the null check only guards
                // the map read.
                childTime = durations.get(childLayer) == null ? 0 : durations.get(childLayer);
                // A group lasts until its latest child ends; children of 3000 at offset 0 and 2000
                // at offset 1500 give 3500.
                duration = Math.max(duration,  childTime + childLayer.getStartOffset());
            }

        } else if (layer instanceof Segment) {
            Segment segment = (Segment) layer;
            int remainingDuration = segment.getRemainingDuration();
            // Animated segments and those with nothing left count as 0, which later lets them take
            // their parent's time.
            duration = segment.isAnimated() || remainingDuration <= 0 ? 0 : remainingDuration;
        } else if (layer instanceof FrameSequence) {
            FrameSequence sequence = (FrameSequence) layer;
            // A looping sequence counts as 0; otherwise frame rate times frame count, for example
            // 40 * 25 = 1000.
            duration = sequence.isLooping() ? 0 : sequence.getFrameRate() * sequence.getFrameCount();
        }
        // An explicit duration replaces the computed one after subtracting the start offset,
        // floored at 0; 5000 with offset 1000 gives 4000, and 500 with offset 1000 gives 0.
        duration = Math.max(layer.getDuration() != -1 ? layer.getDuration() - layer.getStartOffset() : duration, 0);
        durations.put(layer, duration);
    }

    /**
     * Pre-order: each layer is set before its children, which read its current time. Open-ended
     * groups take their computed content duration when it is above 0; other open-ended layers take
     * the parent's time and store it as their duration; the rest take their computed duration.
     */
    private synchronized void assignStartTimes(Layer layer) {
        Layer parent = layer.getParent();
        // The scene itself has no parent, so its parent time counts as 0.
        int parentCurrentTime = parent == null ? 0 : parent.getCurrentTime();
        if (layer.getDuration() == -1) {
            if (layer instanceof Segment) {
                Segment segment = (Segment) layer;
                if (segment.isAnimated() || segment.getRemainingDuration() <= 0) {
                    layer.setCurrentTime(parentCurrentTime);
                    durations.put(layer, parentCurrentTime);
                } else {
                    int duration = durations.get(layer) == null ? 0 : durations.get(layer);
                    layer.setCurrentTime(duration);
                }
            } else if (layer instanceof FrameSequence) {
                FrameSequence sequence = (FrameSequence) layer;
                if (sequence.isLooping()) {
                    layer.setCurrentTime(parentCurrentTime);
                    durations.put(layer, parentCurrentTime);
                } else {
                    int duration = durations.get(layer) == null ? 0 : durations.get(layer);
                    layer.setCurrentTime(duration);
                }
            } else {
                int content = durations.get(layer) == null ? 0 : durations.get(layer);
                // An open-ended group with all open-ended children has content 0 and so takes its
                // parent's time.
                int time = layer instanceof LayerGroup && content > 0 ? content : parentCurrentTime;
                layer.setCurrentTime(time);
                durations.put(layer, time);
            }
        } else {
            // Explicit-duration layers take the value from computeDuration, for example 4000 for a
            // duration of 5000 at offset 1000.
            int duration = durations.get(layer) == null ? 0 : durations.get(layer);
            layer.setCurrentTime(duration);
        }
        if (!(layer instanceof LayerGroup)) {
            return;
        }

        LayerGroup group = (LayerGroup) layer;
        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            assignStartTimes(group.getChild(i));
        }
    }

    /**
     * @param height 高
     */
    public synchronized void setHeight(int height) {
        this.height = height;
    }

    /**
     * @param width 宽
     */
    public synchronized void setWidth(int width) {
        this.width = width;
    }

    public synchronized int getWidth() {
        return width;
    }

    public synchronized int getHeight() {
        return height;
    }
}
