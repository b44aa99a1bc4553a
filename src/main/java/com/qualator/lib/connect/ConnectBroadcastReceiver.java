/*
 * Applies an environment switch carried by a broadcast. It stores the debug flag, stores a server
 * address when one is given, and then drops the connection manager's cached server configuration.
 */
package com.qualator.lib.connect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qualator.lib.connect.connection.ConnectionManager;
import com.qualator.lib.connect.util.ConnectUtils;

/**
 * 接收 {@link ConnectHelper#setDebug(Context, boolean, String, int)} 发出的环境切换：
 * 写入 key_debug / key_address，并清除服务器配置缓存，下次建连时重新获取。
 */
public class ConnectBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        // A missing extra counts as false, so a broadcast without it switches back to non-debug.
        boolean isDebug = intent.getBooleanExtra("isDebug", false);
        String serverAddress = intent.getStringExtra("serverAddress");
        ConnectUtils.getLogger().i("connect environment changed, debug:" + isDebug);
        ConnectUtils.getConnectInfo(context).putBoolean("key_debug", isDebug);
        // A null or empty address leaves the previously stored address in place.
        if (serverAddress != null && serverAddress.length() > 0) {
            ConnectUtils.getConnectInfo(context).putString("key_address", serverAddress);
        }
        // Cleared after both values are written, so the next configuration fetch reads the new
        // settings.
        ConnectionManager.getInstance(context).clearServerConfigManagerCache();
    }
}
