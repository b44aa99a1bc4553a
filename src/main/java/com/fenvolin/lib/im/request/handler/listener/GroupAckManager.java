/*
 * Batches acknowledgements for group messages on a dedicated HandlerThread and sends one ack per
 * group, carrying the last queued message id. addAck queues ids per group and sends as soon as a
 * group reaches five. A self-rescheduling idle check runs every 15 seconds; once more than a
 * minute has passed since the last addAck, it stops the thread, clears the singleton and flushes
 * every pending group, and the next getInstance builds a new instance with its own thread. When an
 * ack succeeds, the group's conversation, if it exists, marks the acked ids.
 */
package com.fenvolin.lib.im.request.handler.listener;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.packet.Packet;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.handler.IMDefaultPacketHandler;
import com.fenvolin.lib.im.request.tcp.OfflineMessagePacketFactory;
import com.fenvolin.lib.im.util.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 群消息ack批量发送，空闲超时后退出线程
 *
 */
class GroupAckManager {

    private AckHandler handler;
    private Looper looper;
    private static GroupAckManager instance;
    /**
     * Ids per group in the order they were added; sendGroupAck acks the last element.
     */
    private Map<Long, List<Long>> pendingAcks = new ConcurrentHashMap<Long, List<Long>>();
    /**
     * Static, so it outlives an instance. 0 means no ack has been added since the thread started
     * or quit, and an idle check in that state only reschedules itself.
     */
    private static long lastActiveTime = 0;
    private static final int AUT_TO_SEND_NUM = 5;
    private static final int ACK_INTERVAL = 15 * 1000;
    private static final int MESSAGE_CHECK_IDLE = 100;

    /**
     * The first idle check is scheduled right away, so a thread that never receives an ack keeps
     * polling every 15 seconds and quits only after an ack is added and a minute then passes.
     */
    private GroupAckManager() {
        HandlerThread handlerThread = new HandlerThread("group_ack");
        handlerThread.start();
        looper = handlerThread.getLooper();
        handler = new AckHandler(looper);
        handler
                .sendEmptyMessageDelayed(MESSAGE_CHECK_IDLE, ACK_INTERVAL);
    }

    public static GroupAckManager getInstance() {
        if (instance == null) {
            synchronized (GroupAckManager.class) {
                if (instance == null) {
                    instance = new GroupAckManager();
                }
            }
        }
        return instance;
    }

    public synchronized void addAck(final long gid, final long msgId) {
        // handler is null only after quitThread. instance was cleared there, so getInstance
        // creates a new manager and the ack is queued on that one.
        if (handler == null) {
            getInstance().addAck(gid, msgId);
            return;
        }
        List<Long> ids = pendingAcks.get(gid);
        if (ids == null) {
            ids = new ArrayList<Long>();
            pendingAcks.put(gid, ids);
        }
        ids.add(msgId);
        // For example, with ids 11 to 15 queued for one group, a copy is sent that acks 15, and
        // the entry is removed so the next addAck starts a new list.
        if (ids.size() >= AUT_TO_SEND_NUM) {
            sendGroupAck(gid, new ArrayList<Long>(ids));
            pendingAcks.remove(gid);
        }
        lastActiveTime = System.currentTimeMillis();
    }

    private void checkIdle() {
        if (lastActiveTime == 0) {
            handler
                    .sendEmptyMessageDelayed(MESSAGE_CHECK_IDLE, ACK_INTERVAL);
        } else {
            long curTime = System.currentTimeMillis();
            // The limit is measured from the last addAck and checked in 15-second steps, so the
            // thread quits between 60 and 75 seconds after the last ack.
            if (curTime - lastActiveTime > 60 * 1000) {
                quitThread();
            } else {
                handler
                        .sendEmptyMessageDelayed(MESSAGE_CHECK_IDLE, ACK_INTERVAL);
                Logger2.info("check group ack thread IDLE");
            }
        }
    }

    private synchronized void quitThread() {
        handler.removeMessages(MESSAGE_CHECK_IDLE);
        looper.quit();
        looper = null;
        handler = null;
        instance = null;
        lastActiveTime = 0;
        // Flushing runs after the fields are cleared; sendGroupAck goes through RequestManager and
        // does not use the handler.
        flushAll();
        Logger2.info("group ack thread quit");
    }

    private void flushAll() {
        Set<Long> gids = pendingAcks.keySet();
        if (gids == null || gids.isEmpty()) {
            return;
        }
        List<Long> removedIds = new ArrayList<Long>();
        for (long gid : gids) {
            sendGroupAck(gid, new ArrayList<Long>(pendingAcks.get(gid)));
            removedIds.add(gid);
        }
        for (int index = 0; index < removedIds.size(); index++) {
            pendingAcks.remove(removedIds.get(index));
        }
    }

    private void sendGroupAck(final long gid, final List<Long> msgIds) {
        if (msgIds == null || msgIds.isEmpty()) {
            return;
        }
        final long lastMsgId = msgIds.get(msgIds.size() - 1);
        Packet packet = OfflineMessagePacketFactory.createGroupAckPacket(gid, lastMsgId);
        RequestManager.sendRequest(packet, new IMDefaultPacketHandler() {
            @Override
            public void onSuccess(Object content) {
                onPacketReceived((Packet) content);
            }

            @Override
            public void onPacketReceived(Packet packet) {
                if (!IMConversationManager.hasConversation(gid)) {
                    return;
                }
                IMConversation conv = IMConversationManager
                        .getConversation(gid, 1);
                if (conv != null) {
                    conv.updateGroupMsgAckStatus(msgIds);
                }
                Logger2.info("send group ack success" + ",gid:" + gid + ",msgId:" + lastMsgId);
            }
        });
    }

    private class AckHandler extends Handler {
        public AckHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_CHECK_IDLE:
                    checkIdle();
                    break;
            }
        }
    }
}
