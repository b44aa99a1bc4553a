// Stand-in for the host's plug-in framework: the host application, its context, the named services that the host and its bundles register, and the activity the user sees on top.
package com.qualator.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Framework {

    private static Application sApp;
    private static final Map<String, Object> sServices = new ConcurrentHashMap<>();
    private static final List<Activity> sActivities = new ArrayList<>();

    private Framework() {
    }

    /**
     * Called by the host once, before any bundle starts.
     */
    public static synchronized void init(Application app) {
        if (sApp == app) {
            return;
        }
        sApp = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                onActivityShown(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                onActivityShown(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                onActivityGone(activity);
            }
        });
    }

    public static Application app() {
        return sApp;
    }

    public static Context appContext() {
        return sApp == null ? null : sApp.getApplicationContext();
    }

    /**
     * The service registered under this name, or null when nobody registered it.
     */
    public static Object service(String name) {
        return name == null ? null : sServices.get(name);
    }

    public static void registerService(String name, Object service) {
        if (service == null) {
            sServices.remove(name);
        } else {
            sServices.put(name, service);
        }
    }

    /**
     * The activity most recently created or resumed that is not finished yet.
     */
    public static synchronized Activity topActivity() {
        for (int i = sActivities.size() - 1; i >= 0; i--) {
            Activity activity = sActivities.get(i);
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    static synchronized void onActivityShown(Activity activity) {
        sActivities.remove(activity);
        sActivities.add(activity);
    }

    static synchronized void onActivityGone(Activity activity) {
        sActivities.remove(activity);
    }
}
