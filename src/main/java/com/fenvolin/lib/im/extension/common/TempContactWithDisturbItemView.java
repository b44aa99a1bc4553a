package com.fenvolin.lib.im.extension.common;

import android.content.Context;

import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.db.dao.ImDbManager;

/**
 * 临时联系人itemview
 */
public class TempContactWithDisturbItemView extends TempContactItemView {

    @Override
    public void onItemClick(Context context, IMConversation imConversation) {
        // The page opens first. Read state is then saved only when the contact record and a last
        // message exist.
        super.onItemClick(context, imConversation);

        if (imConversation != null && imConversation.mRecentContact != null && imConversation.getLastMsg() != null) {
            // 清空临时联系人未读消息数，保存最后已读消息id
            imConversation.mRecentContact.mUnreadCount = -1;
            imConversation.mRecentContact.mLastReadedMsgId = imConversation.getLastMsg().mServerMsgID;

            // The last read server message ID is also saved as a string preference.
            ImDbManager.saveSetting("key_tempcontact_readed_lastmsg", "" + imConversation.getLastMsg().mServerMsgID);
        }
    }

    @Override
    protected boolean isDisturb(IMConversation conversation) {
        return true;
    }

}
