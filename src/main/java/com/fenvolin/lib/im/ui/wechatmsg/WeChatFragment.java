/*
 * A chat page for WeChat fans: before the parent loads the conversation, it forces a WeChat
 * conversation of the subclass's type to exist for mToUid.
 */
package com.fenvolin.lib.im.ui.wechatmsg;

import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.ui.ChatFragment;

/**
 * 与微信公众号粉丝的聊天：会话为 IMWeChatConversation，新消息会通知微信会话列表
 */
public class WeChatFragment extends ChatFragment {

    /**
     * 会话的微信类型
     */
    protected int getWeChatConversationType() {
        return IMWeChatConversation.CONVERSATION_TYPE_PUBLIC;
    }

    @Override
    protected void loadConversation() {
        // Skips loading entirely when the host activity is gone or finishing.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // 先建好微信会话，父类取会话时拿到的就是它
        IMConversationManager.forceCreateWeChatConversation(mToUid, getWeChatConversationType());
        super.loadConversation();
    }
}
