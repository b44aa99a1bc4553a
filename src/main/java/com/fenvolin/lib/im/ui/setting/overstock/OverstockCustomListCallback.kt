/*
 * Forwards a customer-list response to a wrapped AbsCommonCallback. The list goes to onSuccess
 * unchanged, the error code and message go to onError, and progress updates are not passed on.
 */
package com.fenvolin.lib.im.ui.setting.overstock

import com.fenvolin.lib.im.request.IRespCallback
import com.fenvolin.lib.im.request.NetworkCallbackFactory
import com.fenvolin.lib.im.request.http.bean.setting.OverstockCustomerBean

class OverstockCustomListCallback(callback: NetworkCallbackFactory.AbsCommonCallback<List<OverstockCustomerBean>>) : IRespCallback<List<OverstockCustomerBean>> {

    val callback = callback

    override fun onSuccess(result: List<OverstockCustomerBean>) {
        callback.onSuccess(result)
    }

    override fun onProgress(progress: Int) {

    }

    override fun onError(code: Int, message: String) {
        callback.onError(code,message)
    }
}
