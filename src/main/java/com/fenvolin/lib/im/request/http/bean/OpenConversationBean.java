/*
 * Holds the data for an opened conversation: chat config, the source activity, item and order,
 * self-service menus, service windows, extended items, dialog config and shop flags. It has no
 * behaviour, and every nested static class is a plain holder of public fields.
 */
package com.fenvolin.lib.im.request.http.bean;

import java.util.List;

public class OpenConversationBean {
    public ChatConfig config;
    public SourceActivityInfo activityInfo;
    public SourceImItemInfo imItemInfo;
    public SourceOrderDetail orderDetail;
    public List<SelfServiceMenu> selfServiceMenus;
    /**
     * Both flags are false unless set, because Java gives boolean fields a default of false.
     */
    public boolean isRobot;
    public boolean isModelShop;
    public List<ExtenedItem> extended;
    public List<ChatServiceWindow> chatServiceWindowList;
    /**
     * Defaults to 0 when never assigned.
     */
    public long minUnreadMsgId;
    public DialogConfig dialogConfig;
    /**
     * The system time is kept as a string, so callers must parse it themselves.
     */
    public String systemTime;
    /**
     * The capitalised name is kept as it stands; it is an int flag, not a boolean.
     */
    public int IsChainShop;

    public static class SelfServiceMenu {
        public String menuTitle;
        public String type;
        public LinkInfo linkInfo;
        /**
         * The explicit false matches the Java default, and ChatServiceWindow uses the same
         * pattern.
         */
        public boolean isCPMReport = false;
        public String statistic;
        public int index;
        public CouponConfig couponConfig;
        /**
         * Each question holds only a message count.
         */
        public List<QuestionConfig> questions;
    }

    public static class CouponConfig {

        public RecommendType recommendType;
        public MoreConfig moreConfig;

    }

    public static class QuestionConfig {
        public int msgNum;

    }

    public static class LinkInfo {
        public String name;
        public String url;
        public String type;
    }

    public static class ChatServiceWindow {
        public String name;
        public int type;
        public int count;
        public String jumpUrl;
        public boolean isCPMReport = false;
        public String statistic;
    }

    public static class ChatTopNotice {
        public int order;
        public String style;
        public String content;
        /**
         * The show flag here is an int, while WeChatNotice uses a boolean isShow.
         */
        public int isShow;
        public String link;

    }
    public static class ChatConfig {
        /**
         * Despite the plural name, this holds a single ChatTopNotice, not a list.
         */
        public ChatTopNotice noticeConfigs;
        public WeChatNotice weChatConfig;
        public String tipsUpdateTime;
    }

    public static class WeChatNotice {
        public boolean isShow;
        public boolean isShowClose;
        public String content;
        public String link;
        /**
         * The send switch and the time limit are ints, and this class does not define their units
         * or allowed values.
         */
        public int sendMsgSwitch;
        public int sendMsgTimeLimit;
    }

    public static class SourceActivityInfo {
        public String id;
        public String name;
        public String desc;
    }

    public static class SourceImItemInfo {
        public String itemName;
        public String price;
        public String id;
        public String imgHead;
        public String h5Url;
        public String shopId;
        public int status;
        public boolean isWtt;
    }

    public static class SourceOrderDetail {
        public String img;
        public String name;
        public String addTime;
        public String orderId;
        public String statusDesc;
        public boolean isWtt;
        public String participateId;
    }

    public static class DialogConfig {
        public String content;
    }

    public static class RecommendType {
        public String model;
        public List<CouponInfo> couponInfos;
    }

    public static class CouponInfo {
        public String id;
        public String type;
        public String text;
        /**
         * The reduction amount is a string, not a number.
         */
        public String reduceInYuan;
        public String scope;
        public String name;
    }

    public static class MoreConfig {
        public boolean hideCoupon;
        public RecommendText recommendText;
    }

    public static class RecommendText {
        public String text;
        /**
         * A plain boolean that is false unless set.
         */
        public boolean autoSend;
    }
}
