// Stand-in for the host's Thor api gateway: posts each call as JSON to the backend stand-in
// (base/thor/scope/name/version, see Loopback), signed with the host account that is logged in (see
// Login), and reads the answer into the asked type.
package com.jalnelix.android.lib.protocol.thor;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.jalnelix.android.lib.adaptee.AdapteeManager;
import com.jalnelix.android.lib.client.core.Loopback;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ThorManager {
    // 1 日常，2 预发，3 线上
    public static final int ENV_ONLINE = 3;
    public static final String LOGIN_HEADER = "X-Login-Uid";

    private static final ThorManager INSTANCE = new ThorManager();
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    private final AdapteeManager adapteeManager = new AdapteeManager();

    public static ThorManager getInstance() {
        return INSTANCE;
    }

    public AdapteeManager getAdapteeManager() {
        return adapteeManager;
    }

    public int getEnv() {
        return ENV_ONLINE;
    }

    public <T> void executeAPIAsync(final ThorBuilder builder, final ThorCallback<T> callback) {
        okhttp3.Request request;
        try {
            okhttp3.Request.Builder rb = new okhttp3.Request.Builder()
                    .url(Loopback.thor(builder.scope, builder.name, builder.version))
                    .post(RequestBody.create(JSON_TYPE, JSON.toJSONString(
                            builder.request == null ? new HashMap<String, Object>() : builder.request)));
            // 网关用已登录的宿主账号签名请求
            String loginUid = adapteeManager.getLogin().getUserId();
            if (loginUid != null) {
                rb.header(LOGIN_HEADER, loginUid);
            }
            if (builder.headers != null) {
                for (Map.Entry<String, String> header : builder.headers.entrySet()) {
                    if (header.getValue() != null) {
                        rb.header(header.getKey(), header.getValue());
                    }
                }
            }
            request = rb.build();
        } catch (IOException e) {
            fail(builder, callback, new ThorException(-1, "网络请求失败", e));
            return;
        }
        Loopback.client().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(builder, callback, new ThorException(-1, "网络请求失败", e));
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(Call call, Response response) {
                final T result;
                try {
                    String body = response.body() == null ? "" : response.body().string();
                    if (!response.isSuccessful()) {
                        throw new ThorException(-1, "网络请求失败(" + response.code() + ")");
                    }
                    result = (T) ThorResult.parse(body, builder.type);
                } catch (ThorException e) {
                    fail(builder, callback, e);
                    return;
                } catch (IOException | ClassCastException e) {
                    fail(builder, callback, new ThorException(-1, "网络请求失败", e));
                    return;
                } finally {
                    response.close();
                }
                final ThorStatus status = new ThorStatus(0, "");
                deliver(builder, new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(status, result);
                    }
                });
            }
        });
    }

    private static <T> void fail(ThorBuilder builder, final ThorCallback<T> callback, final ThorException e) {
        deliver(builder, new Runnable() {
            @Override
            public void run() {
                callback.onFailure(e);
            }
        });
    }

    private static void deliver(ThorBuilder builder, Runnable task) {
        if (builder.callbackOnUI) {
            new Handler(Looper.getMainLooper()).post(task);
        } else {
            task.run();
        }
    }
}
