// Stand-in for the host's statistics logger: click and user events, named by a string resource, written to the log.
package com.fenvolin.jalbelor.base.util;

import android.content.Context;
import android.util.Log;

import com.qualator.framework.Framework;

public class SendStatisticsLog {

    private static final String TAG = "SendStatisticsLog";

    public static void sendClickLog(LogModule module, int eventRes, String label, Object extra) {
        record("click", module, eventRes, label, extra, null);
    }

    public static void sendUserLog(LogModule module, int eventRes, String label, Object extra) {
        record("user", module, eventRes, label, extra, null);
    }

    public static void sendUserLog(LogModule module, int eventRes, String label, Object extra, String value) {
        record("user", module, eventRes, label, extra, value);
    }

    private static void record(String kind, LogModule module, int eventRes, String label, Object extra, String value) {
        String event = String.valueOf(eventRes);
        Context context = Framework.appContext();
        if (context != null) {
            try {
                event = context.getString(eventRes);
            } catch (Exception ignored) {
            }
        }
        String line = kind + " " + module + " " + event + " " + label + " " + extra + " " + value;
        Log.d(TAG, line);
    }
}
