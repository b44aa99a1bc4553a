/*
 * Sends IM traffic over two channels. TCP packets go through MsgSendHelper, or straight to the
 * connection with a blocking wait for the reply. HTTP requests go to HttpRequestHelper, or to
 * ThorManager when the request's extra Bundle names a scope, name and version.
 * sendPacketWithHandler and sendHttpRequest answer with the custom-offline error instead of
 * sending when the packet or request is flagged. Callback result types are read by reflection from
 * the callback's generic declaration, and the response adapters here finish with onProgress(100).
 */
package com.fenvolin.lib.im.request;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.fenvolin.lib.im.IMConstants;
import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.connection.MessageDispatcher;
import com.fenvolin.lib.im.connection.ResponseFuture;
import com.fenvolin.lib.im.filter.PacketNumberKey;
import com.fenvolin.lib.im.packet.Packet;
import com.fenvolin.lib.im.request.http.HttpRequestHelper;
import com.fenvolin.lib.im.request.http.HttpRequestProxy;
import com.fenvolin.lib.im.request.tcp.MsgSendHelper;
import com.jalnelix.android.lib.adaptee.Login;
import com.jalnelix.android.lib.protocol.thor.ThorBuilder;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.qualator.lib.connect.ConnectHelper;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

public class RequestManager {
    public static void sendPacket(Packet packet) {
        sendPacketWithHandler(packet, null);
    }

    public static void sendPacketWithHandler(Packet packet, ITcpRespHandler handler) {
        // A flagged packet is never sent; with a null handler it is dropped without any report.
        if (packet.mCustomOfflineSend) {
            if (handler != null) {
                handler.onError(IMConstants.ERROR_CODE_CUSTOMOFFLINE, IMConstants.ERROR_REASON_CUSTOMOFFLINE);
            }
        } else {
            MsgSendHelper.getInstance().sendPacket(packet, handler);
        }
    }

    public static Packet sendPacketSync(Packet packet) {
        // The future is registered before the bytes go out, so a reply that arrives at once still
        // finds its waiter, matched by packet number.
        ResponseFuture future = MessageDispatcher.getInstance().register(new PacketNumberKey(packet.mPacketNum));
        // 直接调用TCP通道发送，不走正常发送流程
        ConnectHelper.getInstance().imLogin(packet.getBytes());
        // Blocks the calling thread for up to 10000 ms waiting for the reply registered above.
        return future.get(10000L);
    }

    public static void sendRequest(Packet packet, ITcpRespHandler handler) {
        sendPacketWithHandler(packet, handler);
    }

    public static <T> void sendRequest(HttpRequestProxy request, IRespCallback<T> callback) {
        sendThorRequest(request, callback);
    }

    public static <T> void execute(HttpRequestProxy request, IRespCallback<T> callback) {
        sendThorRequest(request, callback);
    }

    /**
     * Overload resolution picks this plain HTTP path for an IHttpRespHandler, while the
     * IRespCallback overloads around it all go through Thor.
     */
    public static void execute(HttpRequestProxy request, IHttpRespHandler handler) {
        sendHttpRequest(request, handler);
    }

    public static <T> void a(HttpRequestProxy request, IRespCallback<T> callback) {
        sendThorRequest(request, callback);
    }

    public static <T> void executeRequest(HttpRequestProxy request, IRespCallback<T> callback) {
        sendThorRequest(request, callback);
    }

