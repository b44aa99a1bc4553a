// Stand-in for the host HTTP client's request: address, method and body.
package com.jalnelix.android.lib.client.core;

public class Request {
    private final String url;
    private String method = "GET";
    private RequestBody body;

    public Request(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public RequestBody getBody() {
        return body;
    }

    public void setBody(RequestBody body) {
        this.body = body;
    }
}
