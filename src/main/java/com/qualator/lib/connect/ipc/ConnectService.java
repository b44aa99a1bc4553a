/*
 * Android Service for the connect side: on creation it obtains the ConnectCommunicator singleton,
 * initialises the ConnectionManager's connection and starts a ProcessGuard with ":connect", and
 * onBind hands the communicator's Binder to the binding client.
 */
package com.qualator.lib.connect.ipc;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.qualator.lib.connect.connection.ConnectionManager;
import com.qualator.lib.connect.util.ConnectUtils;

public class ConnectService extends Service {


    public ConnectCommunicator binderProvider;

    public ConnectionManager connectionManager;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("kd-connect","connect process service has created 1");
        ConnectUtils.getLogger().i("connect process service has created");
        Log.i("kd-connect","connect process service has created 2");
        binderProvider = ConnectCommunicator.getInstance(getApplicationContext());
        connectionManager = ConnectionManager.getInstance(getApplicationContext());
        connectionManager.initConnection();
        ProcessGuard guard = new ProcessGuard(this, ":connect");
        guard.start();
        Log.i("kd-connect","connect process service has created 3");
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i("kd-connect","ConnectService onBind");
        return binderProvider.getBinder();
    }

    @Override
    public void onRebind(Intent intent) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system does not recreate this service after killing it unless it is started again.
        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true makes later binds call onRebind, which does nothing here.
        return true;
    }


    /**
     * Enters the foreground with notification id 999, leaves it at once and stops itself on every
     * start.
     */
    public static class InnerService extends Service {
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            startForeground(999, new Notification());
            stopForeground(true);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
    }
}
