/*
 * Holds the compression strategy, set through a chainable setter; RESOLUTION is both the default
 * and the only value the enum has.
 */
package com.jalnelix.android.lib.media.common.api.compress;

/**
 * 压缩选项，目前只有按分辨率压缩一种策略
 */
public class CompressOptions {

    public enum Strategy {
        /**
         * 超过720p的视频按像素预算缩小分辨率
         */
        RESOLUTION
    }

    /**
     * Defaults to RESOLUTION when setStrategy is never called.
     */
    private Strategy strategy = Strategy.RESOLUTION;

    public CompressOptions setStrategy(Strategy strategy) {
        this.strategy = strategy;
        return this;
    }

    public Strategy getStrategy() {
        return strategy;
    }
}
