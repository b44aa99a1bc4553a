/*
 * Stores a short-video message as string attributes split between the detail and extra maps of
 * AbsMsgContent: id, duration and cover URL go to detail, while the video body URL or local path
 * and the local cover go to extra. setLocalVideo fills in a picked local video first, and each
 * getter reads from the same map its key was written to.
 */
package com.fenvolin.lib.im.extension.base;

import android.text.TextUtils;

import com.fenvolin.lib.im.extension.AbsMsgContent;

import java.util.Map;

public class ShortVideoMsgContent extends AbsMsgContent {

    private static String VIDEO_ID = "video_id";
    private static String VIDEO_COVERURL = "video_cover_url";
    private static String VIDEO_DURATION = "video_duration";
    private static String VIDEO_BODY_URL = "video_body_url";
    private static String VIDEO_BODY_COVERURL = "video_body_cover_url";

    public ShortVideoMsgContent() {
    }

    public ShortVideoMsgContent(String content) {
        this(content, null);
    }

    public ShortVideoMsgContent(String content, Map<String, Object> extra) {
        // The given map is passed in the slot the three-argument constructor uses for detail, with
        // null for extra.
        super(content, extra, null);
    }

    /**
     * 从数据库读出时带上外层属性（本地视频和封面在那里）
     */
    public ShortVideoMsgContent(String content, Map<String, Object> detail, Map<String, Object> extra) {
        super(content, detail, extra);
    }

    public void setDetail(String id, String duration, String coverUrl, String videoUrl) {
        addAttributeToDetail(VIDEO_ID, id);
        addAttributeToDetail(VIDEO_DURATION, duration);
        addAttributeToDetail(VIDEO_COVERURL, coverUrl);
        // A null or empty videoUrl leaves extra alone, so a local path already stored by
        // setLocalVideo survives.
        if (!TextUtils.isEmpty(videoUrl)) {
            addAttributeToExtra(VIDEO_BODY_URL, videoUrl);
        }
    }

    /**
     * 本地选中的视频：时长写入 detail，本地视频和本地封面写入 extra，上传后由 setDetail 补上 id 和远程封面
     */
    public void setLocalVideo(String duration, String videoPath, String coverPath) {
        addAttributeToDetail(VIDEO_DURATION, duration);
        addAttributeToExtra(VIDEO_BODY_URL, videoPath);
        addAttributeToExtra(VIDEO_BODY_COVERURL, coverPath);
    }

    public String getVideoBodyCoverurl() {
        return getStrAttributeFromExtra(VIDEO_BODY_COVERURL);
    }

    public String getVideoId() {
        return getStrAttributeFromDetail(VIDEO_ID);
    }

    public String getVideoCoverurl() {
        return getStrAttributeFromDetail(VIDEO_COVERURL);
    }

    public String getVideoDuration() {
        return getStrAttributeFromDetail(VIDEO_DURATION);
    }

    public String getVideoBodyUrl() {
        return getStrAttributeFromExtra(VIDEO_BODY_URL);
    }

    @Override
    public int getMediaType() {
        return 12;
    }

    @Override
    public int getShowType() {
        return 12;
    }

    @Override
    public String getSummary() {
        // The summary is the same fixed label whatever attributes the message holds.
        return "[视频]";
    }
}
