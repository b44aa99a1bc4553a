// Stand-in for the host's hybrid bridge: tells bridge urls (kdbridge:// or one of the extra schemes) from web links and hands them to a handler.
package com.fenvolin.jalbelor.hybrid.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvolin.jalbelor.hybrid.bridge.IBridgeHandler;
import com.qualator.lib.wdjsbridge.core.Protocol;
import com.qualator.lib.wdjsbridge.model.ParamData;

import java.util.Arrays;

public class WDBridgeUtil {

    private static final String BRIDGE_SCHEME = "kdbridge";

    public static boolean isBridgeUrl(String url) {
        return isBridgeUrl(url, new String[0]);
    }

    public static boolean isBridgeUrl(String url, String[] schemes) {
        ParamData data = Protocol.parseData(url);
        return data != null && (BRIDGE_SCHEME.equals(data.scheme)
                || (schemes != null && Arrays.asList(schemes).contains(data.scheme)));
    }

    public static boolean handleBridgeUrl(String url, IBridgeHandler handler) {
        return handleBridgeUrl(url, handler, new String[0]);
    }

    public static boolean handleBridgeUrl(String url, IBridgeHandler handler, String[] schemes) {
        if (handler == null || !isBridgeUrl(url, schemes)) {
            return false;
        }
        ParamData data = Protocol.parseData(url);
        JSONObject params;
        try {
            params = data.param == null ? new JSONObject() : JSON.parseObject(data.param);
        } catch (Exception e) {
            params = new JSONObject();
        }
        return handler.handle(data.module, data.identifier, params == null ? new JSONObject() : params);
    }
}
