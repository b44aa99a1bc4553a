/*
 * Sends typing and recording notifications to a chat peer through RequestManager and maps received
 * input states to a title for a listener. Each send method passes a state code (1 text begin, 2
 * text end, 3 voice begin, 4 voice end) to sendNotify, but only when peerClientType is 0. Begin
 * codes share one throttle timer, lastSendTime, across all chats and both kinds; end codes reset
 * it. reset clears that timer and the listener.
 */
package com.fenvolin.lib.im;

import com.fenvolin.lib.im.packet.Packet;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.handler.IMDefaultHandler;
import com.fenvolin.lib.im.request.tcp.OfflineMessagePacketFactory;
import com.fenvolin.lib.im.util.Logger2;

public class InputStateManager {

    private static InputStateManager instance;
    /**
     * -1 means the next begin code is sent at once; only begin codes set a real time.
     */
    private long lastSendTime = -1;
    private TitleListener titleListener;

    private InputStateManager() {

    }

    public static InputStateManager getInstance() {
        if(instance == null) {
            instance = new InputStateManager();
        }
        return instance;
    }

    public void sendTextBegin(long selfUid, long chatUid, int peerClientType) {
        if(!isIdle(peerClientType)) {
            return;
        }
        Logger2.logState("Input state text begin~");
        sendNotify(selfUid, chatUid, 1);
    }

    public void sendTextEnd(long selfUid, long chatUid, int peerClientType) {
        if(!isIdle(peerClientType)) {
            return;
        }
        Logger2.logState("Input state text end~");
        sendNotify(selfUid, chatUid, 2);
    }

    public void sendVoiceBegin(long selfUid, long chatUid, int peerClientType) {
        if(!isIdle(peerClientType)) {
            return;
        }
        Logger2.logState("Input state voice begin~");
        sendNotify(selfUid, chatUid, 3);
    }

    public void sendVoiceEnd(long selfUid, long chatUid, int peerClientType) {
        if(!isIdle(peerClientType)) {
            return;
        }
        Logger2.logState("Input state voice end~");
        sendNotify(selfUid, chatUid, 4);
    }

    private void sendNotify(long selfUid, long chatUid, final int type) {
        // A uid of 0 or below on either side stops the send with only a log line.
        if(selfUid > 0 && chatUid > 0) {
            final long fromUid = selfUid;
            final long toUid = chatUid;
            long currentTime = System.currentTimeMillis();
            if (type == 2 || type == 4) {
                lastSendTime = -1;
            } else {
                // 开始类通知3秒内只发送一次
                if (lastSendTime > 0 && currentTime - lastSendTime < 3 * 1000) {
                    Logger2.logState("time inner not send");
                    return;
                }
                lastSendTime = currentTime;
            }
            Logger2.logState("really to send notify serer:type" + type);
            Packet notifyPacket = OfflineMessagePacketFactory.createNotifyPacket(fromUid, toUid, type);
            // The handler only logs; a failed notification is not retried and leaves lastSendTime
            // as already set.
            IMDefaultHandler handler = new IMDefaultHandler() {
                @Override
                public void onSuccess(Object data) {
                    super.onSuccess(data);
                    Logger2.logState("send notify success");
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    super.onError(errCode, errMsg);
                    Logger2.logState("send notify fail");
                }
            };
            RequestManager.sendRequest(notifyPacket, handler);
        }else {
            Logger2.logState("Input state failed,uid is <=0");
        }
    }

    public void updateTitle(long contactUid, int inputState) {
        if (titleListener != null) {
            String title = "";
            long delay = 0;
            // States 3 and 1 give a speaking or typing title with a delay of 60000 or 5000 ms; 2
            // and 4 give an empty title with delay 0; any other state makes no listener call.
            if (inputState == 3) {
                title = "对方正在讲话...";
                delay = 60 * 1000;
            } else if (inputState == 1) {
                title = "对方正在输入...";
                delay = 5 * 1000;
            } else if (inputState == 2 || inputState == 4) {
                delay = 0;
                title = "";
            } else {
                return;
            }
            titleListener.onTitleChange(title, contactUid, delay);
        }
    }

    public void setTitleListener(TitleListener titleListener) {
        this.titleListener = titleListener;
    }

    public void reset() {
        lastSendTime = -1;
        titleListener = null;
    }

    private boolean isIdle(int peerClientType) {
        // Only a peer client type of 0 permits sending.
        return peerClientType == 0;
    }

    public interface TitleListener {
        void onTitleChange(String title, long chatUid, long delay);
    }
}
