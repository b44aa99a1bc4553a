// Stand-in for the host's router: a service route, run in place by the router.
package com.fenvolin.lib.router.service;

import android.content.Context;

import com.fenvolin.lib.router.RouteIntent;
import com.fenvolin.lib.router.callback.IRouteResultCallback;

public interface IRouteService {
    void process(Context context, RouteIntent routeIntent, IRouteResultCallback callback);
}
