/*
 * Plain holder for the group feed list, where each entry carries a type code, text, picture url,
 * picture type and jump url.
 */
package com.fenvolin.lib.im.request.http.bean.chattop;

import java.util.List;

/**
 * 聊天顶部的群动态
 */
public class GroupEventList {
    public List<GroupEventBean> groupFeed;

    /**
     * type：1 上新，2 图片视频，3 聊天商品；pictureType 非 0 表示是视频
     */
    public static class GroupEventBean {
        public int type;
        public String content;
        public String pictureUrl;
        public int pictureType;
        public String jumpUrl;
    }
}
