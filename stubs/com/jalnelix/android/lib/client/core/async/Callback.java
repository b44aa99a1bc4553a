// Stand-in for the host HTTP client's asynchronous callback.
package com.jalnelix.android.lib.client.core.async;

import com.jalnelix.android.lib.client.core.Response;

public interface Callback {
    void onSuccess(Response response);

    void onFail(Throwable throwable);
}
