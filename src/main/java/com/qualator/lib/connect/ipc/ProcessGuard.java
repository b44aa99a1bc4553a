/*
 * Holds the service and the process suffix it is expected to run under; start only logs the actual
 * process name next to that suffix and changes nothing.
 */
package com.qualator.lib.connect.ipc;

import android.app.Service;

import com.qualator.lib.connect.util.ConnectUtils;

/**
 * 长连接进程的守护。当前系统不再允许后台保活，服务由主进程 bind 维持（见 MainCommunicator），
 * 这里只记录服务所在的进程。
 */
class ProcessGuard {

    private final Service mService;
    private final String mProcessSuffix;

    ProcessGuard(Service service, String processSuffix) {
        this.mService = service;
        this.mProcessSuffix = processSuffix;
    }

    void start() {
        ConnectUtils.getLogger().i("process guard start in " + ConnectUtils.getProcessName(mService)
                + ", expected suffix " + mProcessSuffix);
    }
}
