/*
 * Decodes an incoming one-to-one chat packet into an IMMessage, acknowledges it to the server when
 * needed, and then stores it. Storage happens on a background executor after the participant
 * contact is resolved. handlePacket drives the flow: it calls convertToMessage, then
 * sendAckPacket, and stops early for configured account ids. It then hands off to
 * processWithContact, which works out the friend relation and whether a reload is needed before
 * calling saveMessage. saveMessage saves and broadcasts ordinary messages, but routes detail type
 * 104 to an in-place update. It calls sendBroadcast in every case.
 */
package com.fenvolin.lib.im.request.handler.listener;

import android.content.Intent;
import android.text.TextUtils;

import com.fenvolin.lib.im.IMClientConfManager;
import com.fenvolin.lib.im.IMContact;
import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.RecentContact;
import com.fenvolin.lib.im.RecentContactCache;
import com.fenvolin.lib.im.connection.PacketHandler;
import com.fenvolin.lib.im.factory.MsgContentFactory;
import com.fenvolin.lib.im.packet.Packet;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.tcp.OfflineMessagePacketFactory;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.others.AppUtils;
import com.fenvolin.lib.im.wire.msg.CMsgPBContent;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiveChatMsgListener implements PacketHandler {
    @Override
    public void handlePacket(Packet packet) throws IOException {
        CMsgPBContent content = CMsgPBContent.ADAPTER.decode(packet.mContent);
        final IMMessage message = convertToMessage(content);
        if (message == null) {
            return;
        }
        // The ack is sent before the account-id check, so the server is acknowledged even for
        // messages that are then dropped without being stored.
        sendAckPacket(message, IMUtils.convertInteger(content.sync_flag));

        IMClientConfManager.ConfigInfo configInfo = IMClientConfManager.getConfigInfo();
        long currUid = IMSessionManager.getInstance().getCurrentUid();
        // When the current uid is in the configured list, the message is acknowledged but never
        // cached, saved or broadcast.
        if (!configInfo.specialAccountIds.isEmpty() && configInfo.specialAccountIds.contains(currUid)) {
            Logger2.logInfo("这是一个特殊联系人，这里不对新消息处理，直接 return " + currUid);
            return;
        }

        // Contact lookup and storage run on the executor and not on the packet thread; the message
        // and the decoded content are captured for that later work.
        AppUtils.executeMsg(() -> {
            processWithContact(message, content);
        });
    }

    private void processWithContact(IMMessage message, CMsgPBContent content) {
        boolean saveFriendAble = false;
        boolean ifNeedLoadContact = false;
        // The relation stays 2 when userData is empty or is not valid JSON, while valid JSON with
        // no "relation" key gives -1.
        int friendRelation = 2;
        if (!TextUtils.isEmpty(message.mUserData)) {
            try {
                JSONObject obj = new JSONObject(message.mUserData);
                friendRelation = obj.optInt("relation", -1);
                // Only a positive relation can mark a change, and only when a cached recent
                // contact exists with a different value, e.g. a cached 2 and an incoming 1 set
                // saveFriendAble.
                if (friendRelation > 0) {
                    RecentContact recentContact = RecentContactCache.getRecentContact(message.getParticipantUid());
                    saveFriendAble = recentContact != null && recentContact.mUserFriendRelation != friendRelation;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A reload is forced when the participant is not in memory or the DB, or when the relation
        // changed; this flag is also what saveMessage receives in its saveFriendAble slot.
        ifNeedLoadContact = IMContactManager.getContactOnlyFromMemoryAndDb(message.getParticipantUid(), 0) == null || saveFriendAble;
        final boolean finalIfNeedLoadContact = ifNeedLoadContact;
        // relation 为 1 时保留，其余情况按 2 处理
        final int finalFriendRelation = (friendRelation == 1) ? friendRelation : 2;
        // Both callbacks call saveMessage with the same arguments, so the message is stored
        // whether the contact load succeeds or fails.
        IMContactManager.getContact(message.getParticipantUid(), 0, new IMContactManager.ILoadContactListener() {
            @Override
            public void onSuccess(IMContact participant) {
                saveMessage(message.getParticipantUid(), 0, message, IMUtils.convertInteger(content.sync_flag), finalFriendRelation, finalIfNeedLoadContact);
            }

            @Override
            public void onError() {
                saveMessage(message.getParticipantUid(), 0, message, IMUtils.convertInteger(content.sync_flag), finalFriendRelation, finalIfNeedLoadContact);
            }
        }, ifNeedLoadContact, false);
    }

    /**
     * 数据转换 rsp->IMMessage
     */
    public IMMessage convertToMessage(CMsgPBContent content) {
        boolean isSendMessage = false;

        // A message is treated as sent by this user only when sync_flag is 1 and either from_uid
        // or inner_uid equals the current uid; every other combination becomes a received message.
        if (IMUtils.convertInteger(content.sync_flag) == 1) {
            if (IMUtils.convertLong(content.from_uid) == IMSessionManager.getInstance().getCurrentUid()
                    || IMUtils.convertLong(content.inner_uid) == IMSessionManager.getInstance().getCurrentUid()) {
                isSendMessage = true;
                Logger2.logInfo("child:receiveChatMsgListener is sync flag message,as send");
            } else {
                Logger2.logInfo("child:receiveChatMsgListener not sync flag message,as receive");
                isSendMessage = false;
            }
        } else {
            Logger2.logInfo("child:receiveChatMsgListener not sync flag message,as receive");
            isSendMessage = false;
        }

        IMMessage msg;
        if (isSendMessage) {
            // Sent copies get status 1 and have notifications suppressed.
            msg = IMMessage.createSendMessage(IMUtils.convertInteger(content.msg_media_type));
            msg.mMsgStatus = 1;
            msg.mIgnoreNotifiaction = true;
        } else {
            msg = IMMessage.createReceiveMessage(IMUtils.convertInteger(content.msg_media_type));
        }
        msg.mToContact = new IMContact(IMUtils.convertLong(content.to_uid));
        msg.mInnerUid = IMUtils.convertLong(content.inner_uid);
        msg.mMsgSource = IMUtils.convertInteger(content.msg_source);

        msg.mFromContact = new IMContact(IMUtils.convertLong(content.from_uid));
        msg.mMsgID = IMUtils.convertLong(content.msgid);
        msg.mMsgType = IMUtils.convertInteger(content.msg_type);
        msg.mMsgShowType = IMUtils.convertInteger(content.msg_media_type);
        msg.mChatType = 0;
        // A missing or zero server time is replaced with the local receive time.
        msg.mMsgTime = IMUtils.convertLong(content.time) == 0 ? System.currentTimeMillis() : content.time;
        msg.mFromSourceType = IMUtils.convertInteger(content.from_source_type);
        // The receiving source type comes from the local app context, not from the packet.
        msg.mToSourceType = IMUtils.getSourceType(IMHelper.getInstance().getAppContext()).getValue();
        msg.mMsgContent = MsgContentFactory.createMsgContent(
                msg.mMsgType,
                IMUtils.convertInteger(content.msg_media_type),
                content.msg_data,
                IMUtils.parseAttributes(content.detail));

        msg.mStrongWeakNotify = IMUtils.convertInteger(content.strong_weak_notify);
        msg.mUserData = content.user_data;
        msg.mServerMsgID = IMUtils.convertLong(content.serv_msgid);

        String packageName = IMHelper.getInstance().getAppContext().getPackageName();
        // Each host package reads its own remind field, and any other package keeps the server's
        // strong_weak_notify. For example, buyer_version_remind 0 forces 1, while an absent field
        // defaults to 1 and changes nothing.
        if ("com.fenvolin.jalbelor".equals(packageName)) {
             /*
             shop_version_remind = 0 时强提示 (mStrongWeakNotify = 1)
             未下发时默认为 1，所以只针对 == 0 的情况进行处理
             */
            if (IMUtils.convertInteger(content.shop_version_remind, 1) == 0) {
                msg.mStrongWeakNotify = 1;
            }
        } else if ("com.fenvolin.qualator.buyer".equals(packageName)) {
            if (IMUtils.convertInteger(content.buyer_version_remind, 1) == 0) {
                msg.mStrongWeakNotify = 1;
            }
        }

        // An absent block_flag counts as 0.
        msg.setBlockFlag(IMUtils.convertInteger(content.block_flag, 0));
        if (IMUtils.isMsgLog()) {
            Logger2.logInfo("child:receiveChatMsgListener:fromd_uid:" + msg.mFromContact.mId + "-to_uid:" + msg.mToContact.mId + "-inner_uid:" + msg.mInnerUid + "-serverMsgId:" + msg.mServerMsgID);
        }
        Logger2.logInfo("user_data from ReceiveChatMsgListener:" + content.user_data);
        return msg;
    }

    public void saveMessage(long uid, int chatType, IMMessage msg, int syncFlag, int friendRelation, boolean saveFriendAble) {
        // Ordinary messages are cached in the recent list, marked acked and then saved, so the
        // stored copy already carries the acked flag; the broadcast follows the save.
        if (!handleSpecialMessage(msg)) {
            RecentContactCache.onReceiveMessage(msg.getParticipantUid(), chatType, msg, friendRelation, 1, saveFriendAble);
            msg.isAcked = true;
            IMConversationManager.saveMessage(msg);
            BaseMsgListener.sendNewMessageBroadcast(msg);
        }
        // This runs for type 104 messages as well, so sub-account listeners also see in-place
        // updates.
        sendBroadcast(msg);
    }

    public boolean handleSpecialMessage(IMMessage msg) {
        boolean result = false;
        // A missing "type" attribute defaults to 1, so only an explicit 104 takes the update path.
        int type = msg.mMsgContent.getIntAttributeFromDetail("type", 1);
        if (type == 104) {
            result = true;
            // Type 104 replaces an existing message in memory and in the DB instead of adding a
            // new one, which is why saveMessage skips its normal save.
            IMConversationManager.updateChatMessageInMemory(msg, true, true);
            IMConversationManager.updateChatMessageInDB(msg);
        }
        return result;
    }

    // 仅子账号客服广播新消息
    public void sendBroadcast(IMMessage msg) {
        if (!IMSessionManager.getInstance().isChildCustomService()) {
            return;
        }

        Intent intent = new Intent(IMUtils.ActionUtil.getSubAccountNewMessageBroadcastAction(IMHelper.getInstance().getAppContext()));
        intent.putExtra("uid", msg.getParticipantUid());
        intent.putExtra("messageContent", msg.mMsgContent.getSummary());
        intent.putExtra("time", msg.mMsgTime);
        // When mMsgDirect is 1 the sub-account id is the message's inner uid; otherwise it is
        // toInnerUid.
        if (msg.mMsgDirect == 1) {
            intent.putExtra("subUid", msg.mInnerUid);
        } else {
            intent.putExtra("subUid", msg.toInnerUid);
        }

        AppUtils.sendBroadcast2(IMHelper.getInstance().getAppContext(), intent);
    }

    // 发送应答包
    private void sendAckPacket(IMMessage msg, int isSyncFlag) {
        // Only unacked messages with sync_flag 0 are acknowledged; synced copies never trigger an
        // ack.
        if (msg != null && !msg.isAcked && isSyncFlag == 0) {
            Packet packet = OfflineMessagePacketFactory.createAckPacket(msg);
            packet.mTimeout = 2000;
            RequestManager.sendPacket(packet);
        }
    }

}
