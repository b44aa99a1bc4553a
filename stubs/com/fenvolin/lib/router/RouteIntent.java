// Stand-in for the host's router: one call of a route: its name and extras.
package com.fenvolin.lib.router;

import android.os.Bundle;

public class RouteIntent {

    private final String mRouteName;
    private final Bundle mExtras;

    public RouteIntent(String routeName, Bundle extras) {
        mRouteName = routeName;
        mExtras = extras == null ? new Bundle() : extras;
    }

    public String getRouteName() {
        return mRouteName;
    }

    public Bundle getExtras() {
        return mExtras;
    }

    /**
     * Null when absent or not stored as text.
     */
    public String getStringExtra(String key) {
        Object value = mExtras.get(key);
        return value instanceof String ? (String) value : null;
    }

    /**
     * The default when absent or not stored as an int.
     */
    public int getIntExtra(String key, int defaultValue) {
        Object value = mExtras.get(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }
}
