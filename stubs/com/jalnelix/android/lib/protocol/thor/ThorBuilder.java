// Stand-in for the host's Thor gateway: describes one api call (scope/name/version, parameters,
// headers and the type the result is read into).
package com.jalnelix.android.lib.protocol.thor;

import java.lang.reflect.Type;
import java.util.Map;

public class ThorBuilder {
    String scope;
    String name;
    String version;
    Type type;
    boolean callbackOnUI;
    Map<String, ?> request;
    Map<String, String> headers;

    public static ThorBuilder newThorBuilder() {
        return new ThorBuilder();
    }

    public ThorBuilder setScope(String scope) {
        this.scope = scope;
        return this;
    }

    public ThorBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public ThorBuilder setVersion(String version) {
        this.version = version;
        return this;
    }

    public ThorBuilder setType(Type type) {
        this.type = type;
        return this;
    }

    public ThorBuilder setCallbackOnUI(boolean callbackOnUI) {
        this.callbackOnUI = callbackOnUI;
        return this;
    }

    public ThorBuilder setRequest(Map<String, ?> request) {
        this.request = request;
        return this;
    }

    public ThorBuilder setHeaders(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }
}
