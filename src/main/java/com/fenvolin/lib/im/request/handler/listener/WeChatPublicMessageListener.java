package com.fenvolin.lib.im.request.handler.listener;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fenvolin.lib.im.IMConstants;
import com.fenvolin.lib.im.IMChatContact;
import com.fenvolin.lib.im.IMContact;
import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.RecentContact;
import com.fenvolin.lib.im.RecentContactCache;
import com.fenvolin.lib.im.WeChatFolderConversation;
import com.fenvolin.lib.im.ui.wechatmsg.IMWeChatConversation;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.others.AppUtils;

/**
 * 微信公众号粉丝消息处理
 */
public class WeChatPublicMessageListener extends ReceiveChatMsgListener{

    /**
     * Puts the message into this account's WeChat conversation, or broadcasts it when no
     * conversation is held. The folder entry is refreshed in both cases.
     */
    @Override
    public void saveMessage(long account, int accountType, IMMessage newMsg, int subAccountHeadLess, int sessionType, boolean isFirstMsg) {
        Logger2.info("-xm- 收到微信公众号粉丝发来消息");

        if (IMConversationManager.hasConversation(account)) {
            IMConversation conversation = IMConversationManager.getConversation(account, 0);
            // A conversation of any other type drops the message here, so the folder update at the
            // end is skipped too.
            if (!(conversation instanceof IMWeChatConversation)) {
                return;
            }
            IMWeChatConversation wechatConversation = (IMWeChatConversation)conversation;
            //当会话列表ReadMsgId为0时，如果为下发消息则需将readmsgId设置到上一条消息Id
            if (newMsg.mMsgDirect == 1 && wechatConversation.getConversationReadMsgId() == 0) {
                // With server id 1050 the read id becomes 1049, so everything before this message
                // counts as read but the message itself does not.
                RecentContactCache.updateReadMsgId(account, newMsg.mServerMsgID - 1, true);
            }
            wechatConversation.addMessage(newMsg);
        }else{
            // Only direction 2 launches the new-message activity. Both directions still get the
            // broadcast below.
            if (newMsg.mMsgDirect == 2) {
                Context context = IMHelper.getInstance().getAppContext();
                Intent intent = new Intent(IMUtils.ActionUtil.getNewWeChatMessageBroadcastAction(context));
                intent.putExtra("newmsg", newMsg);
                AppUtils.sendBroadcast2(context, intent);
            }

            sendNewMessageBroadcast(newMsg);
        }

        // This runs after either branch, but not after the early return above. The work finishes
        // later, in the contact-load callback.
        updateFolderConversation(newMsg);
    }

    private void sendNewMessageBroadcast(IMMessage msg) {
        Intent i = new Intent(IMUtils.ActionUtil.getWeChatNewMessageBroadcastAction(IMHelper.getInstance().getAppContext()));
        i.putExtra("key_msg_from", msg.getParticipantUid());
        i.putExtra("key_msg_id", msg.mMsgID);
        i.putExtra("messageDirect", msg.mMsgDirect);
        i.putExtra("messageContent", msg.mMsgContent.getSummary());
        i.putExtra("time", msg.mMsgTime);
        AppUtils.sendBroadcast2(IMHelper.getInstance().getAppContext(), i);
    }

    /**
     * Refreshes the entry for the fixed id 7800000000000000000L. A failed contact load is ignored,
     * so the folder stays as it was.
     */
    private void updateFolderConversation(final IMMessage newMsg) {

        IMContactManager.getContact(IMConstants.CHAT_CONTACT_WECHAT_USER, 0, new IMContactManager.ILoadContactListener() {
            @Override
            public void onSuccess(IMContact contact) {
                //更新recentContact
                RecentContact recentContact = RecentContactCache.getRecentContact(IMConstants.CHAT_CONTACT_WECHAT_USER);

                if (recentContact == null) {
                    // On the first message a recent contact is created with this message id and
                    // cached, so later calls reuse it.
                    recentContact = new RecentContact(IMConstants.CHAT_CONTACT_WECHAT_USER, newMsg.mMsgID);
                    RecentContactCache.cacheContact(recentContact);
                }

                // The cast needs the conversation for this id to be a WeChatFolderConversation;
                // any other type throws ClassCastException.
                final WeChatFolderConversation conversation = (WeChatFolderConversation)IMConversationManager.getConversation(IMConstants.CHAT_CONTACT_WECHAT_USER, 0);
                if (newMsg.mMsgDirect == 2) {
                    // The count comes from the recent contact: 3 unread gives 4. The recent
                    // contact's own mUnreadCount is not changed here.
                    conversation.updateUnreadMsgCount(recentContact.mUnreadCount + 1);
                    IMContactManager.notifyUnreadCountChange();
                }

                IMContact senderContact = IMContactManager.getContact(newMsg.mFromContact.mId, 0);
                final String senderName = senderContact.mName;
                // If the message carries an inner uid that differs from the sender, the
                // sub-account name is preferred. Otherwise the sender's name is used.
                if (newMsg.mInnerUid > 0 && newMsg.mInnerUid != newMsg.mFromContact.mId) { //接待消息下行，显示子账号名称
                    //子账号信息获取
                    IMContact subAccountContact = IMContactManager.getContact(newMsg.mInnerUid, 0);
                    if (subAccountContact instanceof IMChatContact) {
                        IMChatContact subChatContact = (IMChatContact) subAccountContact;
                        if (!TextUtils.isEmpty(subChatContact.mSubAccountName)) {
                            applySenderName(conversation, recentContact, subChatContact.mSubAccountName, newMsg);
                        } else {
                            resolveSenderName(conversation, recentContact, senderName, newMsg);
                        }
                    } else {
                        resolveSenderName(conversation, recentContact, senderName, newMsg);
                    }
                } else {
                    applySenderName(conversation, recentContact, senderName, newMsg);
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Loads the sub-account contact. If no sub-account name comes back or the load fails, the
     * sender name is used, so the folder always gets a name.
     */
    private void resolveSenderName(final WeChatFolderConversation conversation, final RecentContact recentContact, final String senderName, final IMMessage newMsg) {
        //子账号无信息则从服务器拉取
        IMContactManager.getContact(newMsg.mInnerUid, 0,
                new IMContactManager.ILoadContactListener() {
                    @Override
                    public void onSuccess(IMContact subContact) {
                        if (subContact instanceof IMChatContact) {
                            IMChatContact chatContact = (IMChatContact) subContact;
                            if (!TextUtils.isEmpty(chatContact.mSubAccountName)) {
                                applySenderName(conversation, recentContact, chatContact.mSubAccountName, newMsg);
                                return;
                            }
                        }
                        applySenderName(conversation, recentContact, senderName, newMsg);
                    }

                    @Override
                    public void onError() {
                        applySenderName(conversation, recentContact, senderName, newMsg);
                    }
                }, true);
    }

    /**
     * The name is always set. The last message is replaced and a change notified only when the
     * recent contact already has one. A newly created recent contact keeps its null last message.
     */
    private void applySenderName(WeChatFolderConversation conversation, RecentContact recentContact, String name, IMMessage newMsg) {
        conversation.setSenderName(name);
        if (recentContact.mRcLastMessage != null) {
            recentContact.mRcLastMessage = newMsg;
            recentContact.mLastMsgId = newMsg.mMsgID;
            IMConversationManager.notifyConversationChange();
        }
    }
}
