// Stand-in for the host's network routing: every host transport below carries its requests to the
// backend stand-in on this machine. The base address comes from the system property "im.backend.url"
// (for example http://127.0.0.1:18080) or from setBaseUrl; with neither set every request fails.
package com.jalnelix.android.lib.client.core;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public final class Loopback {
    public static final String PROPERTY = "im.backend.url";

    private static volatile String sBaseUrl;
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private Loopback() {
    }

    public static void setBaseUrl(String baseUrl) {
        sBaseUrl = baseUrl;
    }

    public static String getBaseUrl() throws IOException {
        String base = sBaseUrl != null ? sBaseUrl : System.getProperty(PROPERTY);
        if (base == null || base.isEmpty()) {
            throw new IOException("backend address not set (" + PROPERTY + ")");
        }
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    /**
     * A web address becomes base/http/host/path?query on the backend.
     */
    public static String route(String url) throws IOException {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            throw new IOException("bad url: " + url);
        }
        String query = parsed.encodedQuery();
        return getBaseUrl() + "/http/" + parsed.host() + parsed.encodedPath() + (query == null ? "" : "?" + query);
    }

    /**
     * A gateway api becomes base/thor/scope/name/version on the backend.
     */
    public static String thor(String scope, String name, String version) throws IOException {
        return getBaseUrl() + "/thor/" + scope + "/" + name + "/" + version;
    }

    public static OkHttpClient client() {
        return CLIENT;
    }
}
