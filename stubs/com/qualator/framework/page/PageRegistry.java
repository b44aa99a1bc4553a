// Stand-in for the host's page table: page aliases and route names resolved to the Activity or Fragment that shows them, filled by the host and by each bundle's entry class.
package com.qualator.framework.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PageRegistry {

    private static final String TAG = "PageRegistry";
    private static final Map<String, Class<?>> sPages = new ConcurrentHashMap<>();

    private PageRegistry() {
    }

    /**
     * @param target an Activity, or a Fragment that is shown inside FragmentPageActivity
     */
    public static void register(String name, Class<?> target) {
        if (!Activity.class.isAssignableFrom(target) && !Fragment.class.isAssignableFrom(target)) {
            throw new IllegalArgumentException(target + " is neither an Activity nor a Fragment");
        }
        sPages.put(name, target);
    }

    public static Class<?> find(String name) {
        return name == null ? null : sPages.get(name);
    }

    /**
     * The intent that shows the page, or null when no page has this name.
     */
    public static Intent intentFor(Context context, String name, Bundle extras) {
        Class<?> target = find(name);
        if (target == null) {
            Log.w(TAG, "no page registered as " + name);
            return null;
        }
        Intent intent;
        if (Activity.class.isAssignableFrom(target)) {
            intent = new Intent(context, target);
        } else {
            intent = new Intent(context, FragmentPageActivity.class);
            intent.putExtra(FragmentPageActivity.EXTRA_FRAGMENT, target.getName());
        }
        intent.putExtra("PAGE_ALIAS", name);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Starts the page; false when no page has this name.
     */
    public static boolean open(Context context, String name, Bundle extras) {
        Intent intent = intentFor(context, name, extras);
        if (intent == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    /**
     * Starts the page for a result when the context is an activity, else like open.
     */
    public static boolean openForResult(Context context, String name, Bundle extras, int requestCode) {
        Intent intent = intentFor(context, name, extras);
        if (intent == null) {
            return false;
        }
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
        return true;
    }

    public static boolean openForResult(Fragment fragment, String name, Bundle extras, int requestCode) {
        Intent intent = intentFor(fragment.requireContext(), name, extras);
        if (intent == null) {
            return false;
        }
        fragment.startActivityForResult(intent, requestCode);
        return true;
    }
}
