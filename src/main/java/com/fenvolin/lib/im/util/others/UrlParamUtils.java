/*
 * Turns a URL's query string into a map from names to values using android.net.Uri.
 */
package com.fenvolin.lib.im.util.others;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 解析 URL 的查询参数。
 */
public final class UrlParamUtils {

    private UrlParamUtils() {
    }

    /**
     * 返回查询参数表，解析不了时为空表（不为 null）。
     */
    public static Map<String, String> parseParams(String url) {
        Map<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(url)) {
            return params;
        }
        try {
            Uri uri = Uri.parse(url);
            // Opaque URIs such as mailto: have no query parameters, so they give an empty map.
            if (uri.isHierarchical()) {
                for (String name : uri.getQueryParameterNames()) {
                    // For a repeated name, getQueryParameter returns the first value, so ?a=1&a=2
                    // maps a to 1.
                    params.put(name, uri.getQueryParameter(name));
                }
            }
        } catch (Exception e) {
            // 非法 URL 按无参数处理
        }
        return params;
    }
}
