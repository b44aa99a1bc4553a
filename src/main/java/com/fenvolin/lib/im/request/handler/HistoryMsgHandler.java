/*
 * Handles the server's answer to a history-message request. parsePacket decodes the packet through
 * parseHistory and the overridable decodeHistory into a HistoryMsgResult. onSuccess then passes
 * that result to the onHistoryLoaded hook, which does nothing here; onError and onProgress are
 * empty too. Each wire entry becomes an IMMessage, and its direction depends on whether the sender
 * matches the identity held by IMSessionManager. A decode failure or an empty list gives null
 * instead of a result.
 */
package com.fenvolin.lib.im.request.handler;

import com.fenvolin.lib.im.IMContact;
import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.packet.Packet;
import com.fenvolin.lib.im.factory.MsgContentFactory;
import com.fenvolin.lib.im.request.ITcpRespHandler;

import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.wire.msg.CMsgGetHistoryMsgResp;
import com.fenvolin.lib.im.wire.msg.CMsgPBContent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HistoryMsgHandler implements ITcpRespHandler {
    /**
     * Result of one history fetch. lastMsgId and lastMsgTime come straight from the response's
     * last_msgid and last_msgtime, and messages keeps the order the server sent.
     */
    public static class HistoryMsgResult {
        public long lastMsgId;
        public long lastMsgTime;
        public List<IMMessage> messages;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object parsePacket(Packet packet) {
        return parseHistory(packet);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSuccess(Object resut) {
        // The cast holds because parsePacket only returns what decodeHistory gives, which is a
        // HistoryMsgResult or null.
        onHistoryLoaded((HistoryMsgResult) resut);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onError(int code, String message) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onProgress(int percentage) {

    }

    /**
     * Override point for subclasses. The default body ignores the result handed over by onSuccess.
     */
    public void onHistoryLoaded(HistoryMsgResult result) {

    }

    /**
     * Being final, this method cannot be overridden, so subclasses change decoding only by
     * overriding decodeHistory.
     */
    public final HistoryMsgResult parseHistory(Packet packet) {
        return decodeHistory(packet);
    }

    /**
     * 获取拉取到的历史记录
     */
    public HistoryMsgResult decodeHistory(Packet packet) {
        HistoryMsgResult result = new HistoryMsgResult();
        try {
            List<IMMessage> list = new ArrayList<>();
            //取出Packet包的Content的值
            CMsgGetHistoryMsgResp resp = CMsgGetHistoryMsgResp.ADAPTER.decode(packet.mContent);
            List<CMsgPBContent> childList = resp.msgs;
            // The list is attached before it is filled, so the messages appended in the loop below
            // end up in the result.
            result.messages = list;
            result.lastMsgId = IMUtils.convertLong(resp.last_msgid);
            result.lastMsgTime = IMUtils.convertLong(resp.last_msgtime);
            // An absent or empty msgs list makes the whole result null, which drops the lastMsgId
            // and lastMsgTime read just above.
            if (null != childList && !childList.isEmpty()) {
                int size = childList.size();
                for (int i = 0; i < size; i++) {
                    CMsgPBContent content = childList.get(i);
                    long fromUid = IMUtils.convertLong(content.from_uid);
                    IMMessage message;
                    // Direction rule: in child customer-service mode the sender is compared with
                    // the child service shop id, otherwise with the current uid. A match makes a
                    // send message and anything else a receive message. For example, with current
                    // uid 42, a from_uid of 42 gives a send message and 7 gives a receive message.
                    if (IMSessionManager.getInstance().isChildCustomService()) {
                        if (fromUid == IMSessionManager.getInstance().getChildServiceShopId()) {
                            message = IMMessage.createSendMessage(IMUtils.convertInteger(content.msg_media_type));
                        } else {
                            message = IMMessage.createReceiveMessage(IMUtils.convertInteger(content.msg_media_type));
                        }
                    } else {
                        if (fromUid == IMSessionManager.getInstance().getCurrentUid()) {
                            message = IMMessage.createSendMessage(IMUtils.convertInteger(content.msg_media_type));
                        } else {
                            message = IMMessage.createReceiveMessage(IMUtils.convertInteger(content.msg_media_type));
                        }
                    }

                    message.mFromContact = new IMContact(IMUtils.convertLong(content.from_uid));
                    message.mToContact = new IMContact(IMUtils.convertLong(content.to_uid));
                    message.mMsgStatus = 1;
                    message.mMsgID = IMUtils.convertLong(content.msgid);
                    message.mMsgType = IMUtils.convertInteger(content.msg_type);
                    message.mMsgShowType = IMUtils.convertInteger(content.msg_media_type);
                    message.mChatType = 0;
                    // A zero server time is replaced by the local clock, so time 0 becomes the
                    // current millisecond time, while any non-zero value is kept as sent.
                    message.mMsgTime = IMUtils.convertLong(content.time) == 0 ? System.currentTimeMillis() : content.time.longValue();
                    message.mFromSourceType = IMUtils.convertInteger(content.from_source_type);
                    // The receiver's source type comes from this app's own context, not from the
                    // packet.
                    message.mToSourceType = IMUtils.getSourceType(IMHelper.getInstance().getAppContext()).getValue();
                    message.mMsgContent = MsgContentFactory.createMsgContent(message.mMsgType
                            , IMUtils.convertInteger(content.msg_media_type)
                            , content.msg_data
                            , IMUtils.parseAttributes(content.detail));
                    // Both flags are set on every decoded entry, marking it as loaded history that
                    // should not raise a notification.
                    message.mIgnoreNotifiaction = true;
                    message.mIsHistoryMsg = true;
                    message.mServerMsgID = IMUtils.convertLong(content.serv_msgid);
                    message.mInnerUid = IMUtils.convertLong(content.inner_uid);
                    message.mUserData = content.user_data;
                    if(IMUtils.isMsgLog()) {
                        Logger2.d("child:HistoryMsgHandler:message direct is:"+message.mMsgDirect);
                        Logger2.d("child:HistoryMsgHandler:fromd_uid:"+message.mFromContact.mId+"-to_uid:"+message.mToContact.mId+"-inner_uid:"+message.mInnerUid);
                    }
                    list.add(message);
                }
                Logger2.d("obtain history message size:" + list.size());
            } else {
                result = null;
            }
        } catch (IOException e) {
            Logger2.e("parse get contact info error", e);
            result = null;
        }
        return result;
    }
}
