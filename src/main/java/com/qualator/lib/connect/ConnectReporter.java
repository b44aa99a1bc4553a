/*
 * Collects connection-layer diagnostics and sends them through two channels: direct
 * AppMonitorAgaent.trackEvent calls, and broadcast Intents built by sendReport that carry a
 * parameter map plus an event key. Session reports share static state: reportSessionActive rerolls
 * a one-in-ten sampling decision and may mint a new session id, the other session reports send
 * only while that id is set and the last roll was sampled, and reportSessionEnd clears the id.
 * Several error and timing reports go through sendReportSampled, which forwards about one call in
 * ten. reportOutOfBandData gathers file-descriptor, limits, status and heap figures for the
 * current process.
 */
package com.qualator.lib.connect;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.fenvolin.lib.monitor.AppMonitorAgaent;
import com.qualator.lib.connect.connection.ConnConfiguration;
import com.qualator.lib.connect.util.AppUtils;
import com.qualator.lib.connect.util.ConnectUtils;
import com.qualator.lib.connect.util.NetworkUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Random;

public class ConnectReporter {

    /**
     * Buckets the value into coarse ranges for grouping; for example 2500 falls into "<3000",
     * while anything at or above 10000 keeps its exact number, so 12000 becomes "=12000".
     */
    public static void reportCreateTime(long time) {
        String time_range = time < 1000 ? "<1000" : time < 2000 ? "<2000" : time < 3000 ? "<3000"
                : time < 5000 ? "<5000" : time < 8000 ? "<8000" : time < 10000 ? "<10000" : ("=" + time);
        HashMap report_data = new HashMap();
        report_data.put("time", Long.toString(time));
        report_data.put("time_range", time_range);
        AppMonitorAgaent.trackEvent("connect_create_time", report_data, true);
    }

    public static void reportMainProcessStart(Context context) {
        HashMap report_data = new HashMap();
        // The same map is reused for the broadcast; the tracking call runs before "active" is
        // added, so at that moment the map is still empty.
        AppMonitorAgaent.trackEvent("connect_start_mainprocessservice", report_data, true);
        report_data.put("active", "au2a3g.d4jcml3g.d4xqi79zfr.0");
        sendReport(context, "au2a3g.d4jcml3g.d4xqi79zfr.0", report_data);
    }

    public static void reportUnbind(boolean isBind, boolean loginIm, String process) {
        HashMap report_data = new HashMap();
        report_data.put("isBind", Boolean.toString(isBind));
        report_data.put("isIMLogin", Boolean.toString(loginIm));
        report_data.put("processName", process);
        AppMonitorAgaent.trackEvent("connect_unbind", report_data, true);
    }

    public static void reportIpcMessageError(Context context, String type, String msg) {
        HashMap report_data = new HashMap();
        // Type and message are joined into one field; for example type "read" and message "EOF"
        // give "read-->EOF".
        report_data.put("error", type + "-->" + msg);
        AppMonitorAgaent.trackEvent("connect_ipc_message_error", report_data, true);
        report_data.put("active", "au2a3g.d4jcml3g.sxnht9y66r.0");
        sendReport(context, "au2a3g.d4jcml3g.sxnht9y66r.0", report_data);
    }

    public static void reportSocketCreateError(Context context, String msg, String ip) {
        // Unlike its neighbours, this report skips AppMonitorAgaent and is only broadcast, without
        // sampling.
        HashMap param = createEventMap("connect_socket_create_error", "", "");
        param.put("error", msg);
        param.put("ip", ip);
        sendReport(context, "connect_socket_create_error", param);
    }

    public static void reportSocketCloseError(Context context, String msg) {
        HashMap report_data = new HashMap();
        report_data.put("error", msg);
        AppMonitorAgaent.trackEvent("connect_socket_close_error", report_data, true);
        report_data.put("active", "au2a3g.d4jcml3g.n6r1s2lnmi.0");
        // Close errors are broadcast at a one-in-ten rate.
        sendReportSampled(10, context, "au2a3g.d4jcml3g.n6r1s2lnmi.0", report_data);
    }

    /**
     * Reports true only when the most recent roll in refreshSession was sampled and the id has not
     * been cleared by reportSessionEnd.
     */
    private final static boolean isSessionSampled() {
        if (TextUtils.isEmpty(loadSessionId)) {
            return false;
        }
        return sampled;
    }

