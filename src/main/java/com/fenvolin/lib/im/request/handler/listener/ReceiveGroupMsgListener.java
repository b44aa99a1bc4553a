/*
 * Decodes incoming group packets into IMMessage objects and drops one-way messages that were not
 * sent by the current user. Loading then runs on an executor, fetching first the group contact and
 * then the sender's member info. Member info comes from the sendUserInfo JSON carried in the
 * message for group types 10 and 11, and from a member fetch otherwise. Both paths end in
 * dispatchMessage. That method adjusts the notify level and records the @ state. It routes status
 * (103) and notice (105) messages to in-place updates followed by an HTTP status sync, and marks
 * essence (100) targets. It keeps all other messages in memory, broadcasts them and queues a group
 * ack.
 */
package com.fenvolin.lib.im.request.handler.listener;

import android.text.TextUtils;

import com.fenvolin.lib.im.IMChatGroupManager;
import com.fenvolin.lib.im.IMContact;
import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.RecentContactCache;
import com.fenvolin.lib.im.connection.PacketHandler;
import com.fenvolin.lib.im.factory.MsgContentFactory;
import com.fenvolin.lib.im.group.AtTypeState;
import com.fenvolin.lib.im.group.IMChatGroupInfo;
import com.fenvolin.lib.im.group.IMChatGroupMemberInfo;
import com.fenvolin.lib.im.packet.Packet;
import com.fenvolin.lib.im.request.IRespCallback;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.request.http.bean.group.GroupRecallUpdateBean;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.others.AppUtils;
import com.fenvolin.lib.im.wire.group.CGroupMsgContent;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiveGroupMsgListener implements PacketHandler {

    @Override
    public void handlePacket(Packet packet) throws IOException {
        Logger2.logGroup("receive msg pb from server");
        CGroupMsgContent content = CGroupMsgContent.ADAPTER.decode(packet.mContent);
        final IMMessage message = convertToMessage(content);
        if (message == null) {
            return;
        }
        String userData = message.mUserData;
        boolean shouldFilter = false;
        AtTypeState atTypeState = null;
        // When userData is empty or malformed, no filtering happens and the @ state stays null; if
        // parseAtType throws, the oneWay flag read just before it still holds.
        if (!TextUtils.isEmpty(userData)) {
            JSONObject json;
            int onewayInt;
            try {
                json = new JSONObject(userData);
                Logger2.logGroup("userData:" + userData);
                onewayInt = json.optInt("oneWay", 0);
                // Only a oneWay value of exactly 1 marks the message for filtering.
                shouldFilter = onewayInt == 1;
                atTypeState = new AtTypeState(AtTypeState.parseAtType(message, json));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        final long groupId = message.mToContact.mId;
        final long fromUid = message.mFromContact.mId;
        // One-way messages are kept only when the current user sent them; otherwise nothing is
        // loaded, stored or acked.
        if (shouldFilter && fromUid != IMSessionManager.getInstance().getCurrentUid()) {
            return;
        }
        // groupId is the gid put into mToContact, and the group is loaded again only when it is
        // not already in memory or the DB.
        IMContact groupContact = IMContactManager.getContactOnlyFromMemoryAndDb(groupId, 1);
        boolean ifNeedLoadContact = groupContact == null;
        final boolean finalIfNeedLoadContact = ifNeedLoadContact;
        Logger2.logGroup("receive msg pb , parse success");
        final AtTypeState atStateFinal = atTypeState;
        // The loading and dispatch below run on the general executor, so handlePacket returns
        // before the message is stored.
        AppUtils.executeGeneral(new Runnable() {
            @Override
            public void run() {
                IMContactManager.getContact(groupId, 1, new IMContactManager.ILoadContactListener() {
                    @Override
                    public void onSuccess(IMContact contact) {
                        String sendUserInfoJsonStr = message.getUserDataStrExt("sendUserInfo");
                        IMChatGroupInfo chatGroup = (IMChatGroupInfo) IMContactManager.getContact(groupId, 1);
                        if (!TextUtils.isEmpty(sendUserInfoJsonStr)) {
                            // 群类型 10、11 直接使用消息中携带的发送者信息
                            if (chatGroup.groupType == 10 || chatGroup.groupType == 11) {
                                IMChatGroupMemberInfo memberInfo = parseMemberInfo(groupId, fromUid, sendUserInfoJsonStr);
                                if (memberInfo != null) {
                                    // A sender already in the member map is dispatched as is;
                                    // otherwise the parsed info is added to the group first, so
                                    // dispatchMessage can find the sender.
                                    if ((chatGroup.mGroupMemberMap != null) && (chatGroup.mGroupMemberMap.containsKey(fromUid))) {
                                        dispatchMessage(groupId, message, atStateFinal, finalIfNeedLoadContact);
                                    } else {
                                        IMChatGroupManager.getInstance().addOrUpdateMember(chatGroup, memberInfo);
                                        dispatchMessage(groupId, message, atStateFinal, finalIfNeedLoadContact);
                                    }
                                    // This return skips the member fetch below; if the JSON did
                                    // not parse, control falls through to that fetch.
                                    return;
                                }
                            }
                        }
                        // Either outcome of the member load dispatches the message, so a failed
                        // fetch only leaves the sender's member info missing.
                        IMChatGroupManager.getInstance().syncGetGroupMemberInfo(groupId, fromUid, new IMChatGroupManager.MemberLoadListener() {
                            @Override
                            public void loadSuccess() {
                                dispatchMessage(groupId, message, atStateFinal, finalIfNeedLoadContact);
                            }

                            @Override
                            public void loadFail() {
                                dispatchMessage(groupId, message, atStateFinal, finalIfNeedLoadContact);
                            }
                        });
                    }

                    @Override
                    public void onError() {
                    }
                }, ifNeedLoadContact);
            }
        });
    }

    public void dispatchMessage(long groupId, IMMessage message, AtTypeState atStateFinal, boolean finalIfNeedLoadContact) {
        if (message == null) {
            return;
        }
        IMChatGroupInfo chatGroup;
        IMChatGroupMemberInfo fromMember;
        chatGroup = (IMChatGroupInfo) IMContactManager.getContact(groupId, 1);
        // In type-10 groups, a message from a member whose identity is 0 and that carries no @
        // (null state or type 0) is forced to strong notify 1.
        if (chatGroup.groupType == 10) {
            fromMember = chatGroup.mGroupMemberMap.get(message.mFromContact.mId);
            if (fromMember != null && fromMember.mIdentity == 0 &&
                    (atStateFinal == null || atStateFinal.getAtType() == 0)) {
                message.mStrongWeakNotify = 1;
            }
        }
        //存储会话是否被@
        if (atStateFinal != null && atStateFinal.getAtType() != 0) {
            // The @ type is stored with the second argument false, while the HTTP status sync
            // below stores it with true.
            IMConversation conv = IMConversationManager.getConversation(IMConversationManager.getConversationTargetUid(message), message.mChatType);
            if (conv != null) {
                conv.saveGroupAtStatus(atStateFinal.getAtType(), false);
            }
        }

        // Status and notice messages return before storage, so they are not saved as new messages,
        // broadcast or queued for ack.
        if (handleStatusMessage(message)) {
            return;
        }
        if (handleNoticeMessage(message)) {
            return;
        }
        // Essence handling does not return, so the essence notice itself is still saved and
        // broadcast after marking its target.
        handleEssenceMessage(message);

        IMConversationManager.saveMessageInMemoryOnly(message, finalIfNeedLoadContact);
        BaseMsgListener.sendNewMessageBroadcast(message);
        // Messages not yet acked are queued by group id and server message id for a batched group
        // ack.
        if (!message.isAcked) {
            GroupAckManager.getInstance().addAck(message.mToContact.mId, message.mServerMsgID);
        }
        Logger2.logGroup("receive message from server:" + groupId);
    }

    public IMMessage convertToMessage(CGroupMsgContent content) {
        IMMessage msg;
        // Unlike the chat handler, there is no sync flag here: any message whose from_uid is the
        // current uid is treated as sent, with status 1.
        if (IMUtils.convertLong(content.from_uid) == IMSessionManager.getInstance().getCurrentUid()) {
            msg = IMMessage.createSendMessage(IMUtils.convertInteger(content.msg_media_type));
            msg.mMsgStatus = 1;
        } else {
            msg = IMMessage.createReceiveMessage(IMUtils.convertInteger(content.msg_media_type));
        }
        msg.mMsgType = IMUtils.convertInteger(content.msg_type);
        msg.mMsgID = IMUtils.convertLong(content.msgid);
        // A missing or zero server time becomes the local receive time.
        msg.mMsgTime = IMUtils.convertLong(content.time) == 0 ? System.currentTimeMillis() : content.time;
        msg.mServerMsgID = IMUtils.convertLong(content.serv_msgid);
        msg.mFromContact = new IMContact(IMUtils.convertLong(content.from_uid));
        msg.mToContact = new IMContact(IMUtils.convertLong(content.gid));
        // Chat type 1 marks the message as a group message, and the group id acts as the target
        // contact.
        msg.mChatType = 1;
        msg.mMsgContent = MsgContentFactory.createMsgContent(
                msg.mMsgType,
                IMUtils.convertInteger(content.msg_media_type),
                content.msg_data,
                IMUtils.parseAttributes(content.detail));
        msg.mStrongWeakNotify = IMUtils.convertInteger(content.strong_weak_notify);
        msg.mUserData = content.user_data;
        return msg;
    }

    protected boolean handleStatusMessage(IMMessage msg) {
        int type = msg.mMsgContent.getIntAttributeFromDetail("type", 1);
        // Type 103 updates an already stored group message in memory and always returns true,
        // whoever sent it.
        if (type == 103) {
            IMConversationManager.updateGroupMessageInMemoryOnly(msg);
        } else {
            return false;
        }

        // The current user's own status changes skip the server sync.
        if (msg.mFromContact.mId == IMSessionManager.getInstance().getCurrentUid()) {
            return true;
        }

        syncGroupUpdateStatus(msg);

        return true;
    }

    private void syncGroupUpdateStatus(IMMessage msg) {
        IRespCallback callback = new IRespCallback() {
            @Override
            public void onSuccess(Object bean) {
                applyUpdateStatus((GroupRecallUpdateBean) bean);
            }

            @Override
            public void onProgress(int progress) {

            }

            public void applyUpdateStatus(GroupRecallUpdateBean groupRecallUpdateBean) {
                Logger2.logDebug("-im- sync group update status success!");
                int type = 0;
                // Only at-types 1, 2 and 3 are kept; any other value maps to 0, meaning no @.
                if (groupRecallUpdateBean.atType == 1) {
                    type = 1;
                } else if (groupRecallUpdateBean.atType == 2) {
                    type = 2;
                } else if (groupRecallUpdateBean.atType == 3) {
                    type = 3;
                }
                AtTypeState atTypeState = new AtTypeState(type);
                IMConversation conv = IMConversationManager.getConversation(IMConversationManager.getConversationTargetUid(msg), msg.mChatType);
                if (conv != null) {
                    conv.saveGroupAtStatus(atTypeState.getAtType(), true);

                    // The server's delta is added to the local unread count, e.g. 3 unread plus an
                    // updateUnreadCount of 2 gives 5.
                    int lastUnreadCount = conv.getUnreadCount() + groupRecallUpdateBean.updateUnreadCount;
                    conv.updateUnreadMsgCount(lastUnreadCount);
                }

                // The recent list is refreshed even when no matching conversation exists.
                RecentContactCache.notifyRecentChanged();
            }

            @Override
            public void onError(int errorCode, String errorDes) {
                Logger2.logInfo("-im- sync group update status failed: " + errorCode + ", desc: " + errorDes);
            }
        };

        RequestManager.sendRequest(HttpRequestFactory.createGroupUpdateStatus(msg.mServerMsgID, msg.mToContact.mId), callback);
    }

    protected boolean handleNoticeMessage(IMMessage msg) {
        int type = msg.mMsgContent.getIntAttributeFromDetail("type", 1);
        // Type 105 notices follow the same path as status messages: an in-memory update, then a
        // server sync unless the current user sent them.
        if (type == 105) {
            IMConversationManager.updateGroupMessageInMemoryOnly(msg);
        } else {
            return false;
        }

        if (msg.mFromContact.mId == IMSessionManager.getInstance().getCurrentUid()) {
            return true;
        }

        syncGroupUpdateStatus(msg);
        return true;
    }


    protected void handleEssenceMessage(IMMessage msg) {
        int type = msg.mMsgContent.getIntAttributeFromDetail("type", 1);
        // The detail type defaults to 1, so only an explicit 100 is handled here.
        if (type != 100) {
            return;
        }

        String dataStr = msg.mMsgContent.getStrAttributeFromDetail("data");
        try {
            JSONObject json = new JSONObject(dataStr);
            int opType = json.optInt("opType");
            // optInt returns 0 for a missing opType, so only an explicit opType of 1 marks a
            // message.
            if (opType != 1) {
                return;
            }
            long messageId = json.optLong("serverMsgId");
            // The message named by serverMsgId in this conversation gets essence flag 1, in memory
            // only; a malformed data string is logged and the caller carries on.
            IMConversationManager.updateEssenceMessageInMemoryOnly(IMConversationManager.getConversationTargetUid(msg), msg.mChatType, messageId, 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析消息中携带的群成员信息
     */
    private IMChatGroupMemberInfo parseMemberInfo(long groupId, long uid, String sendUserInfoJsonStr) {
        // Missing fields become "" or 0, and qualatorStaff 1 sets isOffical. Malformed JSON returns
        // null, which sends the caller to the member fetch.
        try {
            JSONObject sendUserInfoJson = new JSONObject(sendUserInfoJsonStr);
            IMChatGroupMemberInfo memberInfo = new IMChatGroupMemberInfo(groupId, uid);
            memberInfo.mName = sendUserInfoJson.optString("name");
            memberInfo.mHeadUrl = sendUserInfoJson.optString("headImg");
            memberInfo.mGroupNickName = sendUserInfoJson.optString("note");
            memberInfo.sid = sendUserInfoJson.optString("userId");
            memberInfo.shopId = sendUserInfoJson.optString("shopId");
            // An identity of 0 makes dispatchMessage raise messages from this sender to strong
            // notify in type-10 groups.
            memberInfo.mIdentity = sendUserInfoJson.optInt("identity");
            memberInfo.isOffical = sendUserInfoJson.optInt("qualatorStaff") == 1;
            return memberInfo;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
