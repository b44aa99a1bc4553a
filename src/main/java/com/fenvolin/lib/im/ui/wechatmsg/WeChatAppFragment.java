/*
 * A chat page for mini-program users; only the WeChat conversation type differs from
 * WeChatFragment.
 */
package com.fenvolin.lib.im.ui.wechatmsg;

/**
 * 与微信小程序用户的聊天
 */
public class WeChatAppFragment extends WeChatFragment {

    @Override
    protected int getWeChatConversationType() {
        return IMWeChatConversation.CONVERSATION_TYPE_APP;
    }
}
