// Stand-in for the host's analytics SDK (WDUT): page names, page show/hide and events, kept in memory and logged.
package com.jalnelix.android.lib.ut;

import android.util.Log;

import com.jalnelix.android.lib.ut.api.UTEventInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public class WDUT {
    private static final String TAG = "WDUT";
    private static final Map<Object, String> PAGE_NAMES = Collections.synchronizedMap(new WeakHashMap<Object, String>());
    private static final Map<Object, Map<String, String>> PAGE_PROPERTIES =
            Collections.synchronizedMap(new WeakHashMap<Object, Map<String, String>>());
    private static final List<String> RECORDS = Collections.synchronizedList(new ArrayList<String>());
    private static String sCuid;

    public static void setPageName(Object page, String name) {
        PAGE_NAMES.put(page, name);
    }

    public static void updatePageName(Object page, String name) {
        PAGE_NAMES.put(page, name);
    }

    public static void appendPageProperty(Object page, Map<String, String> properties) {
        if (properties == null) {
            return;
        }
        Map<String, String> map = PAGE_PROPERTIES.get(page);
        if (map == null) {
            map = new HashMap<>();
            PAGE_PROPERTIES.put(page, map);
        }
        map.putAll(properties);
    }

    public static void onPageShow(Object page) {
        record("show " + pageName(page) + " " + PAGE_PROPERTIES.get(page));
    }

    public static void onPageHide(Object page) {
        record("hide " + pageName(page));
    }

    public static void trackEvent(UTEventInfo info) {
        record(String.valueOf(info));
    }

    public static synchronized String getCUIDSync() {
        if (sCuid == null) {
            sCuid = UUID.randomUUID().toString().replace("-", "");
        }
        return sCuid;
    }

    /** Page views and events recorded so far, oldest first. */
    public static List<String> records() {
        synchronized (RECORDS) {
            return new ArrayList<>(RECORDS);
        }
    }

    private static String pageName(Object page) {
        String name = PAGE_NAMES.get(page);
        if (name == null && page instanceof IPageAlias) {
            name = ((IPageAlias) page).spm();
        }
        return name != null ? name : page.getClass().getSimpleName();
    }

    private static void record(String line) {
        RECORDS.add(line);
        Log.i(TAG, line);
    }
}
