/*
 * Wraps a file message's detail map. It reads the file id, name, size, path and type from that map
 * and writes the remote URL and key back into it. It also builds the list summary and a readable
 * size string.
 */
package com.fenvolin.lib.im.extension.base;

import com.fenvolin.lib.im.extension.AbsMsgContent;

import java.util.Map;

/**
 * 文件消息的MsgContent
 */
public class FileMsgContent extends AbsMsgContent {

    private final static String FILE_URL = "fileUrl";
    private final static String FILE_KEY = "fileKey";

    public FileMsgContent(String msgType, Map<String, Object> msgDetailData) {
        super(msgType, msgDetailData);
    }

    public FileMsgContent(String msgType, Map<String, Object> msgHead, Map<String, Object> msgDetailData) {
        super(msgType, msgHead, msgDetailData);
    }

    @Override
    public String getSummary() {
        return "[文件]" + getFileName();
    }

    public String getFileId() {
        return this.getStrAttributeFromDetail("fileId");
    }

    public String getFileKey() {
        // Reads the same detail key that setRemoteFileKey writes, but does not fall back to an
        // empty string the way getRemoteFileKey does.
        return this.getStrAttributeFromDetail("fileKey");
    }

    public String getFileName() {
        return this.getStrAttributeFromDetail("fileName");
    }

    public long getFileSize() {
        return this.getLongAttributeFromDetail("fileSize", 0);
    }

    public String getFilePath() {
        return this.getStrAttributeFromDetail("filePath");
    }

    /**
     * 设置远程文件的URL
     */
    public void setRemoteFileUrl(String url) {
        this.addAttributeToDetail(FILE_URL, url);
    }

    /**
     * 获取远程文件的URL
     */
    public String getRemoteFileUrl() {
        String url = getStrAttributeFromDetail(FILE_URL);
        // Callers get an empty string instead of null when no URL has been stored.
        return url != null ? url : "";
    }

    /**
     * 设置远程文件的文件Key
     */
    public void setRemoteFileKey(String fileKey) {
        this.addAttributeToDetail(FILE_KEY, fileKey);
    }

    /**
     * 获取远程文件的fileKey
     */
    public String getRemoteFileKey() {
        String key = getStrAttributeFromDetail(FILE_KEY);
        return key != null ? key : "";
    }

    public String getFileSizeStr() {
        long size = getLongAttributeFromDetail("fileSize", 0);
        // The thresholds use steps of 1000, not 1024, so 999 gives "999 B" and 1500 gives "1.5
        // KB".
        if (size < 1000) {
            return size + " B";
        } else if (size < 1000 * 1000) {
            float kbSize = size / 1000f;
            return String.format("%.1f KB", kbSize);
        } else {
            // The long division by 1000 truncates first, so 1,234,567 becomes 1234, then 1.234,
            // and prints "1.2 MB".
            float mbSize = size / 1000 / 1000f;
            return String.format("%.1f MB", mbSize);
        }
    }

    public String getFileType() {
        return this.getStrAttributeFromDetail("fileType");
    }

    @Override
    public int getMediaType() {
        // The media type and the show type both report the fixed value 13 for file messages.
        return 13;
    }

    @Override
    public int getShowType() {
        return 13;
    }
}
