/*
 * A service that accepts no bindings and, each time it is started, initialises ConnectHelper and
 * reports the main-process start, but only when running in the main process.
 * ConnectCommunicator.bindService starts it to wake the main process.
 */
package com.qualator.lib.connect.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.fenvolin.lib.log.Logger;
import com.qualator.lib.connect.ConnectHelper;
import com.qualator.lib.connect.ConnectReporter;
import com.qualator.lib.connect.util.ConnectUtils;
import com.qualator.lib.connect.util.ProcessChecker;

/**
 * main_process_service
 */
public class MainProcessService extends Service {
    private Logger logger = ConnectUtils.getLogger();

    public MainProcessService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes any bind attempt fail, so the service can only be started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //仅允许主进程初始化
        if (ProcessChecker.isMainProcess(this)) {
            logger.d("main process service will init connectHelper");
            ConnectHelper.getInstance().init(getApplicationContext());
            ConnectReporter.reportMainProcessStart(getApplicationContext());
        }
        // START_STICKY asks the system to recreate the service after its process is killed and to
        // call onStartCommand again, possibly with a null intent, which this method never reads.
        return START_STICKY;
    }
}
