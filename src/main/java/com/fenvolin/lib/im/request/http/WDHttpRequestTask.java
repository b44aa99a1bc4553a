/*
 * Carries out a library HTTP request through HttpManager and passes the outcome to an
 * IHttpRespHandler. excute turns the proxy into a RequestInfo with toRealRequest, picks a callback
 * typed to match the handler's class, and starts the asynchronous call. Each callback logs the
 * URL, passes a success response through unchanged, and reports a failure as the API error code
 * plus a message looked up from that code. If starting the call throws, a synthetic error is sent
 * through the same onFail path, so the handler sees a single error route.
 */
package com.fenvolin.lib.im.request.http;

import com.fenvolin.android.kdnetworkadapter.HttpManager;
import com.fenvolin.android.kdnetworkadapter.RequestInfo;
import com.fenvolin.lib.im.IMStatusCodeHelper;
import com.fenvolin.lib.im.request.IHttpRespHandler;
import com.fenvolin.lib.im.request.handler.IMDefaultJsonHandler;
import com.fenvolin.lib.im.request.handler.IMDefaultStringHandler;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.log.Logger;
import com.fenvolin.jalbelor.network.Callback;
import com.fenvolin.jalbelor.network.HttpMethod;
import com.fenvolin.jalbelor.network.api.IRequestError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WDHttpRequestTask implements IHttpRequestTask {

    /**
     * Set in the constructor and shared by all callbacks this task creates, which use it to log
     * each request's outcome.
     */
    private Logger logger;

    public WDHttpRequestTask() {
        logger = IMUtils.getDefaultLogger();
    }


    @Override
    public void excute(HttpRequestProxy proxy, final IHttpRespHandler respHandler) {
        final String url = proxy.getUrl();
        RequestInfo challengeRequest = toRealRequest(proxy);
        Callback.DefaultCommonCallback callback;
        // The callback type follows the handler class: a JSON handler gets a JSONObject callback,
        // a string handler gets a String callback, and any other handler gets the Object one.
        if(respHandler instanceof IMDefaultJsonHandler) {
            callback = getJsonDefaultCommonCallback(url, respHandler);
        } else if(respHandler instanceof IMDefaultStringHandler) {
            callback = getStringDefaultCommonCallback(url, respHandler);
        } else {
            callback = getDefaultCommonCallback(url, respHandler);
        }
        try {
        // The GET or POST choice made in toRealRequest travels inside the RequestInfo passed to
        // this call.
        HttpManager.getInstance().asyncPost(challengeRequest, callback);
        } catch (final Exception e) {
            // The synthetic error reports -1 as both the API and HTTP codes. Because onFail looks
            // the message up from the API code, the handler gets IMStatusCodeHelper's text for -1,
            // while the network hint below only reaches the log.
            callback.onFail(new IRequestError() {
                @Override
                public int getApiErrorCode() {
                    return -1;
                }

                public boolean isApiError() {
                    return false;
                }

                @Override
                public int getHttpErrorCode() {
                    return -1;
                }

                @Override
                public String getErrorMsg() {
                    return "网络似乎存在问题，请检查后重试";
                }

                public String getDescription() {
                    return "网络似乎存在问题，请检查后重试";
                }

                public String getALLResult() {
                    return "网络似乎存在问题，请检查后重试";
                }

            });
        }
    }

    /**
     * The untyped fallback, used only for handlers that are neither the JSON nor the string
     * default handler.
     */
    @Deprecated
    private Callback.DefaultCommonCallback getDefaultCommonCallback(final String url, final IHttpRespHandler respHandler) {
        Callback.DefaultCommonCallback callback = new Callback.DefaultCommonCallback<Object>() {
            public void onSuccess(Object response) {
                logger.d("http request success , url : " + url);
                respHandler.onSuccess(response);
            }

            @Override
            public void onFail(IRequestError e) {
                logger.w("http request fail , url : " + url + " errorcode : " + e.getApiErrorCode() + " errorMsg : " + e.getErrorMsg());
                // The message given to the handler comes from the API code, not from
                // e.getErrorMsg.
                respHandler.onError(e.getApiErrorCode(), IMStatusCodeHelper.getErrorMsg(e.getApiErrorCode()));
            }
        };
        return callback;
    }

    private Callback.DefaultCommonCallback getJsonDefaultCommonCallback(final String url, final IHttpRespHandler respHandler) {
        Callback.DefaultCommonCallback callback = new Callback.DefaultCommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                logger.d("http request success , url : " + url);
                respHandler.onSuccess(response);
            }

            @Override
            public void onFail(IRequestError e) {
                logger.w("http request fail , url : " + url + " errorcode : " + e.getApiErrorCode() + " errorMsg : " + e.getErrorMsg());
                respHandler.onError(e.getApiErrorCode(), IMStatusCodeHelper.getErrorMsg(e.getApiErrorCode()));
            }
        };
        return callback;
    }

    private Callback.DefaultCommonCallback getStringDefaultCommonCallback(final String url, final IHttpRespHandler respHandler) {
        Callback.DefaultCommonCallback callback = new Callback.DefaultCommonCallback<String>() {
            @Override
            public void onSuccess(String response) {
                logger.d("http request success , url : " + url);
                respHandler.onSuccess(response);
            }

            @Override
            public void onFail(IRequestError e) {
                logger.w("http request fail , url : " + url + " errorcode : " + e.getApiErrorCode() + " errorMsg : " + e.getErrorMsg());
                respHandler.onError(e.getApiErrorCode(), IMStatusCodeHelper.getErrorMsg(e.getApiErrorCode()));
            }
        };
        return callback;
    }

    @Override
    public String getHttpHeader(String key) {
        return HttpManager.getInstance().getCustomHeaderValue(key);
    }

    /**
     * Every method other than GET becomes POST. Only String-valued params are copied, so
     * {"a":"1","b":2} becomes {"a":"1"} and null values are dropped. The URL, context, encryption
     * map, headers and extra info are passed through as they are.
     */
    private RequestInfo toRealRequest(HttpRequestProxy httpRequestProxy) {
        HttpMethod method = httpRequestProxy.getRequestMethod() == HttpRequestProxy.RequestMethod.GET ? HttpMethod.GET : HttpMethod.POST;
        Map<String, Object> oldParams = httpRequestProxy.getParamsMap();
        Map<String, String> newParams = new HashMap<String, String>();
        for (String key : oldParams.keySet()) {
            Object object = oldParams.get(key);
            if (object instanceof String) {
                newParams.put(key,(String) object);
            }
        }
        RequestInfo request = new RequestInfo.Builder()
                .httpMethod(method)
                .url(httpRequestProxy.getUrl())
                .pageContext(httpRequestProxy.getContext())
                .addEncryption(httpRequestProxy.getEncryptionMap())
                .params(newParams)
                .headers(httpRequestProxy.getHeadersp())
                .addExtraInfo(httpRequestProxy.getExtraInfo())
                .build();

        return request;
    }
}
