/*
 * Handles one incoming message kind: it records the message in the recent-contact cache with
 * category value 3, marks it acked, saves it and dispatches it to listeners.
 */
package com.fenvolin.lib.im.request.handler.listener;

import com.fenvolin.lib.im.RecentContactCache;
import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.util.Logger2;

public class WxMiniAppMsgListener extends BaseMsgListener {

    @Override
    public void onReceive(long currentUid, int serverId, IMMessage msg, int flag, int chatType, boolean recentAck) {
        Logger2.debug("-lz- \u6536\u5230\u5fae\u4fe1\u5c0f\u7a0b\u5e8f\u7c89\u4e1d\u53d1\u6765\u6d88\u606f");
        // The value 3 is what sets this listener apart from the otherwise identical one that
        // passes 2.
        RecentContactCache.onReceiveMessage(msg.getParticipantUid(), chatType,
                msg, serverId, 3, recentAck);

        //ack, 数据持久化到数据库
        msg.isAcked = true;
        // Setting isAcked before saving means the stored copy is already marked acked.
        IMConversationManager.saveMessage(msg);
        dispatchMessage(msg);
    }
}
