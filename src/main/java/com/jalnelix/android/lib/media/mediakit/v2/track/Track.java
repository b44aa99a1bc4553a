/*
 * Contract for one media track: type constants, release, start time on the render timeline,
 * duration, an offset value, frame lookup by presentation time and an id.
 */
package com.jalnelix.android.lib.media.mediakit.v2.track;

/**
 * 解码轨道
 */

public interface Track<T extends TrackRender, F extends com.jalnelix.android.lib.media.mediakit.v2.frame.Frame, Transform extends Filter> {
    int AUDIO = 1;
    int VIDEO = 2;

    /**
     * Type codes other than AUDIO and VIDEO give "unknown".
     */
    static String mediaTypeName(int type) {
        if (type == AUDIO) {
            return "audio";
        }
        if (type == VIDEO) {
            return "video";
        }
        return "unknown";
    }


    /**
     * 释放
     *
     * @return 是否成功释放
     */
    boolean release();

    /**
     * 获取开始时间
     *
     * @return 开始时间
     */
    long getStartTime();

    /**
     * 设置开始时间
     *
     * @param startTime 开始时间
     */
    void setStartTime(long startTime);

    long getDuration();

    void setOffset(long offset);

    F getFrame(long presentationTime);

    int getId();
}
