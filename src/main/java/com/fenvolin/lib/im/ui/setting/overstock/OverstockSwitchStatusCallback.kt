/*
 * Passes a CommonSwitchConfigBean result and any error code and message unchanged to a wrapped
 * AbsCommonCallback. Unlike OverstockConfigCallback, it caches nothing in OverstockManager, and
 * progress is dropped.
 */
package com.fenvolin.lib.im.ui.setting.overstock

import com.fenvolin.lib.im.request.IRespCallback
import com.fenvolin.lib.im.request.NetworkCallbackFactory
import com.fenvolin.lib.im.request.http.bean.setting.CommonSwitchConfigBean

class OverstockSwitchStatusCallback(callback: NetworkCallbackFactory.AbsCommonCallback<CommonSwitchConfigBean>) : IRespCallback<CommonSwitchConfigBean> {

    val callback = callback

    override fun onSuccess(result: CommonSwitchConfigBean) {
        callback.onSuccess(result)
    }

    override fun onProgress(progress: Int) {

    }

    override fun onError(code: Int, message: String) {
        callback.onError(code,message)
    }
}
