// Stand-in for the host's utility library: the app's identity and version, read from the package manager.
package com.fenvolin.android.lib.wdutils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class WDAppUtils {
    /** the app's package name, which the host uses as its app id */
    public static String getAppID(Context context) {
        return context.getPackageName();
    }

    public static String getAppVersion(Context context) {
        PackageInfo info = packageInfo(context);
        return info != null && info.versionName != null ? info.versionName : "";
    }

    /** the API level the app targets */
    public static String getAppApiv(Context context) {
        return String.valueOf(context.getApplicationInfo().targetSdkVersion);
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
