// Stand-in for the host's JS bridge library: the answer of a plug-in to one bridge call.
package com.qualator.lib.wdjsbridge.interfaces;

public interface ICallback {
    void onSuccess(Object result);
}
