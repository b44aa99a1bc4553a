/*
 * Tracks a playback position over a Scene in fixed steps given by getParent. prepare runs init
 * once, seekTo and advance move the position, and render stamps a frame with the position while
 * handing scene-relative time to onFrame. stop runs release at most once. seekTo and advance do
 * nothing before prepare or after stop, and render then stamps -1 instead. The tag map is a plain
 * HashMap with no locking.
 */
package com.jalnelix.android.lib.media.mediakit.core.render;

import com.jalnelix.android.lib.media.mediakit.core.decode.Frame;
import com.jalnelix.android.lib.media.mediakit.util.MathUtils2;

import java.util.HashMap;
import java.util.Map;

/**
 * 播放抽象类
 */
abstract class Playback<T extends Frame> {

    /**
     * 启动时调用
     */
    protected void init(){
    }

    /**
     * 启动，仅执行一次
     */
    public final void prepare() {
        // Repeated calls are no-ops, so init runs at most once.
        if (started) {
            return;
        }

        started = true;
        init();
    }

    /**
     * @param frameTime 执行播放定位
     */
    public final void seekTo(int frameTime) {
        if (!started || released) {
            return;
        }

        final int sourceDuration = scene.getDuration();
        // Clamps to [0, duration], then integer division snaps down to a multiple of the step.
        // With a step of 40 and a duration of 2000, 1030 becomes 1000. A step of 0 throws
        // ArithmeticException.
        this.position = MathUtils2.clamp(frameTime, 0, sourceDuration) / getParent() * getParent();
        this.finished = false;
    }

    /**
     * 前进一步，到达源时长后标记为播放完成
     */
    public final void advance() {
        if (!started || released) {
            return;
        }
        // The position stops growing once finished is set. It is not clamped here, so with a
        // duration of 100 and a step of 40 it goes 40, 80, 120 and finishes at 120.
        if (!this.finished) {
            this.position += getParent();
        }
        if (this.position >= scene.getDuration()) {
            this.finished = true;
        }
    }

    /**
     * @return 是否播放完成
     */
    public final boolean isFinished() {
        return this.finished;
    }

    /**
     * @param frame 获取播放帧数据
     */

    public final void render(T frame) {
        // A timestamp of -1 tells the caller no frame was produced and onFrame was not called.
        if (released || !started) {
            frame.setTimestamp(-1);
            return;
        }

        frame.setTimestamp(this.position);
        // The frame keeps the absolute position, but onFrame receives it minus the scene start
        // offset, which can be negative.
        onFrame(this.position - scene.getStartOffset(), frame);
    }

    /**
     * @param frameTime 获取当前显示帧数据
     * @param to        到目标
     */
    protected abstract void onFrame(int frameTime, T to);

    /**
     * @return 每次前进的步长
     */
    public abstract int getParent();

    /**
     * 释放时调用（仅在已启动时）
     */
    protected void release(){

    }

    /**
     * 释放
     */
    public final void stop() {
        if (released) {
            return;
        }
        // released is set before release() runs, so a nested stop call returns early. release is
        // called only if prepare had run.
        released = true;

        if (started) {
            release();
        }

        tags.clear();
    }

    /**
     * @param key   Key
     * @param value Value
     */
    public void putTag(Object key, Object value) {
        tags.put(key, value);
    }

    /**
     * @return 源时长
     */
    public final int getFrameCount() {
        return scene.getDuration();
    }

    /**
     * @param key Key
     */
    public void removeTag(Object key) {
        tags.remove(key);
    }

    /**
     * @param key Key
     * @return Value
     */
    public Object getTag(Object key) {
        return tags.get(key);
    }

    /**
     * @return 全部Tag
     */
    public Map<Object, Object> getTags() {
        // Returns the live map itself, so changes through it affect the stored tags.
        return tags;
    }

    private boolean started,finished,released;
    private int position;

    private final Map<Object, Object> tags= new HashMap<>();
    protected final Scene scene;

    public Playback(Scene scene) {
        this.scene = scene;
    }
}
