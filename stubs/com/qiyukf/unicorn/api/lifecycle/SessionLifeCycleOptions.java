// Stand-in for the Qiyu customer-service SDK: whether the user may close the session, and who is told when they leave it.
package com.qiyukf.unicorn.api.lifecycle;

public class SessionLifeCycleOptions {
    private boolean mCanCloseSession;
    private SessionLifeCycleListener mListener;

    public SessionLifeCycleOptions setCanCloseSession(boolean canCloseSession) {
        mCanCloseSession = canCloseSession;
        return this;
    }

    public boolean canCloseSession() {
        return mCanCloseSession;
    }

    public SessionLifeCycleOptions setSessionLifeCycleListener(SessionLifeCycleListener listener) {
        mListener = listener;
        return this;
    }

    public SessionLifeCycleListener getSessionLifeCycleListener() {
        return mListener;
    }
}
