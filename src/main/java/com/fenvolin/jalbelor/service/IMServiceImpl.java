/*
 * Logs the host's signed-in account in to IM as a seller, taking its credentials from four keys in
 * the ACCOUNT storage and passing them to IMSessionManager. With a callback, it reports the start
 * first. If the session is already logged in, it reports success at once and skips the login.
 * Otherwise a LoginWatcher is attached before the login begins. The watcher reports exactly one
 * outcome on the main thread: the first of data arriving, reconnection failure or its timeout.
 */
package com.fenvolin.jalbelor.service;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.fenvolin.jalbelor.api.IMLoginCallback;
import com.fenvolin.jalbelor.api.IMService;
import com.fenvolin.jalbelor.framework.SharedStorage;
import com.fenvolin.lib.im.IMConstants;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.LoginListenerAdapter;

/**
 * "im_service": logs the account the host signed in (kept in the host's ACCOUNT storage) in to
 * IM as a seller.
 */
public class IMServiceImpl implements IMService {

    /**
     * When a key is missing, its value is read as "" and passed to the session login unchanged.
     */
    public static final String KEY_USER_ID = "sp_key_unit_account_userId";
    public static final String KEY_DUID = "sp_key_unit_account_duid";
    public static final String KEY_KDUSS = "sp_key_unit_account_kduss";
    public static final String KEY_USER_TOKEN = "sp_key_unit_account_token";

    @Override
    public void login(boolean isForce) {
        // With no callback, the already-logged-in check is skipped, so session.login runs whatever
        // the current state is.
        login(isForce, null);
    }

    @Override
    public void login(boolean isForce, IMLoginCallback callback) {
        IMSessionManager session = IMSessionManager.getInstance();
        if (callback != null) {
            callback.onConnectStart();
            // The early return means session.login is not called at all when a callback is given
            // and a session already exists.
            if (session.isLogin()) {
                callback.onConnectSuccessful();
                return;
            }
            // The watcher is attached before session.login so that connection events raised once
            // the login starts reach it.
            new LoginWatcher(callback).watch();
        }
        SharedPreferences account = SharedStorage.getSharedStorage(SharedStorage.ModuleName.ACCOUNT);
        // isForce is passed straight through to the session manager.
        session.login(IMConstants.LoginUserType.USER_TYPE_SELLER,
                account.getString(KEY_USER_ID, ""),
                account.getString(KEY_DUID, ""),
                account.getString(KEY_KDUSS, ""),
                account.getString(KEY_USER_TOKEN, ""),
                isForce);
    }

    /**
     * Tells the callback once, on the main thread, whether the session came up before the
     * callback's timeout.
     */
    private static class LoginWatcher extends LoginListenerAdapter implements Runnable {
        private final IMLoginCallback mCallback;
        private final Handler mHandler = new Handler(Looper.getMainLooper());
        /**
         * Read and written only inside runnables posted to the main-thread handler, so the first
         * finish call wins and any later ones do nothing.
         */
        private boolean mDone;

        LoginWatcher(IMLoginCallback callback) {
            mCallback = callback;
        }

        void watch() {
            IMSessionManager.getInstance().addConnListener(this);
            // The timeout task is the watcher itself; its run reports failure. postDelayed reads
            // the timeout in milliseconds.
            mHandler.postDelayed(this, mCallback.getTimeout());
        }

        @Override
        public void onReceivingData() {
            // Success is signalled by data starting to arrive, not by the connection event alone.
            finish(true);
        }

        @Override
        public void onReconnectionFailed() {
            finish(false);
        }

        @Override
        public void run() {
            finish(false);
        }

        private void finish(final boolean success) {
            // Connection events can come on any thread; posting moves the mDone check and the
            // callback onto the main thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mDone) {
                        return;
                    }
                    mDone = true;
                    // Removes the pending timeout and unregisters the listener, so nothing fires
                    // after the outcome has been reported.
                    mHandler.removeCallbacks(LoginWatcher.this);
                    IMSessionManager.getInstance().removeConnListener(LoginWatcher.this);
                    if (success) {
                        mCallback.onConnectSuccessful();
                    } else {
                        mCallback.onConnectFailed();
                    }
                }
            });
        }
    }
}
