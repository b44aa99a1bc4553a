// Stand-in for the host network library's gateway entry: one Thor api call, answered through a
// DefaultCommonCallback (see ThorManager for the transport).
package com.fenvolin.jalbelor.network;

import com.jalnelix.android.lib.protocol.thor.ThorBuilder;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;

import java.util.Map;

public class ApiExecManager {
    private static final ApiExecManager INSTANCE = new ApiExecManager();

    public static ApiExecManager getInstance() {
        return INSTANCE;
    }

    public <T> void asyncThorRequest(String scope, String name, String version, Map<String, ?> params,
                                     final Callback.DefaultCommonCallback<T> callback) {
        ThorBuilder builder = ThorBuilder.newThorBuilder().setScope(scope).setName(name).setVersion(version).setCallbackOnUI(true)
                .setRequest(params).setType(callback.getResultType());
        ThorManager.getInstance().executeAPIAsync(builder, new ThorCallback<T>() {
            @Override
            public void onSuccess(ThorStatus status, T result) {
                callback.onSuccess(result);
                callback.onFinished();
            }

            @Override
            public void onFailure(ThorException e) {
                callback.onFail(new RequestError(e.getCode(), e.getCode() < 0 ? -1 : 200, e.getMessage()));
                callback.onFinished();
            }
        });
    }
}
