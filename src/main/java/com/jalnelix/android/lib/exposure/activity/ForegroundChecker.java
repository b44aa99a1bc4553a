/*
 * Keeps a weak reference to one Activity and answers whether it is on top of the most recent
 * running task. bindActivity stores the first Activity context it receives. isAppInForeground then
 * compares that Activity's class name with the top activity's class name and logs each outcome.
 */
package com.jalnelix.android.lib.exposure.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.jalnelix.android.lib.exposure.visibility.ExposureLogger;

import java.lang.ref.WeakReference;
import java.util.List;

public class ForegroundChecker {
    private WeakReference<Activity> activityRef;

    /**
     * Only the first Activity is kept: once activityRef is set, later calls return early, and null
     * or non-Activity contexts are ignored.
     */
    public void bindActivity(Context context) {
        if (context == null || this.activityRef != null) {
            return;
        }
        if (!(context instanceof Activity)) {
            return;
        }
        this.activityRef = new WeakReference<>((Activity) context);
    }

    public boolean isAppInForeground() {
        if (this.activityRef != null && this.activityRef.get() != null) {
            try {
                Context context = this.activityRef.get();
                String name = this.activityRef.get().getClass().getName();
                List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
                if (runningTasks != null && runningTasks.size() > 0) {
                    if (name.equals(runningTasks.get(0).topActivity.getClassName())) {
                        ExposureLogger.log("current is foreground");
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ExposureLogger.log("current is not foreground");
            return false;
        }
        // With nothing bound, or with the Activity already collected, the check answers true.
        ExposureLogger.log("activityWeakReference is null");
        return true;
    }
}
