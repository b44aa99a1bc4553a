/*
 * Plain holder whose two playback addresses sit in the nested videos object.
 */
package com.fenvolin.lib.im.request.http.bean;

/**
 * 视频播放地址。f0 为原始清晰度，f20 为转码后的地址
 */
public class GetVideoUrlResponse {
    public Videos videos;

    public static class Videos {
        public String f0;
        public String f20;
    }
}
