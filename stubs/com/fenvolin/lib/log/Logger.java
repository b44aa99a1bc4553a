// Stand-in for the host's logging library: a named logger writing to android.util.Log.
package com.fenvolin.lib.log;

import android.util.Log;

public class Logger {
    private final String tag;

    Logger(String tag) {
        this.tag = tag;
    }

    public void v(Object msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public void d(Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public void d(Object msg, Throwable t) {
        Log.d(tag, String.valueOf(msg), t);
    }

    public void i(Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public void w(Object msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public void w(Object msg, Throwable t) {
        Log.w(tag, String.valueOf(msg), t);
    }

    public void e(Object msg) {
        if (msg instanceof Throwable) {
            Log.e(tag, "", (Throwable) msg);
        } else {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public void e(Object msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
