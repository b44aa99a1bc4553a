/*
 * A singleton that resends, one at a time on a background thread, every message that
 * IMClientConfManager.isResendMsg accepts, from start() until stop(). After stop(), a second
 * thread takes over and drops pending messages older than 60 seconds. The two threads take turns
 * through the running and timeoutRunning flags; each side stops the other by clearing the other's
 * flag and interrupting its thread. pendingMessages is shared by both threads and addToResend,
 * while messageMap keeps a message from being queued twice by ID. A non-positive resendMsgTimeout
 * turns off both start and the timeout thread.
 */
package com.fenvolin.lib.im.util;

import com.fenvolin.lib.im.ConversationHistoryLoader;
import com.fenvolin.lib.im.IMClientConfManager;
import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

public class MessageResendManager {

    /**
     * Null before start and after stop. addToResend does nothing while this or messageMap is null.
     */
    private LinkedBlockingQueue<IMMessage> resendQueue;
    /**
     * Keyed by mMsgID. The entry is removed when the loop takes the message, so the same message
     * can be queued again once it has been taken.
     */
    private Map<Long, IMMessage> messageMap;
    private List<IMMessage> pendingMessages = new CopyOnWriteArrayList<IMMessage>();
    /**
     * Volatile so the loop thread sees a replacement or a null and can tell whether it is still
     * the current resend thread.
     */
    private volatile Thread resendThread;
    private Thread timeoutThread;
    private volatile boolean running;
    private boolean timeoutRunning;

    private MessageResendManager() {
    }

    /**
     * The holder class creates the instance the first time getInstance is called.
     */
    private static class Holder {
        public static MessageResendManager INSTANCE = new MessageResendManager();
    }

    public static MessageResendManager getInstance() {
        return Holder.INSTANCE;
    }

    public synchronized void start() {
        if(IMClientConfManager.EnterConfig.resendMsgTimeout <= 0) {
            return;
        }
        //如果当前已经处于重发线程可执行状态，直接不处理
        if(running) {
            return;
        }
        running = true;
        //停止超时线程
        timeoutRunning = false;
        //如果timeoutThread有，说明当前超时线程正在运行，可以停止
        if(timeoutThread != null) {
            timeoutThread.interrupt();
            timeoutThread = null;
        }
        //新建重发队列和消息map，用来管理重发队列逻辑
        resendQueue = new LinkedBlockingQueue<IMMessage>();
        //消息缓存列表
        messageMap = new HashMap<Long, IMMessage>();
        // The pending list is replaced with recent history. Each message then goes through
        // addToResend, which queues only those that qualify. Because each one is already in the
        // list, addToResend does not add it again.
        pendingMessages.clear();
        pendingMessages.addAll(ConversationHistoryLoader.queryRecentMessages());
        //过滤所有需要重发的信息，并加入重发管理器
        for(IMMessage message : pendingMessages) {
            addToResend(message);
        }
        startResendThread();
    }

    public synchronized void addToResend(IMMessage message) {
        if (messageMap != null && resendQueue != null) {
            try {
                // A message whose ID is already queued is ignored until the loop takes it.
                if(!messageMap.containsKey(message.mMsgID)) {
                    // A message that does not qualify is not queued; instead, the recipient's chat
                    // UI is refreshed once.
                    if(!IMClientConfManager.isResendMsg(message)) {
                        //触发一次message刷新消息列表
                        IMConversationManager.notifyChatUIChange(message.mToContact.mId);
                        return;
                    }
                    if(!pendingMessages.contains(message)) {
                        pendingMessages.add(message);
                    }
                    //将信息的重发次数累加
                    message.mResendCount++;
                    messageMap.put(message.mMsgID, message);
                    // The queue is unbounded, so put does not wait here.
                    resendQueue.put(message);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private synchronized void startResendThread() {
        // Each start creates a new thread. A previous loop thread ends because resendThread no
        // longer points to it.
        resendThread = new Thread(() -> resendLoop());
        resendThread.start();
    }

    private void resendLoop() {
        while(running && resendThread == Thread.currentThread()) {
            try {
                if(messageMap != null && resendQueue != null) {
                    // take blocks until a message arrives. The interrupt from startTimeoutThread
                    // ends the wait with InterruptedException; after that, the loop condition is
                    // false because running has been cleared.
                    final IMMessage message = resendQueue.take();
                    synchronized (this) {
                        messageMap.remove(message.mMsgID);
                    }
                    pendingMessages.remove(message);
                    // Waits one second before each resend.
                    Thread.sleep(1000);
                    message.mMsgSendSourceTag = IMMessage.SendSourceTag.AUTO_RESENT;
                    // The callback releases the latch the loop waits on, so only one resend is in
                    // flight at a time.
                    final CountDownLatch done = new CountDownLatch(1);
                    IMHelper.getInstance().sendMessage(message, new NetworkCallbackFactory.AbsRespDefaultCallback() {
                        @Override
                        public void onSuccess(Object body) {
                            IMConversationManager.notifyChatUIChange(message.mToContact.mId);
                            done.countDown();
                        }

                        @Override
                        public void onError(int errCode, String errMsg) {
                            done.countDown();
                        }
                    });
                    // If neither callback fires, the loop stays blocked here until its thread is
                    // interrupted.
                    done.await();
                } else {
                    break;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private synchronized void startTimeoutThread() {
        if(IMClientConfManager.EnterConfig.resendMsgTimeout <= 0) {
            return;
        }
        //如果当前超时线程处于运行状态，直接不处理
        if(timeoutRunning) {
            return;
        }
        //重发线程可执行标志为false，停止重发线程
        running = false;
        if(resendThread != null) {
            resendThread.interrupt();
            resendThread = null;
        }
        timeoutRunning = true;
        //开启超时检查线程，移除超过60秒的待发消息
        timeoutThread = new Thread(() -> timeoutLoop());
        timeoutThread.start();
    }

    private void timeoutLoop() {
        while(timeoutRunning) {
            try {
                // The sleep starts at 60 s and shrinks to the shortest time left before any
                // pending message reaches 60 s of age. For example, messages aged 10 s and 45 s
                // leave 50 s and 15 s, so the loop sleeps 15000 ms.
                long timeout = 60000L;
                if(pendingMessages.size() > 0) {
                    List<IMMessage> removeList = new ArrayList<IMMessage>();
                    for(IMMessage message : pendingMessages) {
                        // The UI is notified for every pending message on each pass, whether or
                        // not the message is removed.
                        IMConversationManager.notifyAutoResendMessageUIChange(message);
                        long currTime = System.currentTimeMillis();
                        long delta = currTime - message.mMsgTime;
                        // Only ages strictly above 60000 ms are removed. A message aged exactly
                        // 60000 ms gets a 0 ms wait and is checked on the next pass.
                        if(delta > 60000L) {
                            removeList.add(message);
                        } else {
                            long duration = 60000L - delta;
                            if(duration < timeout) {
                                timeout = duration;
                            }
                        }
                    }
                    // Removal happens after the loop, in one call on the copy-on-write list.
                    pendingMessages.removeAll(removeList);
                    IMConversationManager.notifyConversationChange();
                }
                Thread.sleep(timeout);
            } catch(InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Switches to the timeout thread first, then drops the queue and the map. pendingMessages is
     * kept so the timeout loop can age those messages out.
     */
    public synchronized void stop() {
        //开启超时检查逻辑
        startTimeoutThread();
        if (resendQueue != null) {
            resendQueue.clear();
            resendQueue = null;
        }
        if (messageMap != null) {
            messageMap.clear();
            messageMap = null;
        }
    }
    
}
