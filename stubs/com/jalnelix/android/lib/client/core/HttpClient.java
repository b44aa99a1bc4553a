// Stand-in for the host's HTTP client: sends each request through OkHttp to the backend stand-in
// (see Loopback) and hands back the raw response.
package com.jalnelix.android.lib.client.core;

import com.jalnelix.android.lib.client.core.async.Callback;

import java.io.IOException;

import okhttp3.Call;

public class HttpClient {

    public RequestBody createRequestBody(Form form) {
        return new RequestBody(form.build());
    }

    public void executeAsync(Request request, final Callback callback) {
        okhttp3.Request real;
        try {
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(Loopback.route(request.getUrl()));
            if ("GET".equals(request.getMethod())) {
                builder.get();
            } else {
                builder.post(request.getBody() != null ? request.getBody().body : new okhttp3.FormBody.Builder().build());
            }
            real = builder.build();
        } catch (IOException e) {
            callback.onFail(e);
            return;
        }
        Loopback.client().newCall(real).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFail(e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                if (!response.isSuccessful()) {
                    response.close();
                    callback.onFail(new IOException("http " + response.code()));
                    return;
                }
                callback.onSuccess(new Response(response));
            }
        });
    }
}
