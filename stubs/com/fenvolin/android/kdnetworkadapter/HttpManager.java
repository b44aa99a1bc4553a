// Stand-in for the host network adapter: sends a request through OkHttp to the backend stand-in
// (see Loopback), reads the answer {"status":{"code","message"},"result"} and hands the result to the
// callback in the callback's declared type (org.json.JSONObject, String, a bean, or as is).
package com.fenvolin.android.kdnetworkadapter;

import com.fenvolin.jalbelor.network.Callback;
import com.fenvolin.jalbelor.network.HttpMethod;
import com.fenvolin.jalbelor.network.RequestError;
import com.jalnelix.android.lib.client.core.Loopback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorResult;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Response;

public class HttpManager {
    private static final HttpManager INSTANCE = new HttpManager();

    private final Map<String, String> customHeaders = new HashMap<>();

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    public String getCustomHeaderValue(String key) {
        synchronized (customHeaders) {
            return customHeaders.get(key);
        }
    }

    public void setCustomHeaderValue(String key, String value) {
        synchronized (customHeaders) {
            customHeaders.put(key, value);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void asyncPost(RequestInfo info, final Callback.DefaultCommonCallback callback) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        try {
            String url = Loopback.route(info.url);
            if (info.method == HttpMethod.GET) {
                HttpUrl.Builder ub = HttpUrl.parse(url).newBuilder();
                for (Map.Entry<String, Object> p : info.params.entrySet()) {
                    ub.addQueryParameter(p.getKey(), String.valueOf(p.getValue()));
                }
                builder.url(ub.build()).get();
            } else {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, Object> p : info.params.entrySet()) {
                    form.add(p.getKey(), String.valueOf(p.getValue()));
                }
                builder.url(url).post(form.build());
            }
            synchronized (customHeaders) {
                for (Map.Entry<String, String> h : customHeaders.entrySet()) {
                    builder.header(h.getKey(), h.getValue());
                }
            }
            for (Map.Entry<String, String> h : info.headers.entrySet()) {
                if (h.getValue() != null) {
                    builder.header(h.getKey(), h.getValue());
                }
            }
        } catch (IOException e) {
            callback.onFail(new RequestError(-1, -1, "网络似乎存在问题，请检查后重试"));
            return;
        }
        Loopback.client().newCall(builder.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFail(new RequestError(-1, -1, "网络似乎存在问题，请检查后重试"));
            }

            @Override
            public void onResponse(Call call, Response response) {
                Object result;
                try {
                    String body = response.body() == null ? "" : response.body().string();
                    if (!response.isSuccessful()) {
                        callback.onFail(new RequestError(-1, response.code(), "网络请求失败"));
                        return;
                    }
                    result = ThorResult.parse(body, callback.getResultType());
                } catch (ThorException e) {
                    callback.onFail(new RequestError(e.getCode(), response.code(), e.getMessage()));
                    return;
                } catch (IOException e) {
                    callback.onFail(new RequestError(-1, response.code(), "网络请求失败"));
                    return;
                } finally {
                    response.close();
                }
                callback.onSuccess(result);
            }
        });
    }
}
