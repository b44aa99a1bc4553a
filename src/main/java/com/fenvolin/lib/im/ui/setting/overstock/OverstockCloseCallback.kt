/*
 * Adapts an IRespCallback<Any> to a wrapped AbsCommonCallback. Success results, including null,
 * and errors pass straight through, and progress updates are dropped.
 */
package com.fenvolin.lib.im.ui.setting.overstock

import com.fenvolin.lib.im.request.IRespCallback
import com.fenvolin.lib.im.request.NetworkCallbackFactory

class OverstockCloseCallback(callback: NetworkCallbackFactory.AbsCommonCallback<Any>) : IRespCallback<Any> {

    val callback = callback

    override fun onSuccess(result: Any?) {
        callback.onSuccess(result)
    }

    override fun onProgress(progress: Int) {

    }

    override fun onError(code: Int, message: String) {
        callback.onError(code,message)
    }
}
