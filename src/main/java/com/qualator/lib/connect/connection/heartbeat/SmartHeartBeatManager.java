/*
 * Drives the heartbeat for one process-wide connection: it asks HeartBeatPolicy for the next
 * interval and either runs a HeartBeatTask now or sets an exact wakeup alarm whose broadcast runs
 * one later. Tasks run one at a time on a single daemon thread, and each result comes back through
 * Callback, which updates the policy and either schedules again or, on failure, reports timing
 * statistics and reconnects. Each call to scheduleNextHeartBeat advances the policy state, so
 * connects, received data, screen-on and foreground events all move it. onDisConnect,
 * onReceiveData, onReceiveReHeartBeat and onAPPActive do nothing until onConnect has stored a
 * Context.
 */
package com.qualator.lib.connect.connection.heartbeat;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;

import com.fenvolin.lib.log.Logger;
import com.qualator.lib.connect.ConnectReporter;
import com.qualator.lib.connect.util.ConnectUtils;
import com.qualator.lib.connect.connection.ConnConfiguration;
import com.qualator.lib.connect.connection.ConnectionManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 该策略动态设置心跳时间
 *
 */
public class SmartHeartBeatManager {
    private static SmartHeartBeatManager mSmartHeartBeatManager = new SmartHeartBeatManager();
    private Logger logger = ConnectUtils.getLogger();
    /**
     * A single thread keeps heartbeat tasks from overlapping; as a daemon it does not keep the JVM
     * running.
     */
    private ExecutorService mHeartbeatExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "IM-Connect-Heartbeat");
            thread.setDaemon(true);
            return thread;
        }
    });
    /**
     * Created once and reused, so each new alarm replaces the earlier one for the same
     * PendingIntent and cancel can target it.
     */
    private PendingIntent mHeartbeatIntent;
    private Context mContext;
    private HeartBeatTask mLastHeartBeatTask; // 最近一次的心跳任务；
    private HeartBeatReceiver mHeartBeatReceiver;
    /**
     * Statistics of successful heartbeats since the last failure or disconnect, sent with the
     * failure report.
     */
    private long heartBeatCostTotal; // 成功心跳耗时的累加值
    private long heartBeatCostAverage; // 成功心跳的平均耗时
    private int successHeartCount;
    /**
     * scheduleInterval is the interval asked for, scheduleTime is when it was set, and
     * actualInterval is how long it really took until the send, all on the elapsedRealtime clock.
     */
    private long scheduleInterval;
    private long scheduleTime;
    private long actualInterval;

    private SmartHeartBeatManager() {
    }

    public static SmartHeartBeatManager getInstance() {
        return mSmartHeartBeatManager;
    }

    /**
     * 配置一个心跳策略
     * 
     * @param minInterval 最小心跳间隔，单位毫秒，如不大于0，不改变之前的值
     * @param maxInterval 最大心跳间隔，单位毫秒，如不大于0，不改变之前的值
     * @param step 心跳间隔递增值，用于建连之后的心跳间隔测试
     */
    public void setHeratBeatPolicy(int minInterval, int maxInterval, int step) {
        logger.i("set heartbeat policy, min:" + minInterval + "  max:" + maxInterval + "  step:" + step);
        HeartBeatPolicy.setMinHeartInterval(minInterval);
        HeartBeatPolicy.setMaxHeartInterval(maxInterval);
        HeartBeatPolicy.setHeartStep(step);
    }

    /**
     * 连接成功回调，连接成功之后，开始发送心跳
     * 
     * @param context
     */
    public synchronized void onConnect(Context context) {
        mContext = context;
        // Registered once per connection; onDisConnect unregisters it and sets it to null, so
        // repeated onConnect calls add no second receiver.
        if (mHeartBeatReceiver == null) {
            mHeartBeatReceiver = new HeartBeatReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectUtils.getHeartBeatAction(mContext));
            filter.addAction(Intent.ACTION_SCREEN_ON);
            try {
                // From API 33 a receiver must say whether other apps may send to it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    mContext.registerReceiver(mHeartBeatReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    mContext.registerReceiver(mHeartBeatReceiver, filter);
                }
            } catch (Exception ex) {
                logger.w(ex.toString());
            }
        }

        logger.i("connect success,schedule heartbeat now!");
        // active=true moves the policy into ACTIVE, and entering ACTIVE from another state returns
        // 0, so the first heartbeat goes out at once.
        scheduleNextHeartBeat(true);
    }

    /**
     * 连接断开回调，连接断开之后，将清除所有心跳数据
     */
    public synchronized void onDisConnect() {
        // A null context means onConnect never ran, so there is nothing to cancel or unregister.
        if (mContext == null) {
            return;
        }

        logger.i("disconnected,cancel heartbeat task");

        successHeartCount = 0;
        heartBeatCostTotal = 0;
        heartBeatCostAverage = 0;
        HeartBeatPolicy.onDisConnect();
        // Cancelling the running task as well keeps its late result from rescheduling or
        // reconnecting after the disconnect.
        cancelPendingHeartBeat();

        if (mHeartBeatReceiver != null) {
            try {
                mContext.unregisterReceiver(mHeartBeatReceiver);
            } catch (Exception ex) {
                logger.w(ex.toString());
            }

            mHeartBeatReceiver = null;
        }
    }

    /**
     * 接收到数据的回调，收到数据之后，将重新规划下次心跳执行时间
     */
    public synchronized void onReceiveData() {
        if (mContext == null) {
            return;
        }
        logger.d("receive data,schedule next heartbeat again");
        // Rescheduling replaces the pending alarm, so incoming data pushes the next heartbeat back
        // a full interval and also advances the policy one step, e.g. ACTIVE to ADJUSTED.
        scheduleNextHeartBeat(false);
    }

    /**
     * 收到重新心跳的通知，如当前处于ACTIVE状态，则立即发送一次心跳，否则重新规划心跳
     */
    public void onReceiveReHeartBeat() {
        if (mContext == null) {
            return;
        }
        // Outside ACTIVE an active schedule enters ACTIVE and returns 0, sending now; inside
        // ACTIVE the policy would return MIN_HEART_INTERVAL, so the send goes around it.
        if (!HeartBeatPolicy.isActive()) {
            logger.d("receive reHeartbeat,schedule next heartbeat again");
            scheduleNextHeartBeat(true);
        } else {
            logger.d("receive reHeartbeat,current status is active,send heartbeat now");
            sendHeartBeatImmediately();
        }
    }

    /**
     * app处于前台的回调，如App处于前台之后，自动缩短心跳间隔
     */
    public void onAPPActive() {
        if (mContext == null) {
            return;
        }
        // Only a move into ACTIVE is scheduled; when already ACTIVE the current alarm is left
        // alone.
        if (!HeartBeatPolicy.isActive()) {
            scheduleNextHeartBeat(true);
        }
    }

    /**
     * 立即发送一次心跳
     */
    private void sendHeartBeatImmediately() {
        // A zero interval and a fresh scheduleTime make actualInterval close to 0 for an immediate
        // send.
        scheduleInterval = 0;
        actualInterval = 0;
        scheduleTime = SystemClock.elapsedRealtime();
        sendHeartBeat(mContext);
    }

    /**
     * 规划下次心跳的执行，连接成功后，将开始规划心跳
     *
     * @param active 为true时直接使用ACTIVE间隔，不进行测试
     */
    private void scheduleNextHeartBeat(boolean active) {
        // A foreground app counts as an active request, so while it is in front the policy keeps
        // resetting to ACTIVE and its short interval.
        long interval = HeartBeatPolicy.getNextHeartBeatInterval(ConnectUtils.isAppForeground(mContext) || active);
        if (interval == 0) { // 如果心跳间隔为0，则立即发送一次心跳
            sendHeartBeatImmediately();
        } else {
            scheduleInterval = interval;
            actualInterval = 0;
            // scheduleTime uses elapsedRealtime to measure the real delay later, and the alarm
            // itself is set on the same clock.
            scheduleTime = SystemClock.elapsedRealtime();
            try {
                if (mHeartbeatIntent == null) {
                    Intent intent = new Intent(ConnectUtils.getHeartBeatAction(mContext));
                    mHeartbeatIntent = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                }

                AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
                // The alarm time is absolute on the elapsed-realtime clock, which keeps counting
                // in deep sleep; e.g. scheduleTime 1000000 plus 60000 fires at 1060000.
                long next = scheduleTime + interval;
                logger.i("schedule next heartbeat after " + (interval / 1000) + "s");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    am.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, next, mHeartbeatIntent); // 精确alarm；
                } else {
                    am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, next, mHeartbeatIntent);
                }
            } catch (Exception e) {
                ConnectUtils.getLogger().e("schedule next heart beat error", e);
            }

        }
    }

    /**
     * Cancels the pending alarm and the last task. If that task is still waiting, it then drops its
     * result instead of calling back.
     */
    private void cancelPendingHeartBeat() {
        if (mHeartbeatIntent != null) {
            ((AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE)).cancel(mHeartbeatIntent);
        }
        if (mLastHeartBeatTask != null) {
            mLastHeartBeatTask.cancel();
        }
    }

    /**
     * 实际发送心跳，心跳任务在心跳线程池中执行
     *
     * @param context
     */
    private void sendHeartBeat(Context context) {
        // Measured before cancelling; e.g. an alarm set for 60000 that fires 75000 after
        // scheduling gives actualInterval 75000, used only in the failure report.
        actualInterval = SystemClock.elapsedRealtime() - scheduleTime;
        // Drops any other pending alarm and the previous task, so only the newest task's result
        // drives the policy.
        cancelPendingHeartBeat();

        mLastHeartBeatTask = new HeartBeatTask(mContext, new Callback(context));
        logger.d("execute heartbeat task");
        mHeartbeatExecutor.execute(mLastHeartBeatTask);
    }

    /**
     * 心跳状态回调
     *
     */
    class Callback implements HeartBeatCallback {
        Context context = null;

        Callback(Context context) {
            this.context = context;
        }

        @Override
        public void onSuccess(long costTime) {
            logger.i("send heartbeat success,schedule next heartbeat");
            // Locks the manager so the policy update and the reschedule do not interleave with the
            // synchronized event methods.
            synchronized (SmartHeartBeatManager.this) {
                // Integer average over successes, e.g. costs of 200 and 400 ms give 600 / 2 = 300;
                // a negative cost is left out of the statistics but still counts as a success for
                // the policy.
                if (costTime >= 0) {
                    successHeartCount++;
                    heartBeatCostTotal += costTime;
                    heartBeatCostAverage = heartBeatCostTotal / successHeartCount;
                }
                HeartBeatPolicy.onHeartBeatSuccess();
                scheduleNextHeartBeat(false);
            }
        }

        @Override
        public void onFail() {
            logger.w("heartbeat fail,disconnect and reconnect");
            ConnConfiguration config = ConnectionManager.getInstance(context).getConnectAddress();
            int min = HeartBeatPolicy.getMinHeartInterval();
            int max = HeartBeatPolicy.getMaxHeartInterval();
            int step = HeartBeatPolicy.getHeartStep();
            // The report needs the connection address and a non-negative measured delay; e.g.
            // scheduleInterval 60000 with actualInterval 75000 shows the alarm fired late.
            if (config != null && actualInterval >= 0) {
                ConnectReporter.reportScheduleStrategy(context, config, min, max, step,
                        scheduleInterval, actualInterval, successHeartCount, heartBeatCostAverage);
            }

            // 因为心跳失败，都将重置心跳的累积值
            successHeartCount = 0;
            heartBeatCostTotal = 0;
            heartBeatCostAverage = 0;
            // The policy drops to ADIL, so the next scheduling goes through ACTIVE again.
            HeartBeatPolicy.onHeartBeatFail();
            ConnectionManager.getInstance(context).disconnect();
            ConnectionManager.getInstance(context).reconnect(false);
        }

        @Override
        public void imNotLogin() {
            // Nothing is rescheduled here, so heartbeats stop until another event schedules one.
            logger.d("IM is not login,do not send heartbeat packet");
        }

        @Override
        public void networkUnavailable() {
            logger.w("newwork unavailable,disconnect and reconnect");
            // Unlike onFail, this leaves the policy and the statistics untouched.
            ConnectionManager.getInstance(context).disconnect();
            ConnectionManager.getInstance(context).reconnect(false);
        }
    }

    /**
     * 心跳闹钟与亮屏广播的接收器
     *
     */
    class HeartBeatReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Screen-on only counts while connected; it forces an ACTIVE schedule, which sends at
            // once when the policy was not already ACTIVE.
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                if (! ConnectionManager.getInstance(context).isConnect()) {
                    return;
                }

                logger.i("device wakes up,schedule next heartbeat");
                scheduleNextHeartBeat(true);
            } else {
                // Any other action is the heartbeat alarm.
                sendHeartBeat(context);
            }
        }
    }


}
