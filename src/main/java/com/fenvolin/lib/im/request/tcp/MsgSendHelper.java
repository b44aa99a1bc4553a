/*
 * Sends instant messages and raw packets over TCP and reacts to the server's reply. sendMsg fills
 * in any unset fields, marks the message as sending (status 3) and then branches on chat type: 0
 * goes to single chat and 1 goes to group. Each branch wraps the message in an AckPacket with a
 * 10-second timeout and a handler that decodes the server response, updates the message, calls the
 * caller's callback and reports the result. sendPacket queues image and short-video packets on a
 * private single daemon thread and all other packets through AppUtils.executePacketSerial.
 * setToAndSubUid stores a recipient and inner uid pair that sendMsg stamps onto single-chat
 * messages to that recipient.
 */
package com.fenvolin.lib.im.request.tcp;

import android.content.ContentValues;
import android.text.TextUtils;

import com.fenvolin.lib.im.IMChatGroupManager;
import com.fenvolin.lib.im.IMClientConfManager;
import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.IMStatusCodeHelper;
import com.fenvolin.lib.im.group.IMChatGroupMemberInfo;
import com.fenvolin.lib.im.packet.AckPacket;
import com.fenvolin.lib.im.packet.Packet;
import com.fenvolin.lib.im.db.dao.ImDbManager;
import com.fenvolin.lib.im.request.IRespCallback;
import com.fenvolin.lib.im.request.ITcpRespHandler;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.request.handler.IMDefaultPacketHandler;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.MessageResendManager;
import com.fenvolin.lib.im.util.others.AppUtils;
import com.fenvolin.lib.im.util.others.NetworkUtils;
import com.fenvolin.lib.im.wire.EConstSourceTypes;
import com.fenvolin.lib.im.wire.group.CGroupMsgSendResp;
import com.fenvolin.lib.im.wire.msg.CMsgSendResp;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONObject;

/**
 * 消息发送辅助类<br/>
 */
public class MsgSendHelper {

    /**
     * 10 * 1000 = 10000 ms, set as mTimeout on both chat and group packets.
     */
    private final static int MSG_SEND_TIMEOUT_MS = 10 * 1000;

    /**
     * Created lazily by getInstance, which is synchronized so concurrent first calls still build
     * one instance.
     */
    private static MsgSendHelper mInstance;
    /**
     * Runs only image and short-video packets, one at a time in submission order, apart from the
     * serial path other packets take.
     */
    private ExecutorService mExecutor;
    /**
     * Recipient id that sendMsg compares against a single-chat message's mToContact.mId; set by
     * setToAndSubUid, zeroed by resetUid.
     */
    private long mToUid;
    /**
     * Copied into mInnerUid of single-chat messages to mToUid whenever it is >= 0.
     */
    private long mSubUid;

