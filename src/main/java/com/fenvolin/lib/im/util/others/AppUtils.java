/*
 * Static helpers for running tasks on fixed executors, starting activities without failing on
 * missing targets, sending broadcasts limited to this app's package on newer SDKs, and querying
 * the package manager. Each executor is created once at class load and shared process-wide. The
 * general, message and packet pools use factories that make daemon threads, while the single
 * executor uses the default factory.
 */
package com.fenvolin.lib.im.util.others;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenvolin.lib.im.util.Logger2;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class AppUtils {
    /**
     * Runs tasks one at a time in submission order.
     */
    private static ExecutorService singleExecutor = Executors.newSingleThreadExecutor();
    /**
     * Because the queue is unbounded, the pool stays at 6 threads; extra threads up to 12 are only
     * added when the queue is full.
     */
    private static ExecutorService generalExecutor = new ThreadPoolExecutor(6, 12, 10, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), new GeneralThreadFactory());
    /**
     * The queue holds 100 tasks; when it is full, up to 12 threads run, and beyond that execute
     * throws RejectedExecutionException under the default policy. Idle core threads exit after 10
     * s.
     */
    private static ExecutorService msgExecutor = new ThreadPoolExecutor(6, 12, 10, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(100), new MsgThreadFactory());
    /**
     * One thread and an unbounded queue give strict order; this core thread does not time out.
     */
    private static ExecutorService msgSerialExecutor = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), new MsgThreadFactory());
    /**
     * Ordered like the serial message pool, but its thread exits after 10 s idle and is recreated
     * on the next task.
     */
    private static ExecutorService packetSerialExecutor = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), new PacketThreadFactory());

    static{
        ((ThreadPoolExecutor) msgExecutor).allowCoreThreadTimeOut(true);
        ((ThreadPoolExecutor) packetSerialExecutor).allowCoreThreadTimeOut(true);
    }

    /**
     * Public and mutable; the broadcast helpers compare it with Build.VERSION.SDK_INT on every
     * send.
     */
    public static int packageScopeSdk = 26;

    /**
     * Returns the package's versionName, or "unknown" when the package lookup fails.
     */
    public final static String getAppVersion(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.error("obtain app version error", e);
            return "unknown";
        }
    }

    public static void executeGeneral(Runnable runnable){
        generalExecutor.execute(runnable);
    }

    public static void executeMsg(Runnable runnable) {
        msgExecutor.execute(runnable);
    }

    public static void executeMsgSerial(Runnable runnable) {
        msgSerialExecutor.execute(runnable);
    }

    public static void executePacketSerial(Runnable runnable) {
        packetSerialExecutor.execute(runnable);
    }

    public static void executeSingle(Runnable runnable) {
        singleExecutor.execute(runnable);
    }

    public static boolean isMainThread(){
        // A thread without a Looper gets null here, so the result is false.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static void startActivitySafely(Context ctx, Intent intent){
        try {
            // Any exception, such as no activity matching the intent, is only logged; the caller
            // is not told.
            ctx.startActivity(intent);
        }catch (Exception e){
            Logger2.log("there is no component to process intent");
        }
    }

    /**
     * 非 Activity 的 context 启动页面时加上 FLAG_ACTIVITY_NEW_TASK；找不到页面时只记日志。
     */
    public static void startActivity(Context ctx, Intent intent){
        // A null context or intent is ignored without any log.
        if (ctx == null || intent == null) {
            return;
        }
        if (!(ctx instanceof Activity)) {
            // This flag is added to the caller's intent object itself.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivitySafely(ctx, intent);
    }

    public static void sendOrderedBroadcast(Context ctx, Intent intent, String receiverPermission){
        if(intent != null && ctx != null) {
            // From this SDK level the caller's intent is bound to this app's package, so only this
            // app's receivers get it.
            if(Build.VERSION.SDK_INT >= packageScopeSdk) {
                intent.setPackage(ctx.getPackageName());
            }
            ctx.sendOrderedBroadcast(intent, receiverPermission);
        }
    }

    public static void sendBroadcast2(Context ctx, Intent intent){
        if(intent != null && ctx != null) {
            if(Build.VERSION.SDK_INT >= packageScopeSdk) {
                intent.setPackage(ctx.getPackageName());
            }
            ctx.sendBroadcast(intent);
        }
    }

    public static void sendLocalBroadcast(Context ctx, Intent intent){
        if(intent != null && ctx != null) {
            if(Build.VERSION.SDK_INT >= packageScopeSdk) {
                intent.setPackage(ctx.getPackageName());
            }
            // Delivery reaches only receivers registered with LocalBroadcastManager in this
            // process.
            LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
        }
    }

    public static boolean canResolveIntent(Context ctx, Intent intent){
        // True when at least one activity matches the intent.
        List resolveInfos = ctx.getPackageManager().queryIntentActivities(intent, 1);
        return resolveInfos.size() > 0;
    }

    public static boolean hasPermission(Context ctx, String permission){
        PackageManager packageManager = ctx.getPackageManager();
        // Checks the permission against this app's own package.
        boolean granted = packageManager.checkPermission(permission, ctx.getPackageName())
                == PackageManager.PERMISSION_GRANTED;
        return granted;
    }

    /**
     * Each factory instance numbers its threads from 0, so the two pools sharing MsgThreadFactory
     * can produce the same thread names.
     */
    private static final class GeneralThreadFactory implements ThreadFactory {
        private int threadCount = 0;
        public Thread newThread(Runnable role){
            Thread newThread = new Thread(role, "IM-AppUtils :" + threadCount++);
            newThread.setDaemon(true);
            return newThread;
        }
    }

    private static final class PacketThreadFactory implements ThreadFactory {
        private int threadCount = 0;
        public Thread newThread(Runnable role){
            Thread newThread = new Thread(role, "IM-AppUtils Packet:" + threadCount++);
            newThread.setDaemon(true);
            return newThread;
        }
    }

    private static final class MsgThreadFactory implements ThreadFactory {
        private int threadCount = 0;
        public Thread newThread(Runnable role){
            Thread newThread = new Thread(role, "IM-AppUtils Msg:" + threadCount++);
            newThread.setDaemon(true);
            return newThread;
        }
    }
}
