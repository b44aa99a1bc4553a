/*
 * Main-process end of the link: binds to ConnectService, obtains the other process's Messenger
 * through ConnectAidl, registers its own, and dispatches received commands to ConnectHelper.
 * bindService starts the service if it is not running and rebinds, and the ServiceConnection
 * callbacks drive the base class's onBound and onUnbound. onBindSuccess swaps Messengers and
 * queues command 1, after which the base class flushes pending commands. isConnect and isIMLogin
 * are synchronous Binder queries, and a failure or missing connection calls onUnbound, which binds
 * again.
 */
package com.qualator.lib.connect.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.qualator.lib.connect.ConnectHelper;
import com.qualator.lib.connect.util.ConnectUtils;
import com.qualator.lib.connect.util.ProcessChecker;

/**
 * The implement of main process ipc communication
 */
public class MainCommunicator extends AbsCommunicator {

    private ConnectHelper connectHelper;

    private static MainCommunicator instance;

    /**
     * Later calls ignore their arguments and return the first instance created.
     */
    public static synchronized MainCommunicator getInstance(ConnectHelper connectHelper, Context context) {
        if (instance == null) {
            synchronized (MainCommunicator.class) {
                if (instance == null) {
                    instance = new MainCommunicator(connectHelper, context);
                }
            }
        }
        return instance;
    }

    private MainCommunicator(ConnectHelper connectHelper, Context context) {
        super(context);
        this.connectHelper = connectHelper;
    }

    /**
     * Set on connect, cleared on disconnect; bindService uses it to decide whether to unbind
     * first.
     */
    private ConnectAidl connectAidl = null;

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            connectAidl = ConnectAidl.ConnectAidlStub.asInterface(service);
            if (connectAidl != null) {
                // Only a usable interface counts as bound; a null result triggers neither
                // callback.
                mBindStatusCallback.onBound();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            connectAidl = null;
            mBindStatusCallback.onUnbound();
        }
    };

    @Override
    public synchronized void bindService() {
        if (ProcessChecker.isMainProcess(mContext)) {
            logger.d("main process start to bind connect process : " + ConnectUtils.getProcessName(mContext));
            Intent connectIntent = new Intent(mContext, ConnectService.class);

            boolean isRunning = ConnectUtils.isServiceRunning(mContext, ConnectService.class.getName());
            if (!isRunning) {
                ConnectUtils.startServiceSafely(mContext, connectIntent);
            }
            // Drops the existing binding before binding the same connection object again.
            if(connectAidl != null){
                ConnectUtils.unbindServiceSafely(mContext, connection);
            }
            ConnectUtils.bindServiceSafely(mContext, connectIntent, connection, Context.BIND_AUTO_CREATE);
        } else {
            logger.d("only main process can bind connect service : " + ConnectUtils.getProcessName(mContext));
        }
    }

    @Override
    protected void onBindSuccess() {
        try {
            logger.d("main process bind success");

            // Must happen before the flush that follows onBound, since AbsCommunicator sends
            // through mRemoteMessenger; on a RemoteException the field keeps its previous value
            // and the failure is only logged.
            mRemoteMessenger = connectAidl.getRemoteMessenger();
            connectAidl.registerMessenger(mLocalMessenger);
            sendCommand(1);
            logger.d("main process send 'BIND_SUCCESS' message to connect process");
        } catch (RemoteException e) {
            logger.w("main process communicator on binn error :", e);
        }
    }

    /**
     * Commands 2 and 3 both deliver their payload; any value not listed is logged and ignored.
     */
    @Override
    public void processCommand(int command, byte[] data) {
        logger.d("main process received command : " + command);

        switch (command) {
            case 100:
                connectHelper.startConnect();
                break;
            case 2:
            case 3:
                connectHelper.dataNotify(data);
                break;
            case 200:
                connectHelper.connectSuccess();
                break;
            case 201:
                connectHelper.connectClosed();
                break;
            case 202:
                connectHelper.connectErrorWithRecont();
                break;
            case 203:
                connectHelper.connectFail();
                break;
        }
    }

    @Override
    public boolean isConnect() {
        // Without a connection the link is treated as lost, which calls bindService through
        // onUnbound.
        if (connectAidl == null) {
            Log.i("kd-connect","mBindStatusCallback.onUnbound() 1");
            mBindStatusCallback.onUnbound();
            return false;
        }

        try {
            return connectAidl.isConnect();
        } catch (RemoteException e) {
            logger.e("request is connect error ", e);
            mBindStatusCallback.onUnbound();
        } catch (Exception e){
            logger.e("request is connect error ", e);
            mBindStatusCallback.onUnbound();
        }
        return false;
    }

    @Override
    public boolean isIMLogin() {
        if (connectAidl == null) {
            Log.i("kd-connect","mBindStatusCallback.onUnbound() 2");
            mBindStatusCallback.onUnbound();
            return false;
        }

        try {
            return connectAidl.isIMLogin();
        } catch (RemoteException e) {
            logger.e("request is im login error", e);
            mBindStatusCallback.onUnbound();
        } catch (NullPointerException e){
            logger.e("request is im login error", e);
            mBindStatusCallback.onUnbound();
        }
        return false;
    }

    @Override
    public String remoteProcessName() {
        // Looks up the connect process name through ConnectUtils using the application context.
        return ConnectUtils.getConnectProcessName(mContext);
    }

}
