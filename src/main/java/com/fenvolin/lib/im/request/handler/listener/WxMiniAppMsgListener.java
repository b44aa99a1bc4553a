package com.fenvolin.lib.im.request.handler.listener;

import com.fenvolin.lib.im.FriendRelationHelper;
import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.util.IMLogger;

/**
 * Stores and dispatches messages for this source, using category 3 in storeMessage.
 */
public class WxMiniAppMsgListener extends BaseMsgListener {

    @Override
    public void onReceive(long currentUid, int serverId, IMMessage msg, int flag, int chatType, boolean recentAck) {
        IMLogger.debug("-lz- \u6536\u5230\u5fae\u4fe1\u5c0f\u7a0b\u5e8f\u7c89\u4e1d\u53d1\u6765\u6d88\u606f");
        FriendRelationHelper.storeMessage(msg.getParticipantUid(), serverId,
                msg, chatType, 3, recentAck);

        //ack, 数据持久化到数据库
        msg.isAcked = true;
        IMConversationManager.saveMessage(msg);
        dispatchMessage(msg);
    }
}
