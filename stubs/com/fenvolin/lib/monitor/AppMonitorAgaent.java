// Stand-in for the host's app-monitoring agent: keeps tracked events and errors in memory and logs them.
package com.fenvolin.lib.monitor;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppMonitorAgaent {
    private static final String TAG = "AppMonitor";
    private static final List<String> RECORDS = Collections.synchronizedList(new ArrayList<String>());

    public static void trackEvent(String event, Map data, boolean realTime) {
        Map copy = data == null ? new HashMap() : new HashMap(data);
        RECORDS.add(event + " " + copy);
        Log.i(TAG, "event " + event + " " + copy);
    }

    public static void reportError(String error, boolean realTime) {
        RECORDS.add("error " + error);
        Log.w(TAG, "error " + error);
    }

    /** Events and errors recorded so far, oldest first. */
    public static List<String> records() {
        synchronized (RECORDS) {
            return new ArrayList<>(RECORDS);
        }
    }
}
