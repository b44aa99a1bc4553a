/*
 * Builds IMMessage objects from incoming chat protobuf content and stores them for the sub-account
 * flow. convertToMessage chooses the direction: a sync-flagged message whose sender or inner uid
 * is the current user, or whose sender is the main shop, becomes a send message, and anything else
 * becomes a receive message. saveMessage then handles recalls through handleSpecialMessage and
 * adds ordinary messages to the participant's IMSubAccountConversation, replacing a conversation
 * of another class for that participant. Every path through saveMessage ends by broadcasting the
 * message and refreshing the recent-contact entry for the sub-account user.
 */
package com.fenvolin.lib.im.request.handler.listener;

import android.content.Intent;

import com.fenvolin.lib.im.IMConstants;
import com.fenvolin.lib.im.IMContact;
import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.RecentContact;
import com.fenvolin.lib.im.RecentContactCache;
import com.fenvolin.lib.im.factory.MsgContentFactory;
import com.fenvolin.lib.im.ui.subaccount.IMSubAccountConversation;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.others.AppUtils;
import com.fenvolin.lib.im.wire.msg.CMsgPBContent;

import java.util.ArrayList;
import java.util.List;

public class ReceiveChatMsgListener2 extends ReceiveChatMsgListener {

    @Override
    public IMMessage convertToMessage(CMsgPBContent msgPBContent) {
        boolean isSyncFlag = IMUtils.convertInteger(msgPBContent.sync_flag) == 1;
        long fromUid = IMUtils.convertLong(msgPBContent.from_uid);
        long innerUid = IMUtils.convertLong(msgPBContent.inner_uid);
        long currentUid = IMSessionManager.getInstance().getCurrentUid();
        long parentUid = IMSessionManager.getInstance().getMainShopUid();
        IMMessage message;
        // All three parts are needed: with sync_flag 1, current uid 5 and from_uid 5, the message
        // is built as sent, but with sync_flag 0 the same uids give a received message.
        if (isSyncFlag && (fromUid == currentUid || innerUid == currentUid || parentUid == fromUid)){
            Logger2.info("child:receiveChatMsgListener is sync flag message,as send" );
            message = IMMessage.createSendMessage(IMUtils.convertInteger(msgPBContent.msg_media_type));
            // A synced copy gets status 1 and is flagged to skip notification, which the receive
            // branch leaves unset.
            message.mMsgStatus = 1;
            message.mIgnoreNotifiaction = true;
        } else {
            Logger2.info("child:receiveChatMsgListener not sync flag message,as receive");
            message = IMMessage.createReceiveMessage(IMUtils.convertInteger(msgPBContent.msg_media_type));
       }
        message.mToContact = new IMContact(IMUtils.convertLong(msgPBContent.to_uid));
        message.mInnerUid = IMUtils.convertLong(msgPBContent.inner_uid);
        message.toInnerUid = IMUtils.convertLong(msgPBContent.to_inner_uid);
        message.mMsgSource = IMUtils.convertInteger(msgPBContent.msg_source);
        message.mFromContact = new IMContact(IMUtils.convertLong(msgPBContent.from_uid));
        message.mMsgID = IMUtils.convertLong(msgPBContent.msgid);
        message.mMsgType = IMUtils.convertInteger(msgPBContent.msg_type);
        message.mMsgShowType = IMUtils.convertInteger(msgPBContent.msg_media_type);
        // Chat type is fixed at 0 for every message this listener builds.
        message.mChatType = 0;
        // A zero time falls back to the device clock; any other value is taken from the raw field
        // as sent.
        message.mMsgTime = IMUtils.convertLong(msgPBContent.time) == 0 ? System.currentTimeMillis() : msgPBContent.time;
        message.mFromSourceType = IMUtils.convertInteger(msgPBContent.from_source_type);
        // The target source type comes from the local app context, not from the payload.
        message.mToSourceType = IMUtils.getSourceType(IMHelper.getInstance().getAppContext()).getValue();
        // The parsed detail attributes go into the content, where handleSpecialMessage later reads
        // the "type" attribute.
        message.mMsgContent = MsgContentFactory.createMsgContent(message.mMsgType, IMUtils.convertInteger(msgPBContent.msg_media_type), msgPBContent.msg_data, IMUtils.parseAttributes(msgPBContent.detail));
        message.mStrongWeakNotify = IMUtils.convertInteger(msgPBContent.strong_weak_notify);
        message.mUserData = msgPBContent.user_data;
        message.mServerMsgID = IMUtils.convertLong(msgPBContent.serv_msgid);
        if (IMUtils.isMsgLog()) {
            Logger2.info("child:receiveChatMsgListener:fromd_uid:" + message.mFromContact.mId + "-to_uid:" + message.mToContact.mId + "-inner_uid:" + message.mInnerUid + "-serverMsgId:" + message.mServerMsgID);
        }
        Logger2.info("user_data from ReceiveChatMsgListener:" + msgPBContent.user_data);
        return message;
    }

