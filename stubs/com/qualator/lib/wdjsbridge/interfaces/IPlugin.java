// Stand-in for the host's JS bridge library: a plug-in answering the calls of one module.
package com.qualator.lib.wdjsbridge.interfaces;

import java.util.List;

import org.json.JSONObject;

public interface IPlugin {
    String module();

    List<String> identifiers();

    void handle(String identifier, JSONObject params, ICallback callback);
}
