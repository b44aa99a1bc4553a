/*
 * Plain holder for one custom emoji whose natural ordering sorts ascending by faceId.
 */
package com.fenvolin.lib.im.request.http.bean;

/**
 * 自定义表情。faceType：1 普通图片，2 动图
 */
public class CustomFaceBean implements Comparable<CustomFaceBean> {
    public long faceId;
    public int faceType;
    public String faceUrl;
    // 本地选中状态，不来自服务端
    public boolean isSelect;

    /**
     * Long.compare returns negative, zero or positive, so faceId 3 against 7 gives a negative
     * result.
     */
    @Override
    public int compareTo(CustomFaceBean o) {
        return Long.compare(faceId, o.faceId);
    }
}
