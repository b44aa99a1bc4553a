/*
 * Reports whether the active network is connected. It returns false when there is no connectivity
 * service, when there is no active network, or when any exception occurs, such as a
 * SecurityException from a missing permission.
 */
package com.jalnelix.lib.pulltorefresh.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /**
     * 当前是否有可用网络，预加载只在有网时触发
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }
}
