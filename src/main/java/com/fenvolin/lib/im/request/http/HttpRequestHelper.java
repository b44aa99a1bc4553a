/*
 * Sends HTTP requests through a single lazily created helper backed by whichever client library
 * can be loaded. The constructor tries a Cronet, an OkHttp and then an HttpURLConnection client
 * factory, keeping the first client obtained. asyncSendRequest converts an HttpRequestProxy into a
 * library Request (a GET, or a POST with a form body built from the params map) and executes it
 * asynchronously. A non-empty response body goes to an IMDefaultJsonHandler as parsed JSON, or to
 * any other handler as a raw string. Failures reach onError with code -1.
 */
package com.fenvolin.lib.im.request.http;

import android.text.TextUtils;

import com.fenvolin.lib.im.request.IHttpRespHandler;
import com.fenvolin.lib.im.request.handler.IMDefaultJsonHandler;
import com.fenvolin.lib.im.util.Logger2;
import com.jalnelix.android.lib.client.core.Form;
import com.jalnelix.android.lib.client.core.HttpClient;
import com.jalnelix.android.lib.client.core.HttpClientFactory;
import com.jalnelix.android.lib.client.core.Request;
import com.jalnelix.android.lib.client.core.RequestBody;
import com.jalnelix.android.lib.client.core.Response;
import com.jalnelix.android.lib.client.core.ResponseBody;
import com.jalnelix.android.lib.client.core.async.Callback;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestHelper {
    private static HttpRequestHelper mInstance;

    /**
     * Set once in the constructor; it stays null when all three factories fail.
     */
    private HttpClient httpClient;

    private HttpRequestHelper() {

        if (httpClient == null) {
            // Catching Throwable lets errors of any kind, not only exceptions, fall through to the
            // next factory.
            try {
                httpClient = HttpClientFactory.PROVIDER.getHttpClientFactory("com.jalnelix.android.lib.client.cronet.CronetClientFactory", null).getHttpClient();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        if (httpClient == null) {
            try {
                httpClient = HttpClientFactory.PROVIDER.getHttpClientFactory("com.jalnelix.android.lib.client.okhttp.OkHttpClientFactory", null).getHttpClient();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        if (httpClient == null) {
            try {
                httpClient = HttpClientFactory.PROVIDER.getHttpClientFactory("com.jalnelix.android.lib.client.httpurlconnection.HttpUrlConnectionClientFactory", null).getHttpClient();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Synchronized so concurrent first calls create one instance.
     */
    public static synchronized HttpRequestHelper getInstance() {
        if (mInstance == null) {
            mInstance = new HttpRequestHelper();
        }
        return mInstance;
    }

    public void asyncSendRequest(HttpRequestProxy httpRequestProxy, final IHttpRespHandler handler) {
        Request request = toRealRequest(httpRequestProxy);

        httpClient.executeAsync(request, new Callback() {
            @Override
            public void onSuccess(Response response) {
                try {
                    // A null response, a null body or an empty body string calls neither
                    // onSuccess, handleResponse nor onError; the response is only closed.
                    if (response != null) {
                        ResponseBody responseBody = response.getBody();
                        if (responseBody != null) {
                            final String resStr = responseBody.string();
                            if (!TextUtils.isEmpty(resStr)) {
                                if (handler instanceof IMDefaultJsonHandler) {
                                    IMDefaultJsonHandler jsonHandler = (IMDefaultJsonHandler) handler;
                                    try {
                                        JSONObject jsonObject = new JSONObject(resStr);
                                        jsonHandler.handleResponse(jsonObject);
                                    } catch (JSONException e) {
                                        Logger2.error("pause json error : ", e);
                                        // Malformed JSON is reported as handleResponse(null)
                                        // rather than through onError.
                                        jsonHandler.handleResponse(null);
                                    }
                                } else {
                                    handler.onSuccess(resStr);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any other exception, such as one thrown while reading the body or inside a
                    // handler, is reported as code -1 with a fixed message.
                    Logger2.error("http response error : ", e);
                    handler.onError(-1, "\u8bf7\u6c42\u5931\u8d25");

                } finally {
                    if (response != null) {
                        // Runs after every outcome of onSuccess, so the response is closed whether
                        // handling succeeded or threw.
                        response.close();
                    }
                }
            }

            @Override
            public void onFail(Throwable throwable) {
                // Transport failures use the same code and message as handling errors, so a
                // handler cannot tell the two apart.
                handler.onError(-1, "\u8bf7\u6c42\u5931\u8d25");
            }
        });
        // Logged after the request is handed to the client, not after it completes.
        Logger2.debug("http client request : " + httpRequestProxy.getUrl());
    }

    private Request toRealRequest(HttpRequestProxy httpRequest) {
        Request request = new Request(httpRequest.getUrl());
        if (httpRequest.getRequestMethod() == HttpRequestProxy.RequestMethod.GET) {
            request.setMethod("GET");
        } else {
            // Every method other than GET is sent as POST with a form body.
            request.setMethod("POST");
            RequestBody body = setRequestBody(httpRequest.getParamsMap());
            request.setBody(body);

        }
        return request;
    }

    /**
     * Builds a form from the map: only String, Integer and Long values are added and others are
     * dropped. Example: {a:"x", b:5, c:true} becomes a=x and b=5. A null map gives an empty form.
     */
    private RequestBody setRequestBody(Map<String, Object> map) {
        Form form = Form.newForm();
        if (null != map) {
            Set<String> keys = map.keySet();
            for (String key : keys) {
                String keyStr = key.toString();
                if (map.get(keyStr) instanceof String) {
                    form.add(key, (String) map.get(keyStr));
                } else if (map.get(keyStr) instanceof Integer) {
                    form.add(key, String.valueOf((Integer) map.get(keyStr)));
                } else if (map.get(keyStr) instanceof Long) {
                    form.add(key, String.valueOf((Long) map.get(keyStr)));
                }
            }
        }
        return httpClient.createRequestBody(form);
    }
}