    private MsgSendHelper() {
        // The thread is a daemon, so a queued media send does not keep the JVM alive on its own.
        mExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread th = new Thread(r);
                th.setName("IM-ImageAndAudioSendThread");
                th.setDaemon(true);
                return th;
            }
        });
    }

    public static synchronized MsgSendHelper getInstance() {
        if (mInstance == null) {
            mInstance = new MsgSendHelper();
        }
        return mInstance;
    }

    public void sendPacket(Packet packet) {
        sendPacket(packet, null);
    }

    /**
     * A null packet throws RuntimeException. The uid is overwritten with the current session uid
     * before queueing, so callers need not set it.
     */
    public void sendPacket(Packet packet, ITcpRespHandler handler) {
        if (packet == null) {
            throw new RuntimeException("packet must be null");
        }
        packet.mUid = IMSessionManager.getInstance().getCurrentUid();
        PacketSendThread pst = new PacketSendThread(packet, handler);
        // Media packets use mExecutor. Everything else, including text chat and group AckPackets,
        // uses the shared serial executor.
        if(packet.mPacketType == Packet.PacketType.MSG_PACKET_TYPE_IMG_VALUE
                || packet.mPacketType == Packet.PacketType.MSG_PACKET_TYPE_SHORT_VIDEO_VALUE) {
            mExecutor.execute(pst);
        } else {
            AppUtils.executePacketSerial(pst);
        }
    }

    /**
     * Fills only fields that are still unset, so a resent message keeps its id and time. Chat
     * types other than 0 and 1 are never sent, and the callback is never called for them.
     */
    public void sendMsg(final IMMessage message, final NetworkCallbackFactory.AbsRespDefaultCallback callback) {

        // "6" only when the client source type equals the native Android value; otherwise "1".
        message.putUserDataExt("contact_source_type", IMUtils.getSourceTypeValue() == EConstSourceTypes.CLIENT_TYPE_NATIVE_ANDROID_QUALATOR.getValue() ? "6" : "1");
        // The last message is read before this one is saved, so lastMsgTime is the previous
        // message's time, or 0 for an empty conversation.
        final IMConversation conversation = IMConversationManager.getConversation(message.getParticipantUid(), message.mChatType);
        IMMessage lastMsg = conversation.getLastMsg();
        long lastMsgTime = lastMsg == null ? 0 : lastMsg.mMsgTime;
        message.putUserDataExt("lastMsgTime", String.valueOf(lastMsgTime));

        if (message.mMsgID == 0) {
            message.mMsgID = IMUtils.createUniqueMsgId();
        }
        if (message.mMsgTime == 0) {
            message.mMsgTime = System.currentTimeMillis();
        }
        // Both 0 and -1 are replaced here; sendGroupMsg checks -1 again in case this lookup yields
        // -1.
        if(message.mServerMsgID <= 0) {
            message.mServerMsgID = conversation.getSendMsgServerId();
        }

        if(message.mFromContact == null || message.mFromContact.mId == 0) {
            message.mFromContact = IMSessionManager.getInstance().getCurrentContact();
        }

        // 3 marks a send in progress. Success handlers set 1 and error paths set 2.
        message.mMsgStatus = 3;

        // Clears the resend marker left by an earlier failure; onSendChatMsgError adds it back if
        // this attempt also fails and resending applies.
        message.mMsgContent.removeAttributeToDetail("isNeedResend");
        if (message.mChatType == 0) {
            // Example: after setToAndSubUid(500, 7), a message to contact 500 gets mInnerUid 7 and
            // mMsgSource 1, while a message to 501 is unchanged.
            if (mSubUid >= 0 && mToUid == message.mToContact.mId) {
                message.mInnerUid = mSubUid;
                message.mMsgSource = 1;
            }
            sendChatMsg(message,callback);
        } else if (message.mChatType == 1) {
            sendGroupMsg(message,callback);
        }

    }

    /**
     * 发送普通消息
     *
     * @param message
     * @param callback
     */
    private void sendChatMsg(final IMMessage message, final IRespCallback callback) {
        Logger2.debug("-lz- sendChatMsg - 0 - " + Thread.currentThread().toString());

        try {
            // Auto-resent messages skip saving and the 99% progress step because they are assumed
            // to be stored by an earlier attempt.
            if(message.mMsgSendSourceTag != IMMessage.SendSourceTag.AUTO_RESENT){
                Logger2.debug("-lz- sendChatMsg - 1 - " + Thread.currentThread().toString());
                IMConversationManager.saveMessage(message);
                Logger2.debug("-lz- sendChatMsg - 2 - " + Thread.currentThread().toString());
                if (callback != null) {
                    callback.onProgress(99);
                }
            }

            // Taken just before queueing, so request_time covers queue time, connection wait and
            // the round trip.
            final long startTime = System.currentTimeMillis();

            IMDefaultPacketHandler resp = new IMDefaultPacketHandler() {
                @Override
                public void onSuccess(Object result) {
                    // Casts the result to Packet; a non-Packet result would throw
                    // ClassCastException here.
                    handleSuccess((Packet) result);
                }

                @Override
                public void handleSuccess(Packet packet) {
                    onSendChatMsgSuccess(message, packet);
                    if(callback != null ) {
                        callback.onSuccess(packet);
                    }
                    reportMsgSuccess(message, startTime);
                }

                @Override
                public void onError(int code, String msg) {
                    onSendChatMsgError(message, code, msg);
                    if(callback != null ) {
                        callback.onError(code, msg);
                    }
                    Logger2.debug("-lz- send chat message error" + msg);
                }

                @Override
                public void onProgress(int process) {
                    if(callback != null ) {
                        callback.onProgress(process);
                    }
                }
            };

            Packet packet = new AckPacket(message);
            // With mShouldWaitConnection set, the packet waits for a connection instead of being
            // dropped while offline.
            packet.mShouldWaitConnection = true;
            packet.mTimeout = MSG_SEND_TIMEOUT_MS;
            sendPacket(packet, resp);

            Logger2.debug("-lz- sendChatMsg - 3 - " + Thread.currentThread().toString());
        } catch (Exception e) {
            Logger2.warn("-lz- sendChatMsg fail:" + e.getMessage());
            onSendChatMsgError(message, -1, e.getMessage());
            if(callback != null ) {
                callback.onError(-1, e.getMessage());
            }
        }
    }

    /**
     * 发送群消息
     *
     * @param message
     * @param callback
     */
    private void sendGroupMsg(final IMMessage message, final IRespCallback callback) {
        // Unlike the chat path, the message is kept in memory only, and failures are reported
        // without any resend queueing.
        try {
            if(message.mServerMsgID == -1){
                IMConversation conversation = IMConversationManager.getConversation(message.getParticipantUid(), message.mChatType);
                if (conversation != null) {
                    message.mServerMsgID = conversation.getSendMsgServerId();
                }
            }
            IMConversationManager.saveMessageInMemoryOnly(message, false);
            //群消息发送时，载入发送方群成员信息
            if(TextUtils.isEmpty(message.getUserDataStrExt("sendUserInfo"))){
                IMChatGroupMemberInfo memberInfo = IMChatGroupManager.getInstance().getGroupMemberInfo(message.getParticipantUid(),  message.mFromContact.mId);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userId",memberInfo.sid);
                jsonObject.put("shopId", memberInfo.shopId);
                jsonObject.put("groupid",memberInfo.gid);
                jsonObject.put("uid",memberInfo.mId);
                jsonObject.put("name",memberInfo.mName);
                jsonObject.put("headImg",memberInfo.mHeadUrl);
                jsonObject.put("identity",memberInfo.mIdentity);
                jsonObject.put("note",memberInfo.mGroupNickName);
                jsonObject.put("qualatorStaff",memberInfo.isOffical?1:0);
                message.putUserDataExt("sendUserInfo",jsonObject.toString());
            }
            final long startTime = System.currentTimeMillis();

            IMDefaultPacketHandler resp = new IMDefaultPacketHandler() {
                @Override
                public void onSuccess(Object result) {
                    handleSuccess((Packet) result);
                }

                @Override
                public void handleSuccess(Packet resp) {
                    onReceiveGroupSendResponse(message, resp);
                    if (callback != null) {
                        callback.onSuccess(resp);
                    }
                    reportMsgSuccess(message, startTime);
                }

                @Override
                public void onError(int code, String msg) {
                    // Status 2 is set in memory only; nothing is written to the database on a
                    // group send error.
                    message.mMsgStatus = 2;
                    if (callback != null) {
                        callback.onError(code, msg);
                    }
                    reportMsgFail(message, code, msg);
                }

                @Override
                public void onProgress(int process) {
                    if (callback != null) {
                        callback.onProgress(process);
                    }
                }
            };

            Packet packet = new AckPacket(message);
            packet.mShouldWaitConnection = true;
            packet.mTimeout = MSG_SEND_TIMEOUT_MS;

            sendPacket(packet, resp);
        } catch (Exception e) {
            Logger2.warn("MsgSendHelper:sendGroupMsg fail:" + e.getMessage());
            message.mMsgStatus = 2;
            if (callback != null) {
                callback.onError(-1, e.getMessage());
            }
            reportMsgFail(message, -1, e.getMessage());
        }
    }

    /**
     * Decodes a group send reply and replaces the local msg id, server id and time with the
     * server's values. Decode errors are only logged, so the success callback still fires.
     */
    private void onReceiveGroupSendResponse(IMMessage originMessage, Packet resp) {
        try {
            originMessage.isDelivered = true;
            originMessage.mMsgStatus = 1;

            CGroupMsgSendResp response = CGroupMsgSendResp.ADAPTER.decode(resp.mContent);
            originMessage.mServerMsgID = IMUtils.convertLong(response.serv_msgid);
            originMessage.mMsgID = IMUtils.convertLong(response.msgid);
            originMessage.mMsgTime = IMUtils.convertLong(response.msg_time);
            originMessage.isDelivered = true;
            originMessage.isLocalMsg = false;

             JSONObject userData ;
            // Existing user data is parsed and kept; only withdrawFlag is added or overwritten,
            // with 1 passed as the fallback to convertInteger.
            if(TextUtils.isEmpty(originMessage.mUserData)){
                userData = new JSONObject();
            }else{
                userData = new JSONObject(originMessage.mUserData);
            }
            userData.put("withdrawFlag",IMUtils.convertInteger(response.withdraw_flag,1));
            originMessage.mUserData = userData.toString();
        } catch (Exception e) {
            Logger2.warn("MsgSendHelper:onReceiveGroupSendResponse fail:" + e.getMessage());
        }
    }

    /**
     * Applies a single-chat reply: it updates the message in memory, then writes the same fields
     * to the database row keyed by the unchanged local msg id. Errors are logged, and the caller's
     * onSuccess still runs.
     */
    private void onSendChatMsgSuccess(IMMessage originMessage, Packet resp){
        try {

            originMessage.isDelivered = true;
            originMessage.mMsgStatus = 1;

            CMsgSendResp response = CMsgSendResp.ADAPTER.decode(resp.mContent);

            originMessage.mServerMsgID = IMUtils.convertLong(response.serv_msgid);
            originMessage.mMsgTime = IMUtils.convertLong(response.time);
            originMessage.isLocalMsg = false;

            JSONObject userData;
            if (TextUtils.isEmpty(originMessage.mUserData)) {
                userData = new JSONObject();
            } else {
                userData = new JSONObject(originMessage.mUserData);
            }

            userData.put("withdrawFlag", IMUtils.convertInteger(response.withdraw_flag, 1));
            originMessage.mUserData = userData.toString();

            // The block flag defaults to 0 when the response carries none.
            originMessage.setBlockFlag(IMUtils.convertInteger(response.block_flag, 0));

            //先更新内存
            IMConversationManager.updateChatMessageInMemory(originMessage);

            // This is added after the in-memory update, but it still reaches storage through
            // msg_detail written below.
            if(IMUtils.convertInteger(response.antispam_flag, 0) == 1){
                originMessage.mMsgContent.addAttributeToDetail("antispam_flag", 1);
            }
            //写数据库
            ContentValues contentValues = new ContentValues();
            contentValues.put("is_deliveryed", 1);
            contentValues.put("server_msg_id", originMessage.mServerMsgID);
            contentValues.put("is_local_msg", 0);
            contentValues.put("msg_status", 1);
            contentValues.put("msg_time", originMessage.mMsgTime);
            contentValues.put("user_data", originMessage.mUserData);
            contentValues.put("msg_detail", originMessage.getMsgDetailData());
            ImDbManager.updateMessages("msg_id="
                    + IMUtils.convertLong(originMessage.mMsgID), contentValues);
            // A fault-tolerant reply triggers a conversation list refresh.
            if(response.fault_tolerant_flag == 1){
                IMConversationManager.notifyConversationChange(true);
            }
        } catch (Exception e) {
            Logger2.error("-lz- 更新消息失败 " + e.getMessage());
        }
    }

    /**
     * Marks the message failed, both in memory and in its database row. Then it either queues a
     * resend or reports the failure, never both.
     */
    private void onSendChatMsgError(IMMessage originMessage, int errorCode, String errorMsg){
        originMessage.mMsgStatus = 2;
        ContentValues contentValues = new ContentValues();
        contentValues.put("msg_status", 2);
        boolean isResend = IMClientConfManager.isResendMsg(originMessage);
        // 错误码小于400000时才重发
        if(isResend && errorCode < 400000) {
            originMessage.mMsgContent.addAttributeToDetail("isNeedResend", true);
            // msg_detail is written only in the resend branch so the isNeedResend marker is
            // persisted.
            contentValues.put("msg_detail", originMessage.getMsgDetailData());
            MessageResendManager.getInstance().addToResend(originMessage);
        } else {
            reportMsgFail(originMessage, errorCode, errorMsg);
        }
        // Runs after either branch, so the failed status is always stored.
        ImDbManager.updateMessages("msg_id="
                + originMessage.mMsgID, contentValues);
    }

    /**
     * Refreshes the chat screen for the recipient first, then sends failure event 200002 with
     * network and error details.
     */
    private void reportMsgFail(IMMessage im, int errorCode, String errorMsg) {
        // 通知聊天界面消息状态改变了
        IMConversationManager.notifyChatUIChange(im.mToContact.mId);
        Map object = reportMsgCommonParams(im);
        String isAttmentUploadError = "0";
        // att_upload_error is "1" only for the attachment upload error code; otherwise it is "0".
        if (errorCode == IMStatusCodeHelper.IMErrorCode.ERROR_CODE_ATT_UPLOAD) {
            isAttmentUploadError = "1";
        }

        object.put("network_status", NetworkUtils.getNetworkStatus(IMHelper.getInstance().getAppContext()));
        object.put("resend_count", im.mResendCount);
        object.put("att_upload_error", isAttmentUploadError);
        // A null or empty message is sent as "".
        object.put("errorDes", TextUtils.isEmpty(errorMsg) ? "" : errorMsg);
        object.put("error_code",String.valueOf(errorCode));

        IMReportManager.getInstance().simpleReportWithoutPage("200002",
                "au2a3g.d4jcml3g.fmvmxzl7Ib.0",
                object);
    }

    /**
     * Sends success event 200001 with the elapsed send time. Example: start 1000 and end 1350 give
     * request_time "350".
     */
    private void reportMsgSuccess(IMMessage im, long startTime) {

        long endTime = System.currentTimeMillis();
        long sendTime = endTime - startTime;

        Map object = reportMsgCommonParams(im);

        object.put("resend_count", im.mResendCount);
        object.put("request_time", String.valueOf(sendTime));
        object.put("message_server_id", String.valueOf(im.mServerMsgID));

        IMReportManager.getInstance().simpleReportWithoutPage("200001",
                "au2a3g.d4jcml3g.ybhek13rm.0",
                object);
    }

    /**
     * Builds the fields shared by both reports; all values are strings. The send source tag is
     * included only when set.
     */
    private Map reportMsgCommonParams(IMMessage im) {
        Map obj = new HashMap();
        obj.put("chatType", String.valueOf(im.mChatType));
        obj.put("messageMediaType", String.valueOf(im.getMediaType()));
        obj.put("sender_id", String.valueOf(im.mFromContact.mId));
        obj.put("receiver_id", String.valueOf(im.mToContact.mId));
        obj.put("msg_data", String.valueOf(im.getSendMsgBodyData()));
        obj.put("msg_detail", String.valueOf(im.getSendMsgDetailData()));

        obj.put("message_id", String.valueOf(im.mMsgID));
        if(im.mMsgSendSourceTag != null) {
            obj.put("message_send_source_tag", String.valueOf(im.mMsgSendSourceTag));
        }
        return obj;
    }

    /**
     * Takes effect for later sendMsg calls; messages already sent are not changed.
     */
    public void setToAndSubUid(long toUid, long subUid) {
        mToUid = toUid;
        mSubUid = subUid;
    }

    /**
     * After a reset, mSubUid 0 still passes the >= 0 check in sendMsg, so only a recipient whose
     * id is 0 would match.
     */
    public void resetUid() {
        mToUid = 0;
        mSubUid = 0;
    }
    
}
