/*
 * Sends library log output to Android's Log under one fixed tag, gated by the loggable flag.
 * String variants drop null or empty messages; exception variants log the full stack trace.
 * crashIfDebug throws only when MediaKitEnv reports a debuggable build.
 */
package com.jalnelix.android.lib.media.mediakit.util;

import android.text.TextUtils;
import android.util.Log;

import com.jalnelix.android.lib.media.mediakit.MediaKitEnv;

public class Logger2 {

    /**
     * Every logging method checks this flag first; error(String) checks it indirectly through
     * error(Exception).
     */
    private static boolean loggable = true;
    private static boolean enabled = true;

    public static final void verbose(String content) {

        if (!loggable) {
            return;
        }
        if (!TextUtils.isEmpty(content)) {
            Log.v("MediaKitLOG", content);
        }
    }

    public static final void debug(String content) {
        if (!loggable) {
            return;
        }
        if (!TextUtils.isEmpty(content)) {

            Log.d("MediaKitLOG", content);
        }
    }

    public static final void warn(Exception e) {
        if (!loggable) {
            return;
        }
        Log.w("MediaKitLOG", Log.getStackTraceString(e));
    }

    public static final void info(String content) {
        if (!loggable) {
            return;
        }
        if (!TextUtils.isEmpty(content)) {

            Log.i("MediaKitLOG", content);
        }
    }

    public static final void warn(String msg) {
        if (!loggable) {
            return;
        }
        if (!TextUtils.isEmpty(msg)) {

            Log.w("MediaKitLOG", msg);
        }
    }

    public static final void warn2(Exception e) {
        if (!loggable) {
            return;
        }
        Log.w("MediaKitLOG", Log.getStackTraceString(e));
    }

    public static final void error(Exception e) {
        if (!loggable) {
            return;
        }
        Log.e("MediaKitLOG", Log.getStackTraceString(e));
    }

    public static final void error(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // Wrapping the message in a new Exception logs the caller's stack trace along with the
        // text.
        error(new Exception(content));
    }

    public static final void crashIfDebug(String msg) {
        // In a non-debuggable build this is a no-op and the message is not logged.
        if (MediaKitEnv.isDebuggable()) {
            throw new RuntimeException(msg);
        }
    }

}
