// Stand-in for the host's JS bridge library: hands bridge calls from a web page to the plug-in of their module and loads each answer back into the page.
package com.qualator.lib.wdjsbridge.core;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.qualator.lib.wdjsbridge.interfaces.ICallback;
import com.qualator.lib.wdjsbridge.interfaces.ILoader;
import com.qualator.lib.wdjsbridge.interfaces.IPlugin;
import com.qualator.lib.wdjsbridge.model.ParamData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JSBridge {

    private static final String TAG = "JSBridge";

    private final Activity mActivity;
    private final List<IPlugin> mPlugins = new ArrayList<>();

    private JSBridge(Activity activity) {
        mActivity = activity;
    }

    public static JSBridge create(Activity activity) {
        return new JSBridge(activity);
    }

    /**
     * The mark a web page looks for in the user agent to know it can make bridge calls.
     */
    public static String userAgentField() {
        return "KDJSBridge/1.0";
    }

    public JSBridge addPlugin(IPlugin plugin) {
        if (plugin != null && !mPlugins.contains(plugin)) {
            mPlugins.add(plugin);
        }
        return this;
    }

    /**
     * @param url     the url of the page that made the call
     * @param message the bridge call
     * @param schemes the schemes accepted as bridge calls
     * @return whether a plug-in took the call
     */
    public boolean handle(String url, String message, final ILoader loader, String... schemes) {
        final ParamData data = Protocol.parseData(message);
        if (data == null || (schemes.length > 0 && !Arrays.asList(schemes).contains(data.scheme))) {
            return false;
        }
        for (IPlugin plugin : mPlugins) {
            if (!data.module.equals(plugin.module()) || !plugin.identifiers().contains(data.identifier)) {
                continue;
            }
            JSONObject params;
            try {
                params = TextUtils.isEmpty(data.param) ? new JSONObject() : new JSONObject(data.param);
            } catch (JSONException e) {
                Log.w(TAG, "bad param from " + url + ": " + data.param);
                params = new JSONObject();
            }
            plugin.handle(data.identifier, params, new ICallback() {
                @Override
                public void onSuccess(Object result) {
                    if (loader == null || TextUtils.isEmpty(data.callback)) {
                        return;
                    }
                    JSONObject answer = new JSONObject();
                    try {
                        answer.put("status", 0);
                        answer.put("result", result == null ? JSONObject.NULL : result);
                    } catch (JSONException ignored) {
                    }
                    loader.loadUrl("javascript:" + data.callback + "(" + answer + ")");
                }
            });
            return true;
        }
        Log.w(TAG, "no plug-in for " + data.module + "." + data.identifier + " in " + mActivity);
        return false;
    }
}
