/*
 * The mini-program variant of the WeChat contact list. It reuses the parent's loading and paging
 * and changes only the conversation type, the two chat-page extras (5 and 3 instead of 4 and 2)
 * and the broadcast action that triggers a refresh.
 */
package com.fenvolin.lib.im.ui.wechatmsg;

import android.content.Context;

import com.fenvolin.lib.im.util.IMUtils;

/**
 * 微信小程序用户的会话列表
 */
public class IMWeChatAppRecentContactFragment extends IMWeChatRecentContactFragment {

    @Override
    protected int getWeChatConversationType() {
        return IMWeChatConversation.CONVERSATION_TYPE_APP;
    }

    @Override
    protected int getItemClickType() {
        return 5;
    }

    @Override
    protected int getUserSourceType() {
        return 3;
    }

    @Override
    protected String getNewMessageAction(Context context) {
        return IMUtils.ActionUtil.getWeChatAppNewMessageBroadcastAction(context);
    }
}
