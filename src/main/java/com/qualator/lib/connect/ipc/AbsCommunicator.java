/*
 * Queues and sends Bundle-wrapped Android Messages to a remote process's Messenger and hands
 * incoming messages to a subclass. Each message carries an int under "ipc_command" and an optional
 * byte array under "ipc_data". Sending from both queues happens only on one single-thread send
 * executor, so outbound messages keep their submission order. Incoming messages arrive on a
 * HandlerThread looper and are passed to processCommand on a second single-thread executor.
 * Commands go out once the link is marked bound, while data (command 2) also waits for login; send
 * failures route to onUnbound, which clears pending commands and asks the subclass to bind again.
 */
package com.qualator.lib.connect.ipc;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.fenvolin.lib.log.Logger;
import com.qualator.lib.connect.ConnectException;
import com.qualator.lib.connect.ConnectReporter;
import com.qualator.lib.connect.util.ConnectUtils;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Handle ipc communication
 */
public abstract class AbsCommunicator {


    /**
     * Link-state events; the implementation held in mBindStatusCallback sets the bind and login
     * flags and triggers queue flushes or a rebind.
     */
    protected interface BindStatusCallback {

        /**
         * will be call when binded
         */
        void onBound();

        /**
         * will be call when on unbound
         */
        void onUnbound();

        /**
         * will be call when on im login
         */
        void onLogin();
    }

    protected Context mContext;

