// Stand-in for the host's utility library: values in the app's default SharedPreferences file.
package com.fenvolin.android.lib.wdutils;

import android.content.Context;

public class WDPreferenceUtils {
    private static final String FILE = "wd_preferences";

    public static boolean loadBoolean(Context context, String key, boolean defValue) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
