/*
 * Turns wire message content into sub-account chat messages, stores them and tells the app about
 * them. convertToMessage fills every field of an IMMessage, including the content object whose
 * "type" attribute handleSpecialMessage reads later. saveMessage either treats the message as a
 * recall or appends it to an existing sub-account conversation. It then sends a broadcast and
 * refreshes the single recent-contact entry that stands for all sub-accounts. State is shared
 * through IMConversationManager and RecentContactCache.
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
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.others.AppUtils;
import com.fenvolin.lib.im.wire.msg.CMsgPBContent;

public class ReceiveSubAccountMsgListener extends ReceiveChatMsgListener {


    @Override
    public IMMessage convertToMessage(CMsgPBContent content) {
          IMMessage receiveMsg = null;
          boolean isSyncMsg = IMUtils.convertInteger(content.sync_flag) == 1;
          final long fromUid = IMUtils.convertLong(content.from_uid);
          final long innerUid = IMUtils.convertLong(content.inner_uid);
          final long uid = IMSessionManager.getInstance().getCurrentUid();
          // A message counts as sent only when it is sync-flagged and the current user is its
          // sender or inner uid. For example, sync_flag 1 with inner_uid equal to the current uid
          // becomes a send message with status 1 and no notification. The same flag with neither
          // uid matching is still handled as received.
          if (!(isSyncMsg && (fromUid == uid || innerUid == uid))) {
                  Logger2.info("child:receiveChatMsgListener not sync flag message,as receive");
                  receiveMsg = IMMessage.createReceiveMessage(IMUtils.convertInteger(content.msg_media_type));
          }else {
                  Logger2.info("child:receiveChatMsgListener is sync flag message,as send");
                  receiveMsg = IMMessage.createSendMessage(IMUtils.convertInteger(content.msg_media_type));
                  receiveMsg.mMsgStatus = 1;
                  receiveMsg.mIgnoreNotifiaction = true;
          }
          receiveMsg.mToContact = new IMContact(IMUtils.convertLong(content.to_uid));
          receiveMsg.mInnerUid = IMUtils.convertLong(content.inner_uid);
          receiveMsg.toInnerUid = IMUtils.convertLong(content.to_inner_uid);
          receiveMsg.mMsgSource = IMUtils.convertInteger(content.msg_source);
          receiveMsg.mFromContact = new IMContact(IMUtils.convertLong(content.from_uid));
          receiveMsg.mMsgID = IMUtils.convertLong(content.msgid);
          receiveMsg.mMsgType = IMUtils.convertInteger(content.msg_type);
          receiveMsg.mMsgShowType = IMUtils.convertInteger(content.msg_media_type);
          // The chat type is fixed to 0, the same type saveMessage uses when it looks up the
          // conversation.
          receiveMsg.mChatType = 0;
          // A wire time of 0 falls back to the local clock at the moment of conversion.
          receiveMsg.mMsgTime = IMUtils.convertLong(content.time) == 0 ? System
                  .currentTimeMillis() : content.time;
          receiveMsg.mFromSourceType = IMUtils.convertInteger(content.from_source_type);
          // The receiving source type comes from the local app context, not from the wire content.
          receiveMsg.mToSourceType = IMUtils.getSourceType(IMHelper.getInstance().getAppContext()).getValue();
          // The content is built from the message type, the media type, the raw payload and the
          // attributes parsed from detail.
          receiveMsg.mMsgContent = MsgContentFactory.createMsgContent(receiveMsg.mMsgType,IMUtils.convertInteger(content.msg_media_type),
                  content.msg_data,IMUtils.parseAttributes(content.detail));
          receiveMsg.mStrongWeakNotify = IMUtils.convertInteger(content.strong_weak_notify);
          receiveMsg.mUserData = content.user_data;
          receiveMsg.mServerMsgID = IMUtils.convertLong(content.serv_msgid);
          if (IMUtils.isMsgLog()) {
                  Logger2.info("child:receiveChatMsgListener:fromd_uid:" + receiveMsg.mFromContact.mId
                          + "-to_uid:" + receiveMsg.mToContact.mId + "-inner_uid:" + receiveMsg.mInnerUid
                          + "-serverMsgId:" + receiveMsg.mServerMsgID);
          }
          Logger2.info("user_data from ReceiveChatMsgListener:" + content.user_data);
          return receiveMsg;
    }

    @Override
    public void saveMessage(long contactUid, int chatType, final IMMessage message, int isSync, int userFriendRelation, boolean isNeedUpdaetMsg) {
        Logger2.debug("-im- 收到同步消息");
        // When no conversation exists, the message is not stored, but it is still broadcast and
        // the recent entry is still updated.
        if(IMConversationManager.hasConversation(contactUid)) {
            /**
             * 处理撤销消息
             */
            if (handleSpecialMessage(message)) {
                broadcastNewMessage(message);
                updateServiceConversation(message);
                return;
            }

            IMConversation conversation = IMConversationManager.getConversation(contactUid, 0);
            // This early return also skips the broadcast and the recent-contact update below.
            if(!(conversation instanceof IMSubAccountConversation)) {
                return;
            }

            IMSubAccountConversation subAccountConversation = (IMSubAccountConversation) conversation;

            // 第一次收消息，上报已读位置，防止收到消息按照已读展示
            if(message.mMsgDirect == 1 && subAccountConversation.getConversationReadMsgId() == 0) {
                RecentContactCache.updateReadMsgId(contactUid, message.mServerMsgID - 1, true);
            }
            subAccountConversation.addMessage(message);

        }

        broadcastNewMessage(message);
        updateServiceConversation(message);
    }

    private void broadcastNewMessage(IMMessage message) {
        Intent intent = new Intent(IMUtils.ActionUtil.getSubAccountNewMessageBroadcastAction(IMHelper.getInstance().getAppContext()));
        intent.putExtra("uid",message.getParticipantUid());
        intent.putExtra("messageContent",message.mMsgContent.getSummary());
        intent.putExtra("time",message.mMsgTime);

        // The sub-account uid is taken from the sender side for direction 1, and from the
        // receiving side otherwise.
        if(message.mMsgDirect == 1) {
            intent.putExtra("subUid", message.mInnerUid);
        } else {
            intent.putExtra("subUid", message.toInnerUid);
        }

        AppUtils.sendBroadcast2(IMHelper.getInstance().getAppContext(), intent);
    }

    private void updateServiceConversation(final IMMessage message) {
        /**
         * 还需要处理在消息列表页面新增一个会话
         */
        IMContactManager.getContact(IMConstants.CHAT_CONTACT_SUBACCOUNT_USER, 0, new IMContactManager.ILoadContactListener() {
            @Override
            public void onSuccess(IMContact contact) {
                RecentContact recentContact = RecentContactCache.getRecentContact(IMConstants.CHAT_CONTACT_SUBACCOUNT_USER);
                // One recent entry keyed by the sub-account constant is created on first use and
                // cached for all later messages.
                if(recentContact == null) {
                    recentContact = new RecentContact(IMConstants.CHAT_CONTACT_SUBACCOUNT_USER,message.mMsgID);
                    RecentContactCache.cacheContact(recentContact);
                }
                // Unread is reset to 0 every time. The last message is set if none exists, or
                // replaced if its server id is not larger. For example, 120 is replaced by 125
                // but not by 118.
                recentContact.mUnreadCount = 0;
                if(recentContact.mRcLastMessage == null || recentContact.mRcLastMessage.mServerMsgID <= message.mServerMsgID) {
                    recentContact.mRcLastMessage = message;
                    recentContact.mLastMsgId = message.mMsgID;
                    IMConversationManager.notifyConversationChange();
                }
            }

            @Override
            public void onError() {}
        });
    }

    @Override
    public boolean handleSpecialMessage(IMMessage msg) {
        // A missing "type" attribute defaults to 1, so only an explicit 104 is treated as a
        // recall.
        int msgType = msg.mMsgContent.getIntAttributeFromDetail(
                "type",
                1);
        if (msgType == 104) {
                Logger2.info("-im-ReceiveChatMsgListener-0- receive recall message! " + msg.mServerMsgID + ", " + msg.toString());
                IMConversationManager.updateChatMessageInMemory(msg, true, true);
                Logger2.info("-im-ReceiveChatMsgListener-1- receive recall message update memory success!");
                return true;
        }
        return false;
    }

}
