/*
 * Reads the active network from the system connectivity service and reduces it to a yes/no answer
 * or a short status label. Both public methods share one lookup that turns any failure into no
 * network.
 */
package com.qualator.lib.connect.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {

    private NetworkUtils() {
    }

    /**
     * 有已连接的活动网络时返回 true，任何异常都视为无网络
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * 网络状态：wifi、mobile、other 或 none，用于上报
     */
    public static String getNetworkStatus(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A network that exists but is not connected counts as none.
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        return "other";
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        try {
            // If the lookup or the call throws, including a null manager failing on the call, the
            // warning is logged and null is returned.
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return manager.getActiveNetworkInfo();
        } catch (Exception e) {
            ConnectUtils.getLogger().w("get active network error", e);
            return null;
        }
    }
}
