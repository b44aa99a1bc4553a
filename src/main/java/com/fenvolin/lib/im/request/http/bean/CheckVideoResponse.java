/*
 * Plain holder that keeps the review status inside a nested Video object.
 */
package com.fenvolin.lib.im.request.http.bean;

/**
 * 视频审核结果
 */
public class CheckVideoResponse {
    public Video videos;

    public static class Video {
        // 0 审核中，1 通过，其他为不通过
        public int status;
    }
}
