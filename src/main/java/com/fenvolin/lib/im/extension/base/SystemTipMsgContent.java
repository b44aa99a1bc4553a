/*
 * A system tip message whose kind comes from the detail's "type" attribute, defaulting to 1 (plain
 * text). That single value is returned as both the media type and the show type, so the constants
 * below drive how the tip is rendered. Its text is the parent's send body.
 */
package com.fenvolin.lib.im.extension.base;

import java.util.Map;

public class SystemTipMsgContent extends TextMsgContent {
    public final static int TYPE_SEND_NORMAL = 1;//普通文本
    public static final int TYPE_WITH_SUPERLINK = 100;//带超链接的文字
    public final static int TYPE_SEND_COUPON = 101; //发送优惠券
    public final static int TYPE_DIFF_SOURCE_TYPE = 102; //消息来源不同要特殊处理
    public final static int TYPE_WITHDRAW_WITH_REEDIT = 103; //可重新编辑的撤回消息
    public final static int TYPE_WITHDRAW_MSG = 104; //撤回消息
    public final static int TYPE_DELTE_MSG = 105;
    public final static int TYPE_WECHAT_MSG = 106; //微信对接消息
    public static final int TYPE_WELCOME_MSG = 108;//欢迎成员加入消息

    private int type = 1;

    public SystemTipMsgContent(String strExtra, Map<String, Object> mapSendMsgData,
                               Map<String, Object> mapRecvMsgData) {
        super(strExtra, mapSendMsgData, mapRecvMsgData);
        // Read once at construction; a missing attribute leaves type as 1.
        type = getIntAttributeFromDetail("type", 1);
    }

    /**
     * 得到不带超链的文本
     */
    public String getNormalContent() {
        return getSendMsgBodyData();
    }

    /**
     * True only for the two withdraw kinds, 103 and 104; every other type returns false.
     */
    public boolean supportNotify() {
        return this.type == TYPE_WITHDRAW_WITH_REEDIT || this.type == TYPE_WITHDRAW_MSG;
    }

    @Override
    public int getMediaType() {
        return this.type;
    }

    @Override
    public int getShowType() {
        return this.type;
    }
}
