/*
 * Login callback base holding a context and a timeout; its three connect hooks do nothing unless a
 * subclass overrides them.
 */
package com.fenvolin.jalbelor.api;

import android.content.Context;

public abstract class IMLoginCallback {

    /**
     * Default used by the single-argument constructor: 10*1000 = 10000.
     */
    private static final long TIME_OUT = 10*1000;

    private Context mContext;
    private long mTimeout;

    public IMLoginCallback(Context context) {
        this(context, TIME_OUT);
    }

    public IMLoginCallback(Context context, long timeout) {
        mContext = context;
        mTimeout = timeout;
    }

    public Context getContext() {
        return mContext;
    }

    public long getTimeout() {
        return mTimeout;
    }

    public void onConnectSuccessful() {

    }

    public void onConnectFailed() {

    }

    public void onConnectStart() {

    }
}
