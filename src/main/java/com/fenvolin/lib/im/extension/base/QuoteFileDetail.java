/*
 * Mutable holder for the name and type of a quoted file message; both fields start null and are
 * only read or written through the accessors.
 */
package com.fenvolin.lib.im.extension.base;

/**
 * 被引用的文件消息的 detail（与 FileMsgContent 的字段一致）
 */
public class QuoteFileDetail {
    private String fileName;
    private String fileType;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }
}
