// Stand-in for the host's HTTP client factories (Cronet, OkHttp, HttpURLConnection): whichever is
// asked for, the client it gives sends through OkHttp to the backend stand-in.
package com.jalnelix.android.lib.client.core;

public abstract class HttpClientFactory {
    public static final Provider PROVIDER = new Provider();

    public abstract HttpClient getHttpClient();

    public static class Provider {
        private final HttpClient client = new HttpClient();

        public HttpClientFactory getHttpClientFactory(String className, Object config) {
            return new HttpClientFactory() {
                @Override
                public HttpClient getHttpClient() {
                    return client;
                }
            };
        }
    }
}