    @Override
    public void saveMessage(long conversationId, int conversationType, IMMessage msg, int msgIDCreateFlag, int conversationUpdatePolicy, boolean isVisible) {
        Logger2.debug("");
        //子账号
        if (IMConversationManager.hasConversation(msg.getParticipantUid())) {
            // A recall updates the message already in memory, so it is broadcast but not added to
            // the conversation again.
            if(handleSpecialMessage(msg)) {
                sendNewMessageBroadcast(msg);
                updateSubAccountLastMessage(msg);
                return;
            }
            IMSubAccountConversation subAccountConversation = null;
            if (IMConversationManager.hasConversation(msg.getParticipantUid())) {
                IMConversation imConversation = IMConversationManager.getConversation(msg.getParticipantUid(), 0);
                if (imConversation instanceof IMSubAccountConversation) {
                    subAccountConversation = (IMSubAccountConversation) imConversation;
                } else {
                    List<IMMessage> msgList = new ArrayList<>();
                    msgList.add(msg);
                    imConversation.addMsgOnlyMemory(msgList);
                    imConversation.updateUnreadMsgCount(0);
                    IMConversationManager.removeConversation(imConversation.mParticipant.mId);
                    List<Long> removeConversationIDs = new ArrayList<>();
                    removeConversationIDs.add(imConversation.mParticipant.mId);
                    IMConversationManager.deleteConversationWithoutUserInDb(removeConversationIDs,
                            imConversation.mChatType);
                }
                // This check runs again after a possible removal; the message is added only if a
                // sub-account conversation exists at this point.
                if (IMConversationManager.hasConversation(msg.getParticipantUid())) {
                    IMConversation conversation = IMConversationManager.getConversation(msg.getParticipantUid(), 0);
                    if (conversation instanceof IMSubAccountConversation) {
                        subAccountConversation = (IMSubAccountConversation) conversation;
                    }
                }
                if (null != subAccountConversation) {
                    // With mMsgDirect 1 and no read id yet, the read id is set one below this
                    // message. For example, server id 500 stores 499.
                    if (msg.mMsgDirect == 1 && (0 == subAccountConversation.getConversationReadMsgId())) {
                        RecentContactCache.updateReadMsgId(conversationId, msg.mServerMsgID - 1, true);
                    }
                    subAccountConversation.addMessage(msg);
                }
            }
        }
        sendNewMessageBroadcast(msg);
        updateSubAccountLastMessage(msg);
    }

    /**
     * The subUid extra is the inner uid for direction 1 and the to-inner uid for every other
     * direction.
     */
    private void sendNewMessageBroadcast(IMMessage msg) {
        Intent intent = new Intent(IMUtils.ActionUtil.getSubAccountNewMessageBroadcastAction(IMHelper.getInstance().getAppContext()));
        intent.putExtra("uid", msg.getParticipantUid());
        intent.putExtra("messageContent", msg.mMsgContent.getSummary());
        intent.putExtra("time", msg.mMsgTime);
        if(msg.mMsgDirect == 1){
            intent.putExtra("subUid", msg.mInnerUid);
        }else {
            intent.putExtra("subUid", msg.toInnerUid);
        }

        AppUtils.sendBroadcast2(IMHelper.getInstance().getAppContext(), intent);
    }

    /**
     * The sub-account contact is loaded with a callback. The recent-contact update runs only on
     * success, and onError leaves the cache unchanged.
     */
    private void updateSubAccountLastMessage(final IMMessage msg){
        IMContactManager.getContact(IMConstants.CHAT_CONTACT_SUBACCOUNT_USER, 0, new IMContactManager.ILoadContactListener() {
            @Override
            public void onSuccess(IMContact contact) {
                RecentContact recentContact = RecentContactCache.getRecentContact(IMConstants.CHAT_CONTACT_SUBACCOUNT_USER);
                if (recentContact == null) {
                    recentContact = new RecentContact(IMConstants.CHAT_CONTACT_SUBACCOUNT_USER, msg.mMsgID);
                    RecentContactCache.cacheContact(recentContact);
                }
                // Each call resets the sub-account entry's unread count to 0, even when the last
                // message is not replaced.
                recentContact.mUnreadCount = 0;

                // Only a message with an equal or higher server id replaces the last message. For
                // example, a stored 700 keeps its place against an incoming 650, and no change is
                // notified.
                if (recentContact.mRcLastMessage == null || recentContact.mRcLastMessage.mServerMsgID <= msg.mServerMsgID) {
                    recentContact.mRcLastMessage = msg;
                    recentContact.mLastMsgId = recentContact.mRcLastMessage.mMsgID;
                    IMConversationManager.notifyConversationChange();
                }
            }
            @Override
            public void onError() {
            }
        });
    }

    @Override
    public boolean handleSpecialMessage(IMMessage msg){
        // A detail with no "type" attribute gives 1, so the message is treated as ordinary.
        int subType = msg.mMsgContent.getIntAttributeFromDetail("type", 1);
        // 104 marks a recalled message
        if (subType != 104) {
            return false;
        }
        Logger2.info("-lz-ReceiveChatMsgListener-0- receive recall message! " + msg.mServerMsgID + ", " + msg.toString());
        IMConversationManager.updateChatMessageInMemory(msg, true, true);
        Logger2.info("-lz-ReceiveChatMsgListener-1- receive recall message update memory success!");
        // Returning true tells saveMessage to skip adding the message to the conversation.
        return true;
    }
}
