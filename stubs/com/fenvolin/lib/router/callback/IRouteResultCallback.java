// Stand-in for the host's router: the result of a route, or the failure that kept it from running.
package com.fenvolin.lib.router.callback;

import android.os.Bundle;

import com.fenvolin.lib.router.RouteIntent;

public interface IRouteResultCallback {
    void onResult(RouteIntent routeIntent, int resultCode, Bundle data);

    void onException(RouteIntent routeIntent, Exception e);
}
