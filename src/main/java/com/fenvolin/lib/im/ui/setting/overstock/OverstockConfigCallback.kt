/*
 * Relays a fetched OverstockBean to a wrapped callback and caches it in OverstockManager on
 * success. Errors pass through unchanged, and progress is dropped.
 */
package com.fenvolin.lib.im.ui.setting.overstock

import com.fenvolin.lib.im.request.IRespCallback
import com.fenvolin.lib.im.request.NetworkCallbackFactory
import com.fenvolin.lib.im.request.http.bean.setting.OverstockBean

class OverstockConfigCallback(callback: NetworkCallbackFactory.AbsCommonCallback<OverstockBean>) : IRespCallback<OverstockBean> {

    val callback = callback

    override fun onSuccess(result: OverstockBean) {
        // The bean is stored before forwarding, so the wrapped callback can already read it back
        // through OverstockManager.
        OverstockManager.setOverstockBean(result)
        callback.onSuccess(result)
    }

    override fun onProgress(progress: Int) {

    }

    override fun onError(code: Int, message: String) {
        callback.onError(code,message)
    }
}
