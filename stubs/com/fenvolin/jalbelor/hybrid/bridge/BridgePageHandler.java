// Stand-in for the host's hybrid bridge: opens the page a "page" bridge call names, the web page on its url and any other page from the host's page table.
package com.fenvolin.jalbelor.hybrid.bridge;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.fenvolin.jalbelor.base.util.WDWebPageHelper;
import com.qualator.framework.page.PageRegistry;

public class BridgePageHandler implements IBridgeHandler {

    private final Context mContext;

    public BridgePageHandler(Context context) {
        mContext = context;
    }

    @Override
    public boolean handle(String route, String page, JSONObject params) {
        if (!"page".equals(route) || page == null) {
            return false;
        }
        Bundle bundle = new Bundle();
        if (params != null) {
            for (String key : params.keySet()) {
                Object value = params.get(key);
                if (value != null) {
                    bundle.putString(key, String.valueOf(value));
                }
            }
        }
        if ("webView".equals(page)) {
            String url = bundle.getString("url");
            if (url != null) {
                bundle.putString("url", Uri.decode(url));
            }
            WDWebPageHelper.openWebPage(mContext, bundle);
            return true;
        }
        return PageRegistry.open(mContext, page, bundle);
    }
}
