/*
 * Mutable holder for the cover image URL of a quoted short-video message; fastjson reads and
 * writes it under the JSON key video_cover_url.
 */
package com.fenvolin.lib.im.extension.base;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 被引用的短视频消息的 detail（与 ShortVideoMsgContent 的字段一致）
 */
public class QuoteVideoDetail {
    @JSONField(name = "video_cover_url")
    private String videoCoverUrl;

    public String getVideoCoverUrl() {
        return videoCoverUrl;
    }

    public void setVideoCoverUrl(String videoCoverUrl) {
        this.videoCoverUrl = videoCoverUrl;
    }
}
