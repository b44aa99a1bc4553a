// Stand-in for the host HTTP client's response: wraps the OkHttp response.
package com.jalnelix.android.lib.client.core;

public class Response {
    private final okhttp3.Response response;

    Response(okhttp3.Response response) {
        this.response = response;
    }

    public ResponseBody getBody() {
        return response.body() == null ? null : new ResponseBody(response.body());
    }

    public void close() {
        response.close();
    }
}