    /**
     * Runs processCommand off the receiving looper, one message at a time in arrival order, so
     * slow handling does not hold up the Handler; daemon threads do not keep the process alive.
     */
    private ExecutorService mIPCReceiveExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "IM-IPCProcessData");
            t.setDaemon(true);
            return t;
        }
    });

    /**
     * Every outbound operation (enqueue, flush, login send) runs on this single thread, so queued
     * messages leave in the order they were submitted.
     */
    private ExecutorService mIPCSendExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        private int count = 0;

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "IM-Connect-IPCSendData");
            t.setDaemon(true);
            return t;
        }
    });

    /**
     * Holds payload messages (command 2) until the link is bound and logged in; fair ordering,
     * capped at 2000 entries, beyond which putQueue fails.
     */
    private final BlockingQueue<Message> dataQueue = new ArrayBlockingQueue<Message>(2000, true);

    /**
     * Holds every command other than 2; these need only a bind, and the queue is emptied on
     * unbind.
     */
    private final BlockingQueue<Message> cmdQueue = new ArrayBlockingQueue<Message>(2000, true);

    /**
     * Set by onBound and by any incoming message; read on the send thread, hence volatile.
     */
    private volatile boolean isBind = false;

    private volatile boolean isLogin = false;

    protected Messenger mLocalMessenger;

    /**
     * Null until the subclass sets it in onBindSuccess; a send through it while null throws, is
     * caught as a generic Exception and handled as an unbind.
     */
    protected Messenger mRemoteMessenger = null;

    protected BindStatusCallback mBindStatusCallback = new BindStatusCallback() {

        @Override
        public void onBound() {
            logger.d("ipc bind success :" + ConnectUtils.getProcessName(mContext));
            // Set before onBindSuccess because the subclass's sendCommand call there checks this
            // flag on the send thread.
            isBind = true;
            onBindSuccess();
            flushCommandQueue();
        }

        @Override
        public void onLogin() {
            isLogin = true;
            // Queued on the send executor ahead of the data flush, so the remote receives command
            // 4 before any pending payloads.
            sendCommand(4);
            flushDataQueue();
        }

        @Override
        public void onUnbound() {
            cmdQueue.clear(); //bind服务不能使用，将命令队列清空
            // Reports the flag values as they stand at the moment the link was lost.
            ConnectReporter.reportUnbind(isBind, isLogin, ConnectUtils.getProcessName(mContext));
            logger.d("ipc unbound : " + ConnectUtils.getProcessName(mContext) +
                    "--" + isBind + " - " + isLogin);
            // Every detected failure ends here, asking the subclass to re-establish the binding.
            bindService();
        }

    };

    /**
     * Package-private, so only classes in this package can construct it; starts the receive thread
     * whose Handler backs mLocalMessenger.
     */
    AbsCommunicator(final Context context) {
        mContext = context;

        HandlerThread ipcReceiveThread = new HandlerThread("IPCReceiveData");
        ipcReceiveThread.setDaemon(true);
        ipcReceiveThread.start();
        mLocalMessenger = new Messenger(new Handler(ipcReceiveThread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                final int command = data.getInt("ipc_command");
                final byte[] payload = data.getByteArray("ipc_data");
                // Any incoming message proves the link is up, so the bind flag is set even if
                // onBound has not run.
                isBind = true;

                // Command and payload are copied out on the looper thread first, because the
                // Looper recycles the Message once handleMessage returns.
                mIPCReceiveExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        processCommand(command, payload);
                    }
                });
            }
        });

    }

    protected Logger logger = ConnectUtils.getLogger();

    /**
     * Sends command 3 with the given bytes straight to the remote Messenger, bypassing both queues
     * and the bind and login checks, but still on the send executor so it stays ordered with
     * queued traffic.
     */
    public void imLogin(final byte[] data){
            mIPCSendExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    Message message = Message.obtain();
                    Bundle bundle = new Bundle();

                    bundle.putInt("ipc_command", 3);
                    bundle.putByteArray("ipc_data", data);
                    if (message == null) {
                        message = new Message();
                    }
                    message.setData(bundle);
                    try {
                        mRemoteMessenger.send(message);
                        logger.d("ipc send login message success ! ");
                    } catch (RemoteException e) {
                        logger.e("ipc send login msg remote exception error ", e);
                        // A failed login send is treated the same as a lost link.
                        mBindStatusCallback.onUnbound();
                    } catch (Exception e) {
                        logger.e("ipc send login msg error ", e);
                        mBindStatusCallback.onUnbound();
                    }
                }
            });

    }

    /**
     * Null or empty payloads are dropped. Otherwise the payload is queued first; if bound and
     * logged in the whole data queue is flushed, else onUnbound runs, which clears only commands,
     * so the payload waits for the next onLogin flush. A full queue also triggers onUnbound.
     */
    public void sendData(final byte[] data) {
        mIPCSendExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if(data == null || data.length == 0) {
                    return ;
                }
                try {
                    putQueue(2, data);
                    if (isBind && isLogin) {
                        sendDataMessage();
                    } else {
                        logger.e("ipc will unbind when send data ");
                        mBindStatusCallback.onUnbound();
                    }
                } catch (ConnectException.IPCQueuePutException e) {
                    logger.e("send data error", e);
                    mBindStatusCallback.onUnbound();
                }
            }
        });
    }

    /**
     * The command is queued first; when unbound, onUnbound clears the command queue, discarding
     * this command along with the others.
     */
    public void sendCommand(final int command) {
        mIPCSendExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    putQueue(command, null);
                    if (isBind) {
                        sendCmdMessage();
                    } else {
                        logger.e("ipc will unbind when send command type = " + command);
                        mBindStatusCallback.onUnbound();
                    }
                } catch (ConnectException.IPCQueuePutException e) {
                    logger.e("send command error", e);
                    mBindStatusCallback.onUnbound();
                }
            }
        });
    }

    /**
     * Drains pending commands on the send thread without checking isBind.
     */
    public void flushCommandQueue() {
        mIPCSendExecutor.execute(new Runnable() {
            @Override
            public void run() {
                sendCmdMessage();
            }
        });
    }
    /**
     * Drains pending payloads on the send thread without checking isLogin.
     */
    public void flushDataQueue() {
        mIPCSendExecutor.execute(new Runnable() {
            @Override
            public void run() {
                sendDataMessage();
            }
        });
    }

    /**
     * Routes by command: 2 goes to dataQueue, any other value to cmdQueue. ArrayBlockingQueue.add
     * throws IllegalStateException once 2000 messages are waiting, which becomes the checked
     * IPCQueuePutException.
     */
    private void putQueue(int command, byte[] data) throws ConnectException.IPCQueuePutException {
        Message message = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putInt("ipc_command", command);
        bundle.putByteArray("ipc_data", data);
        message.setData(bundle);

        logger.d("put ipc send queue command =  " + command);
        try {
            if (command == 2) {
                dataQueue.add(message);
            } else {
                cmdQueue.add(message);
            }
        } catch (IllegalStateException e) {
            logger.e("put ipc queue error");
            throw new ConnectException.IPCQueuePutException();
        }
    }

    /**
     * Peek, send, then poll, so a message leaves the queue only after delivery. On the first
     * failure it reports, calls onUnbound and stops; because onUnbound clears cmdQueue, e.g. three
     * commands with the second failing leave none queued.
     */
    private void sendCmdMessage() {
        while (!cmdQueue.isEmpty()) {
            Message message = cmdQueue.peek();
            // peek may return null if another thread emptied the queue after the isEmpty check.
            if (message != null) {
                try {
                    mRemoteMessenger.send(message);
                    cmdQueue.poll();
                    logger.d("ipc send cmd success : cmd = " + message.getData().getInt("ipc_command"));
                } catch (RemoteException e) {
                    logger.e("ipc send cmd remote exception error ", e);
                    ConnectReporter.reportIpcMessageError(mContext, ConnectUtils.getProcessName(mContext), e.toString());
                    mBindStatusCallback.onUnbound();
                    break;
                } catch (Exception e) {
                    logger.e("ipc send cmd error ", e);
                    ConnectReporter.reportIpcMessageError(mContext, ConnectUtils.getProcessName(mContext), e.toString());
                    mBindStatusCallback.onUnbound();
                    break;
                }
            }
        }
    }

    /**
     * Same peek-send-poll loop as for commands, but onUnbound leaves dataQueue untouched, so with
     * three payloads and the second failing, the second and third stay queued for the next flush.
     */
    private void sendDataMessage() {
        while (!dataQueue.isEmpty()) {
            Message message = dataQueue.peek();
            if (message != null) {
                try {
                    mRemoteMessenger.send(message);
                    dataQueue.poll();
                    logger.d("ipc send data success ! ");
                } catch (RemoteException e) {
                    logger.e("ipc send data remote exception error ", e);
                    ConnectReporter.reportIpcMessageError(mContext, ConnectUtils.getProcessName(mContext), e.toString());
                    mBindStatusCallback.onUnbound();
                    break;
                } catch (Exception e) {
                    logger.e("ipc send data error ", e);
                    ConnectReporter.reportIpcMessageError(mContext, ConnectUtils.getProcessName(mContext), e.toString());
                    mBindStatusCallback.onUnbound();
                    break;
                }
            }
        }
    }

    /**
     * True fires onLogin, which sends command 4 and flushes data; false only clears the flag, so
     * later sendData calls keep queuing and trigger onUnbound.
     */
    public void imLoginStatus(boolean isLogin) {
        this.isLogin = isLogin;
        if (this.isLogin) {
            mBindStatusCallback.onLogin();
        }
    }

    public boolean getImLoginStatus(){
        return this.isLogin;
    }
    
    /**
     * Called by onUnbound after every detected failure.
     */
    public abstract void bindService();

    /**
     * Runs after isBind is set and before the command flush, so a subclass has to set
     * mRemoteMessenger here for that flush to reach the remote side.
     */
    protected abstract void onBindSuccess();

    /**
     * Invoked on the IM-IPCProcessData executor with the command and payload copied from the
     * incoming Bundle.
     */
    public abstract void processCommand(int command, byte[] data);

    public abstract boolean isConnect();

    public abstract boolean isIMLogin();

    public abstract String remoteProcessName();

}