    /**
     * GET 一个地址，返回的 JSON 按回调声明的类型解析（String 原样交回）
     */
    public static <T> void request(String url, final IRespCallback<T> callback) {
        HttpRequestProxy request = new HttpRequestProxy.Builder()
                .url(url)
                .httpMethod(HttpRequestProxy.RequestMethod.GET)
                .build();
        // The type comes from the callback's generic declaration: an anonymous IRespCallback<User>
        // yields User.
        final Type type = resolveResponseType(callback);
        sendHttpRequest(request, new IHttpRespHandler() {
            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(Object data) {
                if (callback == null) {
                    return;
                }
                String text = data == null ? null : data.toString();
                try {
                    // For String, Object or an unresolved type the body text is handed over
                    // unchanged; otherwise fastjson parses it, so with type User the text {"id":1}
                    // becomes a User.
                    callback.onSuccess(type == null || type == String.class || type == Object.class
                            ? (T) text : (T) JSON.parseObject(text, type));
                } catch (Exception e) {
                    // Both a parse failure and an exception thrown by the callback's own onSuccess
                    // end up here as error -2.
                    callback.onError(-2, e.getMessage());
                }
                // Runs after either the success call or the -2 error, so the caller always sees
                // progress reach 100.
                callback.onProgress(100);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                    callback.onProgress(100);
                }
            }
        });
    }

    public static void sendHttpRequest(HttpRequestProxy request, IHttpRespHandler handler) {
        if (request.getCustomOfflineSend()) {
            // The handler must not be null here, because it is called directly when the request is
            // flagged.
            handler.onError(IMConstants.ERROR_CODE_CUSTOMOFFLINE, IMConstants.ERROR_REASON_CUSTOMOFFLINE);
        } else {
            HttpRequestHelper.getInstance().asyncSendRequest(request, handler);
        }
    }

    public static <T> void sendThorRequest(HttpRequestProxy requestProxy, final IRespCallback<T> respCallback) {
        Bundle bundle = requestProxy.getExtraInfo();
        // Without a Bundle all three keys are null, so the request ends in the exception below;
        // callbackOnUI defaults to false.
        String scope = bundle != null ? bundle.getString("scope") : null;
        String name = bundle != null ? bundle.getString("name") : null;
        String version = bundle != null ? bundle.getString("version") : null;
        boolean isCallbackOnUI = bundle != null && bundle.getBoolean("callbackOnUI", false);
        Map<String, String> headerMap = requestProxy.getHeadersp();
        Map<String, Object> requestMap = requestProxy.getParamsMap();
        Type type = resolveResponseType(respCallback);
        // A type variable appears when the callback is itself generic, for example a class
        // declared with T. In that case, and for null or Object, the request's declared response
        // type is used instead.
        if (type == null || type == Object.class || type instanceof java.lang.reflect.TypeVariable) {
            type = requestProxy.getResponseType();
        }
        // All three of scope, name and version are needed; if any is missing nothing is sent, no
        // callback runs and a RuntimeException reaches the caller.
        if (scope != null && name != null && version != null) {
            ThorBuilder thorBuilder = ThorBuilder.newThorBuilder()
                .setScope(scope)
                .setName(name)
                .setVersion(version)
                .setType(type)
                .setCallbackOnUI(isCallbackOnUI)
                .setRequest(requestMap)
                .setHeaders(headerMap);

            // Thor runs the call asynchronously and delivers the body already converted to the
            // type set above.
            ThorManager.getInstance().executeAPIAsync(thorBuilder, new ThorCallback<T>() {
                @Override
                public void onSuccess(ThorStatus thorStatus, T body) {
                    if (respCallback != null) {
                        respCallback.onSuccess(body);
                        respCallback.onProgress(100);
                    }
                }

                @Override
                public void onFailure(ThorException e) {
                    if (respCallback != null) {
                        // The Thor error code and message are forwarded unchanged, followed by the
                        // final progress of 100.
                        respCallback.onError(e.getCode(), e.getMessage());
                        respCallback.onProgress(100);
                    }
                }
            });
        } else {
            throw new RuntimeException("please use asyncSendHttpRequest to call no thor request");
        }
    }

    public static boolean hasLoggedIn() {
        return isLoggedIn();
    }

    public static boolean isLoggedIn() {
        try {
            // Any Throwable raised while getting or checking the login adapter is treated as
            // logged out.
            Login login = ThorManager.getInstance().getAdapteeManager().getLogin();
            return login != null && login.isLogin(IMHelper.getInstance().getAppContext());
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Returns the first type argument of the callback class's parameterized superclass. Only if
     * the superclass is not parameterized does it use the first type argument of the class's first
     * declared interface, and otherwise it returns null. A subclass of an abstract Base<List<X>>
     * yields List<X>, and new IRespCallback<User>(){} yields User through the interface branch.
     */
    private static <T> Type resolveResponseType(IRespCallback<T> callback) {
        if (null == callback) return null;

        Type type = null;
        Type superType = callback.getClass().getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            Type[] types = ((ParameterizedType) superType).getActualTypeArguments();
            if (null != types && types.length > 0) {
                type = types[0];
            }
        } else {
            // A raw IRespCallback gives no type here: the request's own answer type serves then.
            Type[] types = callback.getClass().getGenericInterfaces();
            // Only the first declared interface is inspected, so a class that lists some other
            // interface first resolves to null.
            if (null != types && types.length > 0 && types[0] instanceof ParameterizedType) {
                types = ((ParameterizedType) types[0]).getActualTypeArguments();
                if (null != types && types.length > 0) {
                    type = types[0];
                }
            }
        }
        return type;
    }
}
