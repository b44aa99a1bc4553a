// Stand-in for the host HTTP client's request body: wraps the OkHttp body it is sent as.
package com.jalnelix.android.lib.client.core;

public class RequestBody {
    final okhttp3.RequestBody body;

    RequestBody(okhttp3.RequestBody body) {
        this.body = body;
    }
}
