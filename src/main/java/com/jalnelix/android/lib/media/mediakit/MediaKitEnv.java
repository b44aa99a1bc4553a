package com.jalnelix.android.lib.media.mediakit;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class MediaKitEnv {
    private static Context appContext;
    private static volatile Boolean debuggable;

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Set once by the host before the kit is used (the IM sets it when it starts); the
     * application context is kept.
     */
    public static void setAppContext(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    /**
     * The result is cached after the first successful lookup. The no-context and no-info paths
     * return false without caching, so a later call can still read the flag.
     */
    public static boolean isDebuggable() {
        if (debuggable != null) {
            return debuggable.booleanValue();
        }
        if (appContext == null) {
            return false;
        }
        ApplicationInfo applicationInfo = appContext.getApplicationInfo();
        if (applicationInfo == null) {
            return false;
        }
        debuggable = Boolean.valueOf((applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        return debuggable.booleanValue();
    }
}
