/*
 * Reports connectivity from the ConnectivityManager's active network. Both public methods go
 * through activeNetwork, which yields null when there is no context, no manager or no active
 * network.
 */
package com.fenvolin.lib.im.util.others;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态。
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * 网络类型名：wifi、mobile 等，无网络时为 none。
     */
    public static String getNetworkStatus(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that is present but not connected is reported as none, the same as no network.
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // The type name is lowercased, so WIFI becomes wifi. A null name gives other.
        return info.getTypeName() == null ? "other" : info.getTypeName().toLowerCase();
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
