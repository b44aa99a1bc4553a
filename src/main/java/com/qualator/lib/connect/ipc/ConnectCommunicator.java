/*
 * Runs in the connection process as a singleton that lets the main process query socket and IM
 * state and exchange Messengers, through the binder stub returned by getBinder. The stub's calls
 * and the in-process overrides both read state from ConnectionManager, and the stub writes or
 * reads the messenger fields inherited from AbsCommunicator. Integer commands arriving in
 * processCommand are turned into ConnectionManager calls. Command 1 also arms bindService, which
 * until then refuses to wake the main process.
 */
package com.qualator.lib.connect.ipc;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;
import android.os.RemoteException;

import com.qualator.lib.connect.connection.ConnectionManager;
import com.qualator.lib.connect.util.ConnectUtils;

/**
 * ipc 通道
 */
public class ConnectCommunicator extends AbsCommunicator {

    /**
     * Created lazily by getInstance; the context passed on the first call is the one kept, and
     * contexts passed later are ignored.
     */
    private static ConnectCommunicator instance;
    /**
     * Starts false and is set true only by command 1 in processCommand; nothing in this class sets
     * it back to false.
     */
    protected volatile boolean isFirstBind = false;

    /**
     * One stub instance is shared by every caller of getBinder, so every client sees and
     * overwrites the same inherited messenger fields.
     */
    private final IConnectAidl.Stub binder = new IConnectAidl.Stub() {
        /**
         * 连接状态
         */
        @Override
        public boolean isConnect() throws RemoteException {
            return ConnectionManager.getInstance(mContext).isConnect();
        }

        @Override
        public void setRemoteMessenger(Messenger messenger) throws RemoteException {
            // A null sent by the proxy (presence flag 0) also overwrites any Messenger stored
            // earlier.
            mRemoteMessenger = messenger;
        }


        @Override
        public Messenger getLocalMessenger() throws RemoteException {
            return mLocalMessenger;
        }

        @Override
        public boolean isIMLogin() throws RemoteException {
            return ConnectionManager.getInstance(mContext).isIMLogin();
        }
    };

    private ConnectCommunicator(Context context) {
        super(context);
    }

    public static ConnectCommunicator getInstance(Context context) {
        if (instance == null) {
            synchronized (ConnectCommunicator.class) {
                if (instance == null) {
                    instance = new ConnectCommunicator(context);
                }
            }
        }
        return instance;
    }

    /**
     * Always returns the same stub instance.
     */
    public IBinder getBinder() {
        return binder;
    }

    /**
     * 首次绑定成功之后，才会唤醒主进程重新绑定
     */
    @Override
    public void bindService() {
        // Without a completed first bind, starting the main-process service is skipped entirely.
        if (!isFirstBind) {
            logger.d("first bind not success, do not rebind service");
            return;
        }

        logger.d("connect process start to wakeup main process");
        // Starting MainProcessService runs its onStartCommand, which initialises ConnectHelper
        // only when it finds itself in the main process.
        Intent intent = new Intent(mContext, MainProcessService.class);
        ConnectUtils.startServiceSafely(mContext, intent);
    }

    @Override
    protected void onBindSuccess() {
        logger.d("connect process received bind success message  ");
        ConnectionManager.getInstance(mContext).onBindSuccess();
    }

    @Override
    public void processCommand(int command, byte[] bytes) {
        logger.d("connect process received command : " + command);
        // Commands other than the ones listed fall to default and are ignored; the bytes argument
        // is used only by commands 2 and 3.
        switch (command) {
            case 1: //bind 服务
                // isFirstBind is set before onBound, so any failure during the first flush can
                // already wake the main process.
                isFirstBind = true;
                // The flag is already true here, so a bindService call made from inside onBound
                // goes on to start the main-process service.
                mBindStatusCallback.onBound();
                break;
            case 800: // 开始心跳
                ConnectionManager.getInstance(mContext).startHeartBeat();
                break;
            case 801: // 停止心跳
                ConnectionManager.getInstance(mContext).stopHeartBeat();
                break;
            case 2: // 数据
                ConnectionManager.getInstance(mContext).sendData(bytes);
                break;
            case 3:
                ConnectionManager.getInstance(mContext).imLogin(bytes);
                break;
            case 802: // 重连
                ConnectionManager.getInstance(mContext).clientRequestConnect();
                break;
            case 803: // 断开 socket 连接
                // Command 803 both disconnects and stops the heartbeat, whereas 801 only stops the
                // heartbeat and leaves the socket alone.
                ConnectionManager.getInstance(mContext).disconnect();
                ConnectionManager.getInstance(mContext).stopHeartBeat();
                break;
            case 4: // 通道就绪
                imLoginStatus(true);
                break;
            default:
                break;
        }
    }

    /**
     * Gives the same answer as the binder's isConnect, but for callers inside this process.
     */
    @Override
    public boolean isConnect() {
        return ConnectionManager.getInstance(mContext).isConnect();
    }

    @Override
    public boolean isIMLogin() {
        return ConnectionManager.getInstance(mContext).isIMLogin();
    }

    @Override
    public String remoteProcessName() {
        // Uses the app's package name, which is the default process name of an Android app's main
        // process.
        return ConnectUtils.getPackageName(mContext);
    }
}
