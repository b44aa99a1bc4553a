// Stand-in for the host's router: activity routes open the page of that name from the host's page table; service routes run the IRouteService registered under that name. Bundles register their routes from their entry class.
package com.fenvolin.lib.router;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.fenvolin.lib.router.callback.IRouteResultCallback;
import com.fenvolin.lib.router.service.IRouteService;
import com.qualator.framework.page.PageRegistry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class KDRouter {

    private static final Map<String, IRouteService> sServices = new ConcurrentHashMap<>();

    /**
     * Takes the results of calls made without a callback.
     */
    private static final IRouteResultCallback IGNORE = new IRouteResultCallback() {
        @Override
        public void onResult(RouteIntent routeIntent, int resultCode, Bundle data) {
        }

        @Override
        public void onException(RouteIntent routeIntent, Exception e) {
            Log.w("KDRouter", routeIntent.getRouteName() + " failed", e);
        }
    };

    private KDRouter() {
    }

    public static void registerService(String routeName, IRouteService service) {
        sServices.put(routeName, service);
    }

    public static Builder activity(String routeName) {
        return new Builder(routeName, false);
    }

    public static Builder service(String routeName) {
        return new Builder(routeName, true);
    }

    public static class Builder {
        private final String mRouteName;
        private final boolean mIsService;
        private final Bundle mExtras = new Bundle();
        private IRouteResultCallback mCallback;

        Builder(String routeName, boolean isService) {
            mRouteName = routeName;
            mIsService = isService;
        }

        public Builder putExtra(String key, String value) {
            mExtras.putString(key, value);
            return this;
        }

        public Builder putExtra(String key, int value) {
            mExtras.putInt(key, value);
            return this;
        }

        public Builder putExtra(String key, boolean value) {
            mExtras.putBoolean(key, value);
            return this;
        }

        public Builder setCallback(IRouteResultCallback callback) {
            mCallback = callback;
            return this;
        }

        public void action(Context context) {
            run(context, null, -1);
        }

        public void action(Activity activity, int requestCode) {
            run(activity, null, requestCode);
        }

        public void action(Fragment fragment, int requestCode) {
            run(fragment.requireContext(), fragment, requestCode);
        }

        private void run(Context context, Fragment fragment, int requestCode) {
            RouteIntent routeIntent = new RouteIntent(mRouteName, mExtras);
            if (mIsService) {
                IRouteService service = sServices.get(mRouteName);
                if (service == null) {
                    fail(routeIntent, "no service route " + mRouteName);
                    return;
                }
                service.process(context, routeIntent, mCallback != null ? mCallback : IGNORE);
                return;
            }
            boolean opened;
            if (fragment != null && requestCode >= 0) {
                opened = PageRegistry.openForResult(fragment, mRouteName, mExtras, requestCode);
            } else if (requestCode >= 0) {
                opened = PageRegistry.openForResult(context, mRouteName, mExtras, requestCode);
            } else {
                opened = PageRegistry.open(context, mRouteName, mExtras);
            }
            if (!opened) {
                fail(routeIntent, "no page route " + mRouteName);
            } else if (mCallback != null) {
                mCallback.onResult(routeIntent, Activity.RESULT_OK, null);
            }
        }

        private void fail(RouteIntent routeIntent, String message) {
            (mCallback != null ? mCallback : IGNORE).onException(routeIntent, new IllegalStateException(message));
        }
    }
}