    /**
     * Starts true, but loadSessionId starts empty, so no session report is sent before
     * reportSessionActive has run at least once.
     */
    private static boolean sampled = true;
    private static String loadSessionId = "";

    private static void refreshSession() {
        Random ran = new Random();
        // nextInt(10) is uniform over 0 to 9, so matching a single value gives a 10% chance of
        // sampling the session.
        sampled = ran.nextInt(10) == 6;
        if (sampled) {
            // The id is wall-clock millis followed by the absolute value of a random long. When
            // the roll fails the old id is left in place, but isSessionSampled still returns false
            // because sampled is false.
            loadSessionId = String.valueOf(System.currentTimeMillis())
                    + String.valueOf(Math.abs(ran.nextLong()));
        }
    }

    /**
     * Only the first argument is read; it becomes "id", and viewpath and title get single-space
     * placeholders.
     */
    private static HashMap createEventMap(String active, String uid, String loadsessionId) {
        HashMap param = new HashMap();
        param.put("id", active);
        param.put("viewpath", " ");
        param.put("title", " ");
        return param;
    }

    /**
     * Every call rerolls sampling, so each active event starts a fresh session; if the roll fails,
     * all later session reports are dropped until the next active event.
     */
    public static void reportSessionActive(Context context) {
        refreshSession();
        if (!isSessionSampled()) {
            return;
        }
        HashMap param = createEventMap("au2a3g.d4jcml3g.um3y6nu3di.0", "", "");
        // loadsessionID links the events of one session; activetime is wall-clock millis, and
        // boottime is SystemClock.elapsedRealtime, which counts time since boot including deep
        // sleep.
        param.put("loadsessionID", loadSessionId);
        param.put("active", "au2a3g.d4jcml3g.um3y6nu3di.0");
        param.put("activetime", Long.toString(System.currentTimeMillis()));
        param.put("boottime", Long.toString(SystemClock.elapsedRealtime()));
        param.put("uid", " ");
        sendReport(context, "au2a3g.d4jcml3g.um3y6nu3di.0", param);
    }

    /**
     * Like the other session reports, this sends nothing unless reportSessionActive has started a
     * sampled session that has not yet ended.
     */
    public static void reportSessionPing(Context context) {
        if (!isSessionSampled()) {
            return;
        }
        HashMap param = createEventMap("au2a3g.d4jcml3g.9bkyj2x1or.0", "", "");
        param.put("loadsessionID", loadSessionId);
        param.put("active", "au2a3g.d4jcml3g.9bkyj2x1or.0");
        param.put("activetime", Long.toString(System.currentTimeMillis()));
        param.put("boottime", Long.toString(SystemClock.elapsedRealtime()));
        param.put("uid", " ");
        sendReport(context, "au2a3g.d4jcml3g.9bkyj2x1or.0", param);
    }

    public static void reportSessionResume(Context context) {
        if (!isSessionSampled()) {
            return;
        }
        HashMap param = createEventMap("au2a3g.d4jcml3g.1x6pxk1emi.0", "", "");
        param.put("loadsessionID", loadSessionId);
        param.put("active", "au2a3g.d4jcml3g.1x6pxk1emi.0");
        param.put("activetime", Long.toString(System.currentTimeMillis()));
        param.put("boottime", Long.toString(SystemClock.elapsedRealtime()));
        param.put("uid", " ");
        sendReport(context, "au2a3g.d4jcml3g.1x6pxk1emi.0", param);
    }

    public static void reportSessionPause(Context context) {
        if (!isSessionSampled()) {
            return;
        }
        HashMap param = createEventMap("au2a3g.d4jcml3g.h6q8evobt9.0", "", "");
        param.put("loadsessionID", loadSessionId);
        param.put("active", "au2a3g.d4jcml3g.h6q8evobt9.0");
        param.put("activetime", Long.toString(System.currentTimeMillis()));
        param.put("boottime", Long.toString(SystemClock.elapsedRealtime()));
        param.put("uid", " ");
        sendReport(context, "au2a3g.d4jcml3g.h6q8evobt9.0", param);
    }

    public static void reportSessionAddress(Context context, String address) {
        if (!isSessionSampled()) {
            return;
        }
        HashMap param = createEventMap("au2a3g.d4jcml3g.zxbg2v5cdi.0", "", "");
        param.put("loadsessionID", loadSessionId);
        param.put("active", "au2a3g.d4jcml3g.zxbg2v5cdi.0");
        param.put("activetime", Long.toString(System.currentTimeMillis()));
        param.put("boottime", Long.toString(SystemClock.elapsedRealtime()));
        param.put("uid", " ");
        // Same fields as the other session reports, plus the address passed by the caller.
        param.put("address", address);
        sendReport(context, "au2a3g.d4jcml3g.zxbg2v5cdi.0", param);
    }

