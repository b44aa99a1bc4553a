/*
 * Shows one in-app message bar at a time over the resumed activity. show rejects a null context,
 * an app in the background or the lack of a resumed activity, and returns false in those cases.
 * Otherwise it posts to the main thread, where any earlier bar is dismissed and the new one is
 * recorded and shown. The current bar is held weakly, so the manager does not keep it alive.
 */
package com.fenvolin.lib.im.notify;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

public class MessageBarManager {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static WeakReference<MessageBar> currentBar;


    private static void postShow(final MessageBar messageBar, final Activity activity) {
        // Posting allows show to be called from any thread. Swapping bars happens in post order on
        // the main thread, so the latest call's bar is the one left showing.
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                MessageBar existing = getCurrentBar();
                if(existing != null){
                    existing.dismiss();
                }

                currentBar = new WeakReference<MessageBar>(messageBar);
                messageBar.show(activity);
            }

        });
    }

    private static MessageBar getCurrentBar() {
        // Reading the field once means the null check and get use the same reference.
        final WeakReference<MessageBar> currentBarRef = currentBar;
        return currentBarRef != null ? currentBarRef.get() : null;
    }

    public static boolean show(Context context,  InnerNotifyParams options){
        if(context == null){
            return false;
        }

        if(BackgroundMonitor.INSTANCE.isAppInBackground(context)){
            return false;
        }

        final Activity activity = BackgroundMonitor.INSTANCE.getResumedActivity();
        if(activity == null){
            return false;
        }

        MessageBar messageBar = MessageBar.create(activity).setConfig(options);
        postShow(messageBar, activity);
        // True means the bar was posted, not that it is already visible.
        return true;
    }

}
