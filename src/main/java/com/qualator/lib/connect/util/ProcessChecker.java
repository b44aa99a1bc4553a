/*
 * Finds the current process name and caches it in a static field, taking it from the platform on
 * Android P and later, or by matching this pid among the running processes on earlier versions.
 * The main process is the one whose name equals the package name.
 */
package com.qualator.lib.connect.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.List;

/**
 * 进程判断：主进程名即包名，长连接服务运行在 "包名:connect" 进程
 */
public final class ProcessChecker {

    private static String processName;

    private ProcessChecker() {
    }

    public static boolean isMainProcess(Context context) {
        // A null context, or a process name that can't be found, gives false, since equals against
        // null is false.
        if (context == null) {
            return false;
        }
        return context.getPackageName().equals(getCurrentProcessName(context));
    }

    /**
     * 当前进程名，取不到时返回 null；取到后缓存
     */
    public static String getCurrentProcessName(Context context) {
        // Only a non-null name is reused; a failed lookup stores null, so the next call tries
        // again.
        if (processName != null) {
            return processName;
        }
        String name = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            name = Application.getProcessName();
        } else if (context != null) {
            try {
                ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> infos = manager.getRunningAppProcesses();
                if (infos != null) {
                    for (ActivityManager.RunningAppProcessInfo info : infos) {
                        // Process.myPid is this process's id, so only its own entry in the running
                        // list supplies the name.
                        if (info.pid == Process.myPid()) {
                            name = info.processName;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                ConnectUtils.getLogger().w("get process name error", e);
            }
        }
        processName = name;
        return name;
    }
}
