package com.fenvolin.lib.im.extension.common;

import android.content.Context;
import android.os.Bundle;

import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.WeChatFolderConversation;
import com.fenvolin.lib.im.ui.IMInnerActivityManager;

/**
 * 微信文件夹
 */

public class WeChatContactFolderItemView extends AbsSpecialBaseContactItemView {

    /**
     * Time of the last accepted click in milliseconds; zero until the first one.
     */
    private long lastClickTime;

    @Override
    public void onItemClick(Context context, IMConversation conversation) {
        long currentTime = System.currentTimeMillis();
        // With the absolute value, a clock set back by less than 200 ms also counts as a repeat.
        if(Math.abs(currentTime - lastClickTime) < 200) { //200毫秒内，忽略点击事件
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("key_title", conversation.getParticipant().mName);
        IMInnerActivityManager.startActivity(context, 274, bundle);
        lastClickTime = currentTime;

        // The clear time is one millisecond past the last message time, so every current message
        // in the folder falls before it.
        if(conversation instanceof WeChatFolderConversation) {
            ((WeChatFolderConversation) conversation).setClearTime(conversation.getLastMsgTime() + 1);
        }
    }

    @Override
    protected boolean isDisturb(IMConversation conversation) {
        if(conversation instanceof WeChatFolderConversation) {
            // A remind flag of 1 marks the folder as do-not-disturb; other conversation types
            // never are.
            return ((WeChatFolderConversation) conversation).getRemindFlag() == 1;
        }
        return false;
    }

    @Override
    protected int getUnreadCount(IMConversation conversation) {
        return conversation.getUnreadCount();
    }

    @Override
    protected int getBackgroundResource() {
        return R.drawable.lib_im_recent_top_item_selector;
    }
}
