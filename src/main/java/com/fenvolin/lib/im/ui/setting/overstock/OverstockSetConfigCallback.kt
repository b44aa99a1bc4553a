/*
 * Passes a possibly null String result, and any error code and message, unchanged to a wrapped
 * AbsCommonCallback<String>. Progress updates are ignored.
 */
package com.fenvolin.lib.im.ui.setting.overstock

import com.fenvolin.lib.im.request.IRespCallback
import com.fenvolin.lib.im.request.NetworkCallbackFactory

class OverstockSetConfigCallback(callback: NetworkCallbackFactory.AbsCommonCallback<String>) : IRespCallback<String> {

    val callback = callback

    override fun onSuccess(result: String?) {
        callback.onSuccess(result)
    }

    override fun onProgress(progress: Int) {

    }

    override fun onError(code: Int, message: String) {
        callback.onError(code,message)
    }
}