    public static void reportSessionStop(Context context) {
        if (!isSessionSampled()) {
            return;
        }
        HashMap param = createEventMap("au2a3g.d4jcml3g.48l7ue4s4i.0", "", "");
        param.put("loadsessionID", loadSessionId);
        param.put("active", "au2a3g.d4jcml3g.48l7ue4s4i.0");
        param.put("activetime", Long.toString(System.currentTimeMillis()));
        param.put("boottime", Long.toString(SystemClock.elapsedRealtime()));
        param.put("uid", " ");
        sendReport(context, "au2a3g.d4jcml3g.48l7ue4s4i.0", param);
    }

    public static void reportSessionIdle(Context context) {
        if (!isSessionSampled()) {
            return;
        }
        HashMap param = createEventMap("au2a3g.d4jcml3g.rn9971fw29.0", "", "");
        param.put("loadsessionID", loadSessionId);
        param.put("active", "au2a3g.d4jcml3g.rn9971fw29.0");
        param.put("activetime", Long.toString(System.currentTimeMillis()));
        param.put("boottime", Long.toString(SystemClock.elapsedRealtime()));
        param.put("uid", " ");
        sendReport(context, "au2a3g.d4jcml3g.rn9971fw29.0", param);
    }

    public static void reportSessionEnd(Context context) {
        if (!isSessionSampled()) {
            return;
        }
        HashMap param = createEventMap("au2a3g.d4jcml3g.oh8g4iy66r.0", "", "");
        param.put("loadsessionID", loadSessionId);
        param.put("active", "au2a3g.d4jcml3g.oh8g4iy66r.0");
        param.put("activetime", Long.toString(System.currentTimeMillis()));
        param.put("boottime", Long.toString(SystemClock.elapsedRealtime()));
        param.put("uid", " ");
        sendReport(context, "au2a3g.d4jcml3g.oh8g4iy66r.0", param);
        // Clearing the id after the send makes every later session report a no-op until
        // reportSessionActive runs again.
        loadSessionId = "";
    }

    public static void reportConnectFailure(Context context, String address, String reason) {
        HashMap param = createEventMap("au2a3g.d4jcml3g.daouwyiudi.0", "", "");
        param.put("active", "au2a3g.d4jcml3g.daouwyiudi.0");
        param.put("address", address);
        param.put("reason", reason);
        sendReportSampled(10, context, "au2a3g.d4jcml3g.daouwyiudi.0", param);
    }

    public static void reportScreenConnectDuration(Context context, String address, long mills,
                                                   boolean on1, boolean on2) {
        // Durations above 20000 are dropped; exactly 20000 is still reported.
        if (mills > 20000) {// over 20s, return
            return;
        }
        HashMap param = createEventMap("au2a3g.ZFo2uP9UzXDnat1xK3qO.iSH05yv2eP.0", "", "");
        param.put("active", "au2a3g.ZFo2uP9UzXDnat1xK3qO.iSH05yv2eP.0");
        param.put("address", address);
        param.put("time", Long.toString(mills));
        param.put("startScreen", on1 ? "on" : "off");
        param.put("endScreen", on2 ? "on" : "off");
        param.put("netstatus", NetworkUtils.getNetworkStatus(context));
        // netstatus is read at report time, not when the measured interval started.
        sendReportSampled(10, context, "au2a3g.ZFo2uP9UzXDnat1xK3qO.iSH05yv2eP.0", param);
    }

    public static void reportScheduleStrategy(Context context, ConnConfiguration configuration,
                                              int min, int max, int step,
                                              long schedule, long actual,
                                              int success, long successMonitor) {
        // Without a configuration there is no host or port to send, so nothing is reported.
        if (configuration == null) {
            return;
        }
        HashMap param = createEventMap("au2a3g.avX4_fRbQkeJDZTY70qr.NKHboZQqsv.0", "", "");
        param.put("active", "au2a3g.avX4_fRbQkeJDZTY70qr.NKHboZQqsv.0");
        param.put("host", configuration.host);
        param.put("port", Integer.toString(configuration.port));
        param.put("min", Integer.toString(min));
        param.put("max", Integer.toString(max));
        param.put("step", Integer.toString(step));
        param.put("scheduleInterval", Long.toString(schedule));
        param.put("actualInterval", Long.toString(actual));
        param.put("successCount", Integer.toString(success));
        param.put("successMonitor", Long.toString(successMonitor));
        param.put("netstatus", NetworkUtils.getNetworkStatus(context));
        sendReport(context, "au2a3g.avX4_fRbQkeJDZTY70qr.NKHboZQqsv.0", param);
    }

