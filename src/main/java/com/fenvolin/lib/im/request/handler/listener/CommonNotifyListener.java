/*
 * Handles interaction notices between two contacts. After decoding, both uids must be positive,
 * and then comm_type picks the action. Type 2 updates the input-state title for the sender with
 * the sub type. Type 3 moves the stored read message id of the sender's recent contact forward and
 * reports the old and new ids. Any other type is only logged.
 */
package com.fenvolin.lib.im.request.handler.listener;

import com.fenvolin.lib.im.IMClientConfManager;
import com.fenvolin.lib.im.InputStateManager;
import com.fenvolin.lib.im.RecentContact;
import com.fenvolin.lib.im.RecentContactCache;
import com.fenvolin.lib.im.connection.PacketListener;
import com.fenvolin.lib.im.packet.Packet;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.wire.msg.CMsgCommonContent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 联系人间互动通知监听
 */
public class CommonNotifyListener implements PacketListener {

	@Override
	public void onPacket(Packet packet) throws IOException {
		CMsgCommonContent commonContent = CMsgCommonContent.ADAPTER.decode(packet.mContent);
		if (commonContent.from_uid > 0 && commonContent.to_uid > 0) {
		    Logger2.info("[command type:" + commonContent.comm_type + "]");
		    final int type = commonContent.comm_type;
            if (type == 2) {
                int subCmdType = commonContent.sub_comm_type;
                Logger2.info("[command type:" + commonContent.comm_type + ",sub_command_type:" + subCmdType + "]");
                InputStateManager.getInstance().updateTitle(commonContent.from_uid, subCmdType);
            } else if (type == 3) {
                // Read-position updates are skipped entirely when message status is turned off in
                // the client config.
                if (!IMClientConfManager.isOpenMsgStatus()){
                    return;
                }
                long serverMsgIdLong = commonContent.read_smsgid;
                Logger2.logMsgId("server_msg_id:msg common notify min:" + serverMsgIdLong);
                // Zero passes this check, so a read id of 0 is still reported and stored.
                if (serverMsgIdLong >= 0) {
                    Map<String, String> params = new HashMap<String, String>();
                    // The recent contact is read before the update so that the report carries the
                    // old read id next to the new one.
                    RecentContact recentContact = RecentContactCache.getOrLoadRecentContact(commonContent.from_uid, 0);
                    params.put("method", "commonNotifyListener");
                    params.put("oldMsgId", String.valueOf(recentContact.mReadMsgId));
                    params.put("newMsgId", String.valueOf(serverMsgIdLong));
                    params.put("conversationId", String.valueOf(commonContent.from_uid));
                    IMReportManager.getInstance().sendBackgroundEventReport("im_unread_msg_id_update_key", params);
                    RecentContactCache.updateReadMsgId(commonContent.from_uid, serverMsgIdLong, true);
                }
            } else {
                Logger2.info("receive input change notify error,commont type is not 2");
            }
        } else {
            Logger2.info("receive input change notify error,uid is zero");
        }
    }

}
