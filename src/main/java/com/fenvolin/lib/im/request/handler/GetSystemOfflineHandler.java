/*
 * Pulls offline chat messages one page at a time. Each response is decoded into IMMessage objects,
 * which are grouped by participant and saved into conversations on a background executor, and then
 * the next page is requested starting from the response's last message id. parsePacket does all of
 * this work and returns a PullResult with that id and time, and onSuccess passes the result to the
 * overridable onOfflineResult hook. An absent or empty message list ends the paging and yields
 * null, and so does a decode failure.
 */
package com.fenvolin.lib.im.request.handler;

import com.fenvolin.lib.im.IMContact;
import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.packet.Packet;
import com.fenvolin.lib.im.request.ITcpRespHandler;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.handler.listener.ReceiveChatMsgListener;
import com.fenvolin.lib.im.request.tcp.OfflineMessagePacketFactory;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.others.AppUtils;
import com.fenvolin.lib.im.wire.CProtocolServerResp;
import com.fenvolin.lib.im.wire.msg.CMsgGetOfflineMsgResp;
import com.fenvolin.lib.im.wire.msg.CMsgPBContent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okio.ByteString;

/**
 * 获取消息盒子离线消息回调
 *
 */
public class GetSystemOfflineHandler implements ITcpRespHandler {
    public void onOfflineResult(PullResult offlineState){

    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onSuccess(Object content) {
        onOfflineResult((PullResult) content);
    }

    @Override
    public void onError(int errorCode, String description) {
    }

    @Override
    public Object parsePacket(Packet packet) {
        return parseOfflineResult(packet);
    }

    public final PullResult parseOfflineResult(Packet packet) {
        return decodeOfflineResult(packet);
    }

    private PullResult decodeOfflineResult(Packet packet) {
        try {
            CMsgGetOfflineMsgResp resp = CMsgGetOfflineMsgResp.ADAPTER.decode(packet.mContent);
            List<ByteString> originMsgs = resp.msgs;
            // An empty page is the stop condition: no further request is sent, so the chain of
            // follow-up pulls ends here.
            if(originMsgs == null || originMsgs.isEmpty()){
                Logger2.info("Already pull all of the chat offline messages");
                return null;
            }
            if(IMUtils.isMsgLog()){
                Logger2.info("child:pull offline message, size:" + originMsgs.size());
            }
            List<IMMessage> msgs = new ArrayList<>();
            CProtocolServerResp respWrapper;
            Packet childPacket;
            for (int index = 0; index < originMsgs.size(); index++) {
                // Each element is itself an encoded server response wrapper whose protocol_content
                // holds the encoded CMsgPBContent to convert. If any one element fails to decode,
                // an IOException drops the whole page, including the dispatch and the next-page
                // request.
                respWrapper  = CProtocolServerResp.ADAPTER.decode(originMsgs.get(index));
                // This packet only carries the bytes between the two decodes.
                childPacket = new Packet();
                childPacket.mContent = respWrapper.protocol_content;
                msgs.add(new ReceiveChatMsgListener().convertToMessage(CMsgPBContent.ADAPTER.decode(childPacket.mContent)));
            }
            // This page's messages are handed off for saving before the next page is requested
            // with lastId as the cursor. The request is sent from inside parsing, so paging goes
            // on without waiting for onOfflineResult.
            dispatchMessages(msgs);
            long lastId = IMUtils.convertLong(resp.last_msgid);
            long lastTime = IMUtils.convertLong(resp.last_time);
            // 继续拉取下一页离线消息
            RequestManager.sendPacket(OfflineMessagePacketFactory.createOfflineMsgRequest(lastId));
            return new PullResult(lastId, lastTime);
        } catch (IOException e) {
            Logger2.error("parse get contact info error", e);
        }
        return null;
    }

    private void dispatchMessages(List<IMMessage> msgs){
        if(msgs == null || msgs.isEmpty()){
            return;
        }
        // Groups by participant uid and keeps arrival order within each group; for example,
        // messages from uids 7, 9, 7 give {7: [first, third], 9: [second]}.
        Map<Long, List<IMMessage>> msgsMap = new HashMap<Long, List<IMMessage>>();
        IMMessage msg;
        long pid;
        List<IMMessage> pMsgs;
        for (int index = 0; index < msgs.size(); index++) {
            msg = msgs.get(index);
            pid = msg.getParticipantUid();
            pMsgs = msgsMap.get(pid);
            if(pMsgs == null){
                pMsgs = new ArrayList<IMMessage>();
                msgsMap.put(pid, pMsgs);
            }
            pMsgs.add(msg);
        }
        Set<Long> keys = msgsMap.keySet();
        for(final long contactId : keys){
            final List<IMMessage> contactMsgs = msgsMap.get(contactId);
            // One background task per contact loads the contact first. Both the success and the
            // error callback save the messages, so a failed contact load does not lose them.
            AppUtils
                .executeGeneral(new Runnable() {
                    @Override
                    public void run() {
                        IMContactManager
                            .getContact(contactId, 0, new IMContactManager.ILoadContactListener() {
                                @Override
                                public void onSuccess(IMContact contact) {
                                    saveOfflineMessages(contactId, contactMsgs);
                                }

                                @Override
                                public void onError() {
                                    saveOfflineMessages(contactId, contactMsgs);
                                }
                            });
                    }
                });
        }
    }

    private void saveOfflineMessages(long contactId, List<IMMessage> msgs){
        if(msgs == null || msgs.isEmpty()){
            return;
        }
        IMConversationManager.saveMessages(contactId, 0, msgs);
        Logger2.info("receive chat offline message from " + contactId + ", size:" + msgs.size());
    }
    /**
     * Paging cursor handed to onOfflineResult: the last message id and time the server reported
     * for the page just processed.
     */
    public static final class PullResult{
        public long lastMsgId;
        public long lastTime;

        public PullResult(long lastMsgId, long lastTime) {
            this.lastMsgId = lastMsgId;
            this.lastTime = lastTime;
        }
    }
}
