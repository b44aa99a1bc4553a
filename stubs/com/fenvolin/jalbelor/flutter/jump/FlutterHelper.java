// Stand-in for the host's Flutter page jump: opens the page with this alias from the host's page table, the params becoming its extras.
package com.fenvolin.jalbelor.flutter.jump;

import android.content.Context;
import android.os.Bundle;

import com.qualator.framework.page.PageRegistry;

import java.util.Map;

public class FlutterHelper {

    public static boolean Jump(Context context, String pageAlias, Map<String, Object> params) {
        Bundle extras = new Bundle();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof Integer) {
                    extras.putInt(entry.getKey(), (Integer) value);
                } else if (value instanceof Long) {
                    extras.putLong(entry.getKey(), (Long) value);
                } else if (value instanceof Boolean) {
                    extras.putBoolean(entry.getKey(), (Boolean) value);
                } else if (value instanceof Double) {
                    extras.putDouble(entry.getKey(), (Double) value);
                } else if (value != null) {
                    extras.putString(entry.getKey(), String.valueOf(value));
                }
            }
        }
        return PageRegistry.open(context, pageAlias, extras);
    }
}
