package com.qualator.lib.connect.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.fenvolin.lib.log.Logger;
import com.qualator.lib.connect.ConnectHelper;
import com.qualator.lib.connect.ConnectStats;
import com.qualator.lib.connect.util.ConnectHelper2;
import com.qualator.lib.connect.util.ProcessUtils;

/**
 * main_process_service
 */
public class MainProcessService extends Service {
    private Logger logger = ConnectHelper2.getLogger();

    public MainProcessService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //仅允许主进程初始化
        if (ProcessUtils.isMainProcess(this)) {
            logger.d("main process service will init connectHelper");
            ConnectHelper.getInstance().init(getApplicationContext());
            ConnectStats.reportMainServiceStart(getApplicationContext());
        }
        // Asks the system to recreate the service after it is killed.
        return START_STICKY;
    }
}
