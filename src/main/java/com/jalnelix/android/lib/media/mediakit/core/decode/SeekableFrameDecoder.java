/*
 * Frame decoder addressed by time. onPrepared seeks to 0. seekFrame snaps a millisecond time down
 * to a multiple of getFrameCount and calls decodeAt with the distance from the current time.
 * nextFrame returns the frame from createFrame stamped with the current time. An out-of-range seek
 * still decodes at the clamped edge but keeps the decoder finished until a later in-range seek.
 */
package com.jalnelix.android.lib.media.mediakit.core.decode;

import com.jalnelix.android.lib.media.mediakit.util.Logger2;
import com.jalnelix.android.lib.media.mediakit.util.MathUtils2;

//解码单位为帧，可指定时序解码
public abstract class SeekableFrameDecoder<T extends Frame> extends AbstractDecoder {
    private boolean seekPending;
    /**
     * Starting at -1000 means the first seek to 0 never matches the current time, so it decodes
     * with a delta of 1000.
     */
    private int currentTime = -1000;

    @Override
    protected void onPrepared() {
        seekFrame(0);
    }

    public final void seekFrame(int timeMs) {
        if (!checkReady()) return;

        int frameCount = getFrameCount();
        int duration = getDuration();

        // An out-of-range time is clamped, snapped and decoded there. seekPending keeps
        // isFinished true until an in-range seek.
        if (timeMs < 0 || timeMs > duration) {    //异常跳转
            // Example: duration 1000, frameCount 40 and timeMs 1500 clamp to 1000, then 1000/40*40
            // gives 1000; timeMs -5 gives 0.
            int clampedTime = MathUtils2.clamp(timeMs, 0, duration) / frameCount * frameCount;
            if (clampedTime != currentTime) {
                decodeAt(clampedTime - currentTime, clampedTime);
            }
            currentTime = clampedTime;
            seekPending = true;
            return;
        }
        seekPending = false;
        // Integer division snaps down to a step boundary; for example, frameCount 40 and timeMs
        // 130 give 120.
        int correctTime = (timeMs / frameCount) * frameCount;
        // A target that snaps to the current time reuses the current frame.
        if (correctTime == currentTime) {  //同一帧
            return;
        }

        // A negative delta means the target is behind the current time. The subclass uses the
        // delta to choose between reseeking and decoding forward.
        decodeAt(correctTime - currentTime, correctTime);
        currentTime = correctTime;
    }

    //检测是否初始化完成
    private boolean checkReady() {
        if (!isReady()) {
            Logger2.crashIfDebug("frameDecoder is not available");
            return false;
        }
        return true;
    }

    //获取下一帧，同一帧返回同一个frame对象
    public final T nextFrame() {
        if (!checkReady()) return null;

        if (isFinished()) {
            return null;
        }

        T frame = createFrame();
        if (frame != null) {
            // The index is the snapped time in milliseconds, not a frame counter.
            frame.setIndex(currentTime);
        }
        return frame;
    }

    //解码器结束
    public final boolean isFinished() {
        // seekPending counts only while ready; otherwise the result depends on isEnd alone.
        return (seekPending && isReady()) || isEnd();
    }

    protected abstract void decodeUntil(int time);

    /**
     * delta is the target minus the current time, and time is the snapped target.
     */
    protected abstract void decodeAt(int delta, int time);

    protected abstract T createFrame();

    protected abstract int getFrameCount();

    protected abstract int getDuration();

    //解码结束了
    protected abstract boolean isEnd();
}
