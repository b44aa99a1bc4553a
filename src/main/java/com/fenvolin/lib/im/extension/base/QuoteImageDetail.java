/*
 * Mutable holder for the remote path of a quoted image message; the path stays null until set.
 */
package com.fenvolin.lib.im.extension.base;

/**
 * 被引用的图片消息的 detail（与 ImageMsgContent 的字段一致）
 */
public class QuoteImageDetail {
    private String remotePath;

    public String getRemotePath() {
        return remotePath;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }
}
