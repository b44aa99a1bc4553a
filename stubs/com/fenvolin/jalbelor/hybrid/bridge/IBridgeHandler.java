// Stand-in for the host's hybrid bridge: takes one bridge call (route = module, page = identifier, params = its JSON).
package com.fenvolin.jalbelor.hybrid.bridge;

import com.alibaba.fastjson.JSONObject;

public interface IBridgeHandler {
    boolean handle(String route, String page, JSONObject params);
}
