// Stand-in for the host's remote app configuration: a JSON tree the host loads, read by a path of keys (e.g. "h5", "url", "goodsSourceUrl").
package com.fenvolin.lib.appconfig;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class AppConfigAgent {

    private static JSONObject sConfig = new JSONObject();

    /**
     * Replaces the whole configuration, as the host does after fetching it.
     */
    public static synchronized void update(String json) throws JSONException {
        sConfig = new JSONObject(json);
    }

    /**
     * The value at this path as text, or null when the path is absent.
     */
    public static synchronized String getConfigParams(Context context, String... keys) {
        if (keys == null || keys.length == 0) {
            return null;
        }
        JSONObject node = sConfig;
        for (int i = 0; i < keys.length - 1; i++) {
            node = node.optJSONObject(keys[i]);
            if (node == null) {
                return null;
            }
        }
        Object value = node.opt(keys[keys.length - 1]);
        return value == null || value == JSONObject.NULL ? null : String.valueOf(value);
    }
}
