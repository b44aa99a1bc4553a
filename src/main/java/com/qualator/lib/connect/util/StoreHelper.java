/*
 * Wraps named SharedPreferences opened in multi-process mode, for reading and writing strings,
 * longs and booleans. Each Store opens the preferences again on every call, and every write
 * commits synchronously before returning.
 */
package com.qualator.lib.connect.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 跨进程共享的键值存储（主进程与 connect 进程都会读写），基于 SharedPreferences
 */
public final class StoreHelper {

    private StoreHelper() {
    }

    public static Store getStore(Context context, String name) {
        // Prefers the application context so that a Store kept for a long time does not hold an
        // activity, and falls back to the given context when that is null.
        return new Store(context.getApplicationContext() != null ? context.getApplicationContext() : context, name);
    }

    public static final class Store {
        private final Context context;
        private final String name;

        Store(Context context, String name) {
            this.context = context;
            this.name = name;
        }

        /**
         * 每次重新获取，MODE_MULTI_PROCESS 会在文件被其他进程改过时重新加载
         */
        @SuppressWarnings("deprecation")
        private SharedPreferences prefs() {
            return context.getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
        }

        public String getString(String key) {
            // A missing key reads as an empty string.
            return getString(key, "");
        }

        public String getString(String key, String defValue) {
            return prefs().getString(key, defValue);
        }

        public void putString(String key, String value) {
            prefs().edit().putString(key, value).commit();
        }

        public long getLong(String key) {
            // A missing key reads as 0.
            return prefs().getLong(key, 0L);
        }

        public void putLong(String key, long value) {
            prefs().edit().putLong(key, value).commit();
        }

        public boolean getBoolean(String key, boolean defValue) {
            return prefs().getBoolean(key, defValue);
        }

        public void putBoolean(String key, boolean value) {
            prefs().edit().putBoolean(key, value).commit();
        }
    }
}
