/*
 * Turns a chat protobuf payload into an IMMessage and routes it through the multi-account
 * (sub-account) chat flow. buildMessage treats a synced payload as outgoing when its outer sender,
 * its inner sender or the main shop uid matches the session. Any other payload becomes an incoming
 * message, and the remaining wire fields are copied across. onReceive stores the message only when
 * a conversation already exists for its participant. A recall (detail "type" 104) only touches
 * memory, and a plain conversation is dropped from memory and the database and looked up again
 * before any sub-account conversation gets the message. Every path then sends the sub-account
 * broadcast and refreshes the single recent-contact entry kept for the sub-account user.
 */
package com.fenvolin.lib.im.request.handler.listener;

import android.content.Intent;

import com.fenvolin.lib.im.RecentContactCache;
import com.fenvolin.lib.im.IMConstants;
import com.fenvolin.lib.im.IMContact;
import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.RecentContact;
import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.factory.MsgContentFactory;
import com.fenvolin.lib.im.ui.subaccount.IMSubAccountConversation;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.others.AppUtils;
import com.fenvolin.lib.im.wire.msg.CMsgPBContent;

import java.util.ArrayList;
import java.util.List;

public class SubAccountChatMsgListener extends BaseMsgListener {

    @Override
    public IMMessage buildMessage(CMsgPBContent msgPBContent) {

        boolean isSyncMsg = IMUtils.convertInteger(msgPBContent.sync_flag) == 1;
        long fromId = IMUtils.convertLong(msgPBContent.from_uid);
        long innerFromId = IMUtils.convertLong(msgPBContent.inner_uid);
        long currentUid = IMSessionManager.getInstance().getCurrentUid();
        long mainShopUid = IMSessionManager.getInstance().getMainShopUid();
        IMMessage message = null;
        // Example: a synced payload whose from_uid equals the main shop uid is built as a send
        // message whatever its inner uid is; a payload without the sync flag from the current uid
        // is still built as a receive message.
        if(isSyncMsg && (fromId == currentUid || innerFromId == currentUid ||  mainShopUid == fromId)){
            Logger2.info("child:receiveChatMsgListener is sync flag message,as send");
            //特殊处理同步回来的消息
            message = IMMessage.createSendMessage(IMUtils.convertInteger(msgPBContent.msg_media_type));
            // Only this branch sets the status directly; the receive branch keeps whatever
            // createReceiveMessage assigns.
            message.mMsgStatus = 1;
            // 同步回来的发送消息不提示新消息
            message.mIgnoreNotifiaction = true;
        }else{
            Logger2.info("child:receiveChatMsgListener not sync flag message,as receive");
            message = IMMessage.createReceiveMessage(IMUtils.convertInteger(msgPBContent.msg_media_type));
        }

        //设置message的toContact属性
        message.mToContact = new IMContact(IMUtils.convertLong(msgPBContent.to_uid));
        // The inner uids kept here are what sendSubAccountBroadcast later reports as subUid,
        // chosen by message direction.
        message.mInnerUid = IMUtils.convertLong(msgPBContent.inner_uid);
        message.toInnerUid = IMUtils.convertLong(msgPBContent.to_inner_uid);
        message.mMsgSource = IMUtils.convertInteger(msgPBContent.msg_source);

        message.mFromContact = new IMContact(IMUtils.convertLong(msgPBContent.from_uid));
        message.mMsgID = IMUtils.convertLong(msgPBContent.msgid);
        message.mMsgType = IMUtils.convertInteger(msgPBContent.msg_type);
        message.mMsgShowType = IMUtils.convertInteger(msgPBContent.msg_media_type);
        // Chat type is fixed at 0, which matches the getConversation(..., 0) lookups in onReceive.
        message.mChatType = 0;
        // A time that converts to 0 is replaced by the local clock, so such a message is stamped
        // as just arrived.
        message.mMsgTime = IMUtils.convertLong(msgPBContent.time) == 0L ? System.currentTimeMillis() : msgPBContent.time.longValue();
        message.mFromSourceType = IMUtils.convertInteger(msgPBContent.from_source_type);
        // The target source type comes from the local app context, not from the payload.
        message.mToSourceType = IMUtils.getSourceType(IMHelper.getInstance().getAppContext()).getValue();

        //设置attrs
        message.mMsgContent = MsgContentFactory.createMsgContent(message.mMsgType, IMUtils.convertInteger(msgPBContent
                .msg_media_type), msgPBContent.msg_data, IMUtils.parseAttributes(msgPBContent.detail));
        message.mStrongWeakNotify = IMUtils.convertInteger(msgPBContent.strong_weak_notify);
        message.mUserData = msgPBContent.user_data;
        message.mServerMsgID = IMUtils.convertLong(msgPBContent.serv_msgid);
        if(IMUtils.isMsgLog()){
            Logger2.info("child:receiveChatMsgListener:fromd_uid:" + message.mFromContact.mId + "-to_uid:" + message.mToContact.mId +
                    "-inner_uid:" + message.mInnerUid + "-serverMsgId:" + message.mServerMsgID);
        }
        Logger2.info("user_data from ReceiveChatMsgListener:" + msgPBContent.user_data);
        return message;
    }

