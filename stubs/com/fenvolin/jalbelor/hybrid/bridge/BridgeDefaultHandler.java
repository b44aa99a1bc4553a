// Stand-in for the host's hybrid bridge: takes bridge calls for the activity on top: pages open from it, anything else goes to the next handler.
package com.fenvolin.jalbelor.hybrid.bridge;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

public class BridgeDefaultHandler implements IBridgeHandler {

    private final Activity mActivity;
    private final IBridgeHandler mNext;

    public BridgeDefaultHandler(Activity activity, IBridgeHandler next) {
        mActivity = activity;
        mNext = next;
    }

    @Override
    public boolean handle(String route, String page, JSONObject params) {
        if (mActivity != null && new BridgePageHandler(mActivity).handle(route, page, params)) {
            return true;
        }
        if (mNext != null) {
            return mNext.handle(route, page, params);
        }
        Log.w("BridgeDefaultHandler", "bridge call not taken: " + route + "." + page);
        return false;
    }
}
