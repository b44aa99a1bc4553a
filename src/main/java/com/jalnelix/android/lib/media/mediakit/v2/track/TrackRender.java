/*
 * Beyond the documented steps, a render has a duration that setDurationOverride can replace, plus
 * prepare and release. Its listener is told when the render is prepared, when a track is released
 * and when the end is reached.
 */
package com.jalnelix.android.lib.media.mediakit.v2.track;

import java.util.List;

/**
 * 解码轨道渲染器
 * 1、添加编解码轨道到列表中 getTracks
 * 2、渲染帧 renderFrame
 */
public interface TrackRender<T extends Track, F extends com.jalnelix.android.lib.media.mediakit.v2.frame.Frame, Transform extends Filter> {

    /**
     * 渲染画面
     *
     * @param presentationUs 输出时间戳
     * @return 输出音/视频数据
     */
    F renderFrame(long presentationUs);

    void setDurationOverride(long durationOverride);

    /**
     * Microseconds between frames, which BasePlayer adds to its position after each pass.
     */
    long getFrameDuration();

    void prepare();

    void release();

    long getDuration();

    List<T> getTracks();

    interface Listener {

        void onPrepared();

        void onTrackReleased(Track track);

        void onEnd();
    }
}
