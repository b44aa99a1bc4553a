package com.jalnelix.android.lib.media.mediakit.v2.track;

/**
 * 过滤器
 */
interface Filter<T extends TrackRender, F extends com.jalnelix.android.lib.media.mediakit.v2.frame.Frame> {


    /**
     * 渲染
     *
     * @param render 渲染器
     * @param presentationUs 时间戳
     * @param trackIds 轨道ids
     * @param frame 帧数据
     * @return 输出帧数据
     */
    F apply(T render, long presentationUs, int[] trackIds, F frame);

    /**
     * 渲染前操作
     */
    default void beforeRender(T render, long presentationUs) {

    }

    /**
     * 释放资源
     */
    default void release() {

    }
}