    @Override
    public void onReceive(long currentUid, int serverId, IMMessage msg, int flag, int chatType, boolean recentAck) {
        Logger2.debug("-lz- \u6536\u5230\u540c\u6b65\u6d88\u606f");
        // When the participant has no conversation, nothing is stored, and only the broadcast and
        // the recent-contact update at the end run.
        if(IMConversationManager.hasConversation(msg.getParticipantUid())){
            //处理消息回撤
            if(handleRecall(msg)){
                //发送多账号聊天新消息广播
                sendSubAccountBroadcast(msg);
              //更新最近联系人
                updateRecentContact(msg);
                return;
            }
            // If it is missing, the method falls through to the broadcast and update without
            // storing.
            if(IMConversationManager.hasConversation(msg.getParticipantUid())){
                IMSubAccountConversation imSubAccountConversation = null;
                IMConversation imConversation = IMConversationManager.getConversation(msg.getParticipantUid(), 0);
                if(imConversation instanceof IMSubAccountConversation){
                    imSubAccountConversation = (IMSubAccountConversation) imConversation;
                }else{
                    //转换为多账号会话
                    List<IMMessage> imMessageList = new ArrayList<IMMessage>();
                    imMessageList.add(msg);
                    imConversation.addMsgOnlyMemory(imMessageList);
                    imConversation.updateUnreadMsgCount(0);
                    IMConversationManager.removeConversation(imConversation.mParticipant.mId);
                    List<Long> participantIdList = new ArrayList<Long>();
                    participantIdList.add(imConversation.mParticipant.mId);
                    IMConversationManager.deleteConversationWithoutUserInDb(participantIdList,imConversation.mChatType);

                }
                // The conversation is looked up again after the removal; only a result that is an
                // IMSubAccountConversation is used, otherwise imSubAccountConversation stays null
                // and the message is not added here.
                if(IMConversationManager.hasConversation(msg.getParticipantUid())){
                    imConversation = IMConversationManager.getConversation(msg.getParticipantUid(), 0);
                    if(imConversation instanceof IMSubAccountConversation){
                        imSubAccountConversation = (IMSubAccountConversation) imConversation;
                    }
                }

                if(imSubAccountConversation != null){
                    if(msg.mMsgDirect == 1){
                        //如果当前会话的已读id为0，需要把本消息以前的消息设置为已读
                        if(imSubAccountConversation.getConversationReadMsgId() == 0){
                            // Example: with no read id yet and an incoming server id of 500, the
                            // read id becomes 499, so earlier messages count as read and this one
                            // does not.
                            RecentContactCache.updateReadMsgId(msg.getParticipantUid(), msg.mServerMsgID-1, true);
                        }
                    }
                    //更新多账号集合,保存消息
                    imSubAccountConversation.addMessage(msg);
                }
            }
        }
        //发送多账号聊天新消息广播
        sendSubAccountBroadcast(msg);
        //更新最近联系人
        updateRecentContact(msg);
    }

    /**
     * 发送多账号聊天新消息广播
     */
    private void sendSubAccountBroadcast(IMMessage msg){
        // The action comes from the app context; the extras carry the participant uid, the content
        // summary, the message time and a subUid.
        Intent intent = new Intent(IMUtils.ActionUtil.getSubAccountNewMessageBroadcastAction(IMHelper.getInstance().getAppContext()));
        intent.putExtra("uid", msg.getParticipantUid());
        intent.putExtra("messageContent", msg.mMsgContent.getSummary());
        intent.putExtra("time", msg.mMsgTime);
        // Direction 1 reports the sender's inner uid; any other direction reports the receiver's
        // inner uid.
        if(msg.mMsgDirect == 1){
            intent.putExtra("subUid", msg.mInnerUid);
        }else {
            intent.putExtra("subUid", msg.toInnerUid);
        }

        AppUtils.sendBroadcast2(IMHelper.getInstance().getAppContext(),intent);
    }

    /**
     * Loads the fixed sub-account contact asynchronously; the recent-contact entry changes only in
     * onSuccess, so nothing is updated when loading fails.
     */
    private void updateRecentContact(final IMMessage msg){
        IMContactManager.getContact(IMConstants.CHAT_CONTACT_SUBACCOUNT_USER, 0, new IMContactManager.ILoadContactListener() {
            @Override
            public void onSuccess(IMContact contact) {
                RecentContact imConversationState = RecentContactCache.getRecentContact(IMConstants.CHAT_CONTACT_SUBACCOUNT_USER);
                if(null == imConversationState){
                    // The first message seen creates the shared entry and registers it in the
                    // cache before the fields below are set.
                    imConversationState = new RecentContact(IMConstants.CHAT_CONTACT_SUBACCOUNT_USER, msg.mMsgID);
                    RecentContactCache.updateRecentContact(imConversationState);
                }
                // Unread is reset on every call, even when the stored last message is kept.
                imConversationState.mUnreadCount = 0;
                //设置最近消息message
                // Using <= lets a message with an equal server id, such as a recalled one,
                // replace the stored last message.
                if (imConversationState.mRcLastMessage == null || imConversationState.mRcLastMessage.mServerMsgID <= msg.mServerMsgID) {
                    imConversationState.mRcLastMessage = msg;
                    imConversationState.mLastMsgId = msg.mMsgID;
                    IMConversationManager.notifyConversationChange();
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    @Override
    public boolean handleRecall(final IMMessage msg) {
        // A missing "type" attribute defaults to 1, and only 104 counts as a recall.
        int typeValue = msg.mMsgContent.getIntAttributeFromDetail("type", 1);
        if (typeValue == 104) {
            Logger2.info("-lz-ReceiveChatMsgListener-0- receive recall message! " + msg.mServerMsgID + ", " + msg.toString());
            //只更新内存
            IMConversationManager.updateChatMessageInMemory(msg, true, true);
            Logger2.info("-lz-ReceiveChatMsgListener-1- receive recall message update memory success!");
            return true;
        }
        return false;
    }
}
