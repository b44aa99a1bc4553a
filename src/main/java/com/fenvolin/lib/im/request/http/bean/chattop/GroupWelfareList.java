/*
 * Plain holder for the group welfare list. Each entry carries a type code, title texts, current
 * and original prices kept as strings, a click label, an image, a jump url, an end time and two
 * boolean flags; only one of those flags comes from the server.
 */
package com.fenvolin.lib.im.request.http.bean.chattop;

import java.util.List;

/**
 * 聊天顶部的群福利
 */
public class GroupWelfareList {
    public List<GroupWelfareBean> groupWelfare;

    /**
     * type：0 优惠券，其他为红包。activityTime 为活动结束时间（毫秒）
     */
    public static class GroupWelfareBean {
        public int type;
        public String title;
        public String subTitle;
        public String currentPrice;
        public String originPrice;
        public String clickDescribe;
        public String imageUrl;
        public String jumpUrl;
        public long activityTime;
        public boolean isGetRedPacket;
        // 本地曝光上报标记，不来自服务端
        public boolean isReport;
    }
}
