/*
 * Static helpers for the connect library. It provides a shared logger and a lazily opened store,
 * and builds action strings that differ per app by appending the package name. It also resolves
 * process names and wraps service start, bind and unbind calls so exceptions are logged rather
 * than thrown. Checks for mobile network, running services, app foreground state and screen state
 * return a fixed fallback (false, or true for the screen) instead of throwing.
 */
package com.qualator.lib.connect.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;

import com.qualator.lib.connect.ipc.ConnectService;
import com.fenvolin.lib.log.Logger;
import com.fenvolin.lib.log.LoggerFactory;

import java.util.List;

public class ConnectUtils {

    /**
     * Opened on the first getConnectInfo call and kept for the life of the process; contexts
     * passed to later calls are ignored.
     */
    private static StoreHelper.Store connectInfo;

    private static Logger logger = LoggerFactory.getLogger("kd-connect");

    private static String cachedName = null;

    public static Logger getLogger() {
        return logger;
    }

    public static StoreHelper.Store getConnectInfo(Context context) {
        if (connectInfo == null) {
            connectInfo = StoreHelper.getStore(context, "connect_info");
        }
        return connectInfo;
    }

    /**
     * The package key makes the action differ per app, e.g. package "a.b" gives
     * "com.qualator.heart.beat.package.a.b".
     */
    public static String getHeartBeatAction(Context context) {
        return "com.qualator.heart.beat." + getPackageKey(context);
    }

    /**
     * Example: package "a.b" gives "com.qualator.service.monitor.package.a.b".
     */
    public static String getMonitorAction(Context context) {
        return "com.qualator.service.monitor." + getPackageKey(context);
    }

    private static String getPackageKey(Context context) {
        return "package." + context.getPackageName();
    }

    public static String getProcessName(Context context) {
        return ProcessChecker.getCurrentProcessName(context);
    }

    /**
     * The process that the manifest gives ConnectService ("a.b:connect" for package "a.b" when it has
     * its own); null when context is null.
     */
    public static String getConnectProcessName(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getServiceInfo(new ComponentName(context, ConnectService.class), 0).processName;
        } catch (Exception e) {
            // When the service lookup throws, the name is taken to be the package plus ":connect".
            return context.getPackageName() + ":connect";
        }
    }

    public static String getPackageName(Context context) {
        if (context == null) {
            return null;
        }
        return context.getPackageName();
    }


    /**
     * False when there is no active network, when it is not cellular, or on any exception, such as
     * a null context.
     */
    public static boolean isMobileConnected(Context context) {  //是否是移动网络
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo == null) {
                return false;
            }
            return networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
        } catch (Exception e) {
            logger.e("get is mobile connected error : ", e);
            return false;
        }
    }

    /**
     * Null arguments make this a no-op; start failures are logged, not thrown.
     */
    public static void startServiceSafely(Context context, Intent intent) {
        if (context != null && intent != null) {
            try {
                context.startService(intent);
            } catch (Exception e) {
                logger.e("start service error", e);
            }
        }
    }

    /**
     * Does nothing unless all three are non-null; bindService's boolean result is dropped and
     * exceptions are logged.
     */
    public static void bindServiceSafely(Context context, Intent intent, ServiceConnection serviceConnection, int flags)
    {
        if ((context != null) && (intent != null) && (serviceConnection != null)) {
            try {
                context.bindService(intent, serviceConnection, flags);
            } catch (Exception e) {
                logger.e("bind service error", e);
            }
        }
    }

    /**
     * Android throws IllegalArgumentException when unbinding a connection that is not bound; here
     * it is caught and logged.
     */
    public static void unbindServiceSafely(Context context, ServiceConnection serviceConnection)
    {
        if ((context != null) && (serviceConnection != null)) {
            try {
                context.unbindService(serviceConnection);
            } catch (Exception e) {
                logger.e("unbind service error");
            }
        }
    }

    /**
     * Scans at most 200 running services for an exact class-name match; any exception, including
     * one from a null context, yields false.
     */
    public static boolean isServiceRunning(Context context, String className){
        boolean isRunning = false;
        try {
            ActivityManager serviceManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            if(serviceManager == null){
                return false;
            }
            List<ActivityManager.RunningServiceInfo> runningServices = serviceManager.getRunningServices(200);
            if(runningServices == null || runningServices.isEmpty()){
                return false;
            }
            for(int i = 0; i < runningServices.size(); i++){
                if(runningServices.get(i).service.getClassName().equals(className) == true){
                    isRunning = true;
                    break;
                }
            }
        } catch(Exception e){}
        return isRunning;
    }


    /**
     * 主进程（进程名即包名）是否在前台；可在 connect 进程中调用，任何异常都返回 false
     */
    public static boolean isAppForeground(Context context) {
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> infos = manager.getRunningAppProcesses();
            if (infos == null) {
                return false;
            }
            for (ActivityManager.RunningAppProcessInfo info : infos) {
                // Only the process whose name equals the package name is checked; the app's other
                // processes, such as the connect process, are skipped.
                if (context.getPackageName().equals(info.processName)) {
                    return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        } catch (Exception e) {
            logger.e("get app foreground error", e);
        }
        return false;
    }

    /**
     * 系统不同版本下对屏幕的判断不同
     */
    public static boolean isScreenOn(Context context){
        // Without a PowerManager the screen is assumed to be on. Below API 20 isScreenOn is used,
        // and from API 20 on isInteractive.
        PowerManager pm = null;
        try{
            pm  = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        }catch(Exception e){}
        if(pm == null){
            return true;
        }
        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT_WATCH){
            return pm.isScreenOn();
        }
        return pm.isInteractive();
    }


}
