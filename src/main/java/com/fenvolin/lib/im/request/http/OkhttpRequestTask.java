/*
 * Sends an HttpRequestProxy through OkHttp and routes the reply to an IHttpRespHandler. excute
 * builds the request with toRealRequest, which encodes parameters through setRequestBody into the
 * query or a form body and copies every header, then enqueues the call asynchronously. Replies
 * arrive on OkHttp's callback thread: failures go to onError, JSON handlers get a parsed object,
 * and other handlers get the raw body text.
 */
package com.fenvolin.lib.im.request.http;

import android.text.TextUtils;

import com.fenvolin.android.kdnetworkadapter.HttpManager;
import com.fenvolin.lib.im.request.IHttpRespHandler;
import com.fenvolin.lib.im.request.handler.IMDefaultJsonHandler;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.log.Logger;
import com.qualator.framework.annotation.Export;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

@Export
public class OkhttpRequestTask implements IHttpRequestTask {

    private Logger logger = IMUtils.getDefaultLogger();

    @Override
    public void excute(HttpRequestProxy httpRequestProxy, final IHttpRespHandler respHandler) {
        // A new client, with its own connection pool and dispatcher, is created for each request.
        OkHttpClient client = new OkHttpClient();
        client.newCall(toRealRequest(httpRequestProxy)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                respHandler.onError(-1, "请求失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A missing or empty body returns without calling the handler, so none of
                // onSuccess, onError or handleResponse fires for that request.
                if (response == null || response.body() == null) {
                    return;
                }

                String result = response.body().string();

                if (TextUtils.isEmpty(result)) {
                    return;
                }

                // JSON handlers receive null when the body is not valid JSON, and onError is not
                // called in that case, so they must accept a null argument.
                if (respHandler instanceof IMDefaultJsonHandler) {
                    IMDefaultJsonHandler jsonHandler = (IMDefaultJsonHandler) respHandler;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        jsonHandler.handleResponse(jsonObject);
                    } catch (JSONException jsonEx) {
                        logger.w("pause json error : ", jsonEx);
                        jsonHandler.handleResponse(null);
                    }
                } else {
                    respHandler.onSuccess(result);
                }
            }
        });
        // Runs as soon as enqueue returns, usually before the response arrives, so it logs the
        // attempt rather than the outcome.
        logger.i("okhttp request : " + httpRequestProxy.getUrl());
    }

    @Override
    public String getHttpHeader(String headerKey) {
        return HttpManager.getInstance().getCustomHeaderValue(headerKey);
    }

    private Request toRealRequest(HttpRequestProxy requestProxy) {
        Request.Builder builder = new Request.Builder();
        HttpUrl.Builder url = HttpUrl.get(requestProxy.getUrl()).newBuilder();
        // Every method other than GET is sent as a form POST; a GET carries the same params in its query.
        if(requestProxy.getRequestMethod() == HttpRequestProxy.RequestMethod.GET) {
            builder.get();
            // The form body only collects the supported parameter pairs, which are then copied
            // into the query string in the map's iteration order.
            FormBody query = setRequestBody(requestProxy.getParamsMap());
            for (int i = 0; i < query.size(); i++) {
                url.addQueryParameter(query.name(i), query.value(i));
            }
        } else {
            builder.post(setRequestBody(requestProxy.getParamsMap()));
        }
        builder.url(url.build());
        // Headers are added in the map's iteration order, and addHeader allows repeated names.
        for (Map.Entry<String, String> header : requestProxy.getHeadersp().entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        return builder.build();
    }

    private FormBody setRequestBody(Map<String, Object> paramsMap) {
        FormBody.Builder builder = new FormBody.Builder();
        // A null map yields an empty form body. Values of any type other than String, Integer or
        // Long are dropped without any log or error.
        if (paramsMap != null) {
            for (Object key : paramsMap.keySet()) {
                String realKey = key.toString();
                // 参数必须是 String，Integer，Long，否则不支持
                if (paramsMap.get(realKey) instanceof String) {
                    String value = (String) paramsMap.get(realKey);
                    builder.add(realKey, value);
                } else if (paramsMap.get(realKey) instanceof Integer) {
                    String value = String.valueOf((Integer)paramsMap.get(realKey));
                    builder.add(realKey, value);
                } else if (paramsMap.get(realKey) instanceof Long) {
                    String value = String.valueOf((Long)paramsMap.get(realKey));
                    builder.add(realKey, value);
                }
            }
        }

        return builder.build();
    }
}
