/*
 * Maps the quoted message's "audioTime" detail key to duration through fastjson and formats it in
 * whole seconds.
 */
package com.fenvolin.lib.im.extension.base;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 被引用的语音消息的 detail（与 AudioMsgContent 的字段一致），时长为毫秒
 */
public class QuoteAudioDetail {
    @JSONField(name = "audioTime")
    private long duration;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * 按秒显示，如 12"
     */
    public String getFormattedDuration() {
        // Rounds to the nearest second with a floor of 1: 12400 ms gives 12", 12500 ms gives 13",
        // and 300 ms rounds to 0, which is raised to 1".
        return Math.max(1, Math.round(duration / 1000f)) + "\"";
    }
}
