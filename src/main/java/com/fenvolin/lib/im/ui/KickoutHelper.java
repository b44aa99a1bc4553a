/*
 * Shows a "logged in elsewhere" dialog for the activity that registered last. An activity calls
 * registerKickoutReceiver to start listening and unregisterKickoutReceiver to stop; both find a
 * KickoutEntry by the activity's class name in a static map. Each registration gives its receiver
 * a higher broadcast priority than every earlier one. When the kicked-out broadcast is sent
 * ordered, the newest receiver gets it first, shows the dialog and aborts the broadcast, so
 * earlier receivers never see it. One button marks auto-connect as declined by the user and starts
 * the exit-on-kickout action; the other asks the session manager to reconnect.
 */
package com.fenvolin.lib.im.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;

import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.notify.BackgroundMonitor;
import com.fenvolin.lib.im.util.others.AppUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 重复登录或别处登录助手
 */
class KickoutHelper {
    /**
     * Keyed by the activity's class name, so a second instance of the same activity class reuses
     * the entry, and the activity, stored for the first instance until unregister removes the
     * entry.
     */
    private static Map<String, KickoutEntry> kickoutEntryMap = new HashMap<>();

    /**
     * Creates the entry on first use, then registers its receiver; calling this twice for the same
     * class replaces the old receiver rather than adding a second one.
     */
    public static void registerKickoutReceiver(Activity activity) {
        String key = activity.getClass().getName();
        KickoutEntry kickoutEntry = kickoutEntryMap.get(key);
        if (kickoutEntry == null) {
            kickoutEntry = new KickoutEntry(activity);
            kickoutEntryMap.put(key, kickoutEntry);
        }
        kickoutEntry.registerKickoutReceiver();
    }

    /**
     * Does nothing when no entry exists for the class; otherwise it unregisters the receiver and
     * drops the entry, so the next register builds a fresh entry around the activity it is given.
     */
    public static void unregisterKickoutReceiver(Activity activity) {
        String key = activity.getClass().getName();
        KickoutEntry kickoutEntry = kickoutEntryMap.get(key);
        if (kickoutEntry != null) {
            kickoutEntry.unregisterKickoutReceiver();
            kickoutEntryMap.remove(key);
        }
    }

    private static class KickoutEntry {
        private Activity mContext;
        private BroadcastReceiver mReceiver;

        /**
         * Set after the dialog is shown and cleared by either button, so repeated kick-out
         * broadcasts while the dialog is open do not stack a second dialog.
         */
        private boolean isShowing = false;
        /**
         * Shared by all entries; incrementAndGet gives the first registration priority 2, the next
         * 3, and so on, so the most recent registration is always ordered first.
         */
        protected static AtomicInteger mPriorGenerator = new AtomicInteger(1);

        public KickoutEntry(Activity context) {
            this.mContext = context;
        }

        public void registerKickoutReceiver() {
            IntentFilter filter = new IntentFilter();
            filter.addAction(IMUtils.ActionUtil.getKickedOutAction(mContext));
            filter.setPriority(mPriorGenerator.incrementAndGet());
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            // Drops any receiver this entry registered earlier before mReceiver is replaced;
            // otherwise the old receiver would stay registered with nothing left holding it.
            unregisterKickoutReceiver();
            mReceiver = new IMCommonReceiver(mContext);
            mContext.registerReceiver(mReceiver, filter);
        }

        public void unregisterKickoutReceiver() {
            if (mReceiver != null) {
                try {
                    // Context.unregisterReceiver throws IllegalArgumentException for a receiver
                    // that is not registered, for example on a second unregister of the same
                    // receiver, and the catch absorbs that.
                    mContext.unregisterReceiver(mReceiver);
                } catch (IllegalArgumentException e) {
                    // the earlier receiver is no longer registered
                }
            }
        }

        private void showKickedOutDialog(final Activity activity) {
            if (activity == null || activity.isFinishing() || isShowing) {
                return;
            }
            // Shows the dialog only while the app is in the foreground; in the background the
            // receiver still aborts the broadcast, but no dialog appears and isShowing stays
            // false.
            if (!BackgroundMonitor.INSTANCE.isAppInBackground(activity.getApplicationContext())) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("在其它设备或应用中正在使用聊天功能，当前聊天暂时下线。是否重新连接？");
                builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Marks reconnection as declined by the user before starting the
                        // exit-on-kickout action with the default category.
                        IMHelper.getInstance().setUserIgnoreAutoConnect(true);
                        Intent intent = new Intent(IMUtils.ActionUtil.getExitWhenKickOutAction(activity));
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        AppUtils.startActivity(activity, intent);
                        isShowing = false;
                    }
                });
                builder.setNegativeButton("重新上线", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        IMSessionManager.getInstance().checkOrConnect(true);
                        isShowing = false;
                    }
                });
                // Not cancelable, so the dialog closes only through a button, and each button
                // resets isShowing.
                builder.setCancelable(false);
                builder.show();
                isShowing = true;
            }
        }

        /**
         * Holds the activity weakly so the registered receiver does not keep it alive; a cleared
         * or finishing activity makes onReceive ignore the broadcast.
         */
        private class IMCommonReceiver extends BroadcastReceiver {
            private WeakReference<Activity> mAcitivtyRecerence;

            public IMCommonReceiver(Activity activity) {
                this.mAcitivtyRecerence = new WeakReference<>(activity);
            }

            @Override
            public void onReceive(Context context, Intent intent) {
                if (mAcitivtyRecerence.get() == null || mAcitivtyRecerence.get().isFinishing()) {
                    return;
                }
                String action = intent.getAction();
                // Checks the action again even though the filter only matches it; after the dialog
                // is shown, abortBroadcast keeps lower-priority, earlier-registered receivers from
                // handling an ordered broadcast.
                if (IMUtils.ActionUtil.getKickedOutAction(context).equals(action)) {
                    showKickedOutDialog(mAcitivtyRecerence.get());
                    abortBroadcast();
                }
            }
        }

    }

}