    public static void reportAliveTime(Context context, long aliveTime) {
        // Zero or negative alive times are ignored.
        if (aliveTime <= 0) {
            return;
        }
        HashMap param = createEventMap("au2a3g.tfti4k3cseqjwd70mapc.t_9cjquria.0", "", "");
        param.put("aliveTime", Long.toString(aliveTime));
        param.put("processName", ConnectUtils.getProcessName(context));
        sendReport(context, "au2a3g.tfti4k3cseqjwd70mapc.t_9cjquria.0", param);
    }

    public static void reportReconnectClock(Context context) {
        // Only the id, viewpath and title fields are sent; no "active" entry is added here.
        HashMap param = createEventMap("reconnect_in_0_clock", "", "");
        sendReport(context, "reconnect_in_0_clock", param);
    }

    public static void reportReconnectConnectivityChange(Context context) {
        HashMap param = createEventMap("reconnect_in_0_clock_with_connectivity_change", "", "");
        sendReport(context, "reconnect_in_0_clock_with_connectivity_change", param);
    }

    public static void reportOutOfBandData(Context context) {
        HashMap report_data = new HashMap();

        // myPid is this process's id, so every /proc path below describes the calling process.
        int pid = android.os.Process.myPid();
        // fd info
        File[] files = new File("/proc/" + pid + "/fd").listFiles();

        // listFiles returns null when the directory cannot be listed; otherwise the entry count
        // equals the number of open descriptors.
        if (files != null) {
            report_data.put("fd", "" + files.length);
        } else {
            report_data.put("fd", "unkunow");
        }

        // Each /proc file is copied whole as text; a read failure yields the placeholder string
        // from readProcFile instead.
        report_data.put("limits", readProcFile("/proc/" + pid + "/limits"));
        report_data.put("status", readProcFile("/proc/" + pid + "/status"));

        // memory
        report_data.put("memory", "Java Heap Max : " + Runtime.getRuntime().maxMemory()
                / (1024 * 1024) + " MB\r\n" + "Current used  : "
                + (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())
                / (1024 * 1024) + " MB\r\n");

        // This report goes only to AppMonitorAgaent; no broadcast is sent.
        AppMonitorAgaent.trackEvent("connect_receive_data_oob", report_data, true);
    }

    private static String readProcFile(String file) {
        if (TextUtils.isEmpty(file)) {
            return "";
        }
        // try-with-resources closes the file on every path. RandomAccessFile.readLine maps each
        // byte to one char, and the CRLF appended after each line rebuilds the file's line breaks.
        try (RandomAccessFile reader = new RandomAccessFile(file, "r")) {
            String line = null;
            StringBuilder sb = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\r\n");
            }
            return sb.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after an exception; the caller gets a fixed marker instead of partial
        // content.
        return "unkunow";
    }

    private static void sendReport(Context context, String active, HashMap param) {
        // The action string is supplied by ConnectHelper per context, so receivers must listen for
        // that action.
        Intent reportIntent = new Intent(ConnectHelper.getInstance().getReportBroadcastAction(context));
        reportIntent.putExtra("params", param);
        // eventId and appKey are the same for every report; only eventKey and the params map
        // differ between events.
        reportIntent.putExtra("eventId", "3050");
        reportIntent.putExtra("appKey", "nojq4zxxcksxwvhnas");
        reportIntent.putExtra("eventKey", active);
        AppUtils.sendBroadcast(context, reportIntent);
    }

    private static void sendReportSampled(int sample, Context context, String active, HashMap param) {
        // A sample of 1 or less means every call is sent.
        if (sample <= 1) {
            sendReport(context, active, param);
            return;
        }
        try {
            Random random = new Random();
            // nextInt(sample) yields 0 to sample-1, so matching 1 passes one call in sample; with
            // 10 that is 10%. Any exception from sampling or sending is swallowed, so a failed
            // report never reaches the caller.
            int flag = random.nextInt(sample);
            if (flag == 1) {
                sendReport(context, active, param);
            }
        } catch (Exception e) {

        }
    }
}
