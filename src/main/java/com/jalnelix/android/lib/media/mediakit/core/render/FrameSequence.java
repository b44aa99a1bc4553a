/*
 * Holds a list of SizedMediaInfo frames together with a playback interval and a looping flag. The
 * frames list is a CopyOnWriteArrayList, so getFrameCount and getFrame read it without locking,
 * while the looping and interval getters synchronize on the instance.
 */
package com.jalnelix.android.lib.media.mediakit.core.render;

import com.jalnelix.android.lib.media.mediakit.core.info.SizedMediaInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 多帧效果
 */
public class FrameSequence extends Layer {
    /**
     * @return 帧数
     */
    public int getFrameCount() {
        return this.frames.size();
    }

    /**
     * @param index 帧索引
     * @return 帧
     */
    public SizedMediaInfo getFrame(int index) {
        // Delegates to List.get, so an index outside 0..getFrameCount()-1 throws
        // IndexOutOfBoundsException.
        return this.frames.get(index);
    }

    /**
     * @return 是否循环
     */
    public synchronized boolean isLooping() {
        return this.looping ;
    }

    public synchronized int getFrameRate() {
        return this.frameRate;
    }

    private List<SizedMediaInfo> frames= new CopyOnWriteArrayList<>();
    /**
     * Integer division: 1000 / 25 evaluates to 40.
     */
    private int frameRate = 1000 / 25;
    private boolean looping = true;
}
