// Stand-in for the host's Thor gateway: result callback of one api call.
package com.jalnelix.android.lib.protocol.thor;

public interface ThorCallback<T> {
    void onSuccess(ThorStatus status, T result);

    void onFailure(ThorException e);
}
