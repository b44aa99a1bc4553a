// Stand-in for the host's JS bridge library: parses a bridge url into its module, identifier, JSON param and callback name.
package com.qualator.lib.wdjsbridge.core;

import android.net.Uri;
import android.text.TextUtils;

import com.qualator.lib.wdjsbridge.model.ParamData;

import java.net.URLDecoder;

public class Protocol {

    /**
     * Null when the url is empty or names no module.
     */
    public static ParamData parseData(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri;
        try {
            uri = Uri.parse(url.contains("%3A") || url.contains("%3a") ? URLDecoder.decode(url, "utf-8") : url);
        } catch (Exception e) {
            return null;
        }
        if (uri.getScheme() == null || !uri.isHierarchical()) {
            return null;
        }
        ParamData data = new ParamData();
        data.scheme = uri.getScheme();
        data.module = uri.getQueryParameter("module");
        data.identifier = uri.getQueryParameter("identifier");
        data.param = uri.getQueryParameter("param");
        data.callback = uri.getQueryParameter("callback");
        return TextUtils.isEmpty(data.module) ? null : data;
    }
}
