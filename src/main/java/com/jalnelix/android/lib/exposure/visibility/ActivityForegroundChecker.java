/*
 * Decides whether one bound Activity is in the foreground by comparing its class name with the top
 * activity of the most recent running task reported by ActivityManager. Only a weak reference is
 * held, so binding does not keep the Activity alive.
 */
package com.jalnelix.android.lib.exposure.visibility;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 检测当前Activity是否是在前台
 */
public class ActivityForegroundChecker {
    private WeakReference<Activity> activityRef;

    public ActivityForegroundChecker() {
    }

    /**
     * Only the first non-null Activity binds. Later calls return early, even once the first has
     * been garbage collected.
     */
    public void bindActivity(Context context) {
        if (context == null || activityRef != null) {
            return;
        }
        if (!(context instanceof Activity)) {
            return;
        }
        activityRef = new WeakReference<>((Activity) context);

    }

    public boolean isForeground() {
        // With nothing bound, or the Activity collected, it reports foreground.
        if (activityRef == null || activityRef.get() == null) {
            ExposureLogger.log("activityWeakReference is null");
            return true;
        }
        Context context = activityRef.get();

        try {
            String className = activityRef.get().getClass().getName();
            ActivityManager acm = (ActivityManager) (context.getSystemService(Context.ACTIVITY_SERVICE));
            List<ActivityManager.RunningTaskInfo> info = acm.getRunningTasks(1);
            // Matches by class name only, so any instance of the same Activity class on top
            // counts. An exception falls through to false.
            if (info != null && info.size() > 0 && className.equals(info.get(0).topActivity.getClassName())) {
                ExposureLogger.log("current is foreground");
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ExposureLogger.log("current is not foreground");

        return false;
    }
}
