package com.fenvolin.lib.im.request

import com.fenvolin.lib.im.request.http.bean.common.MallShopBean
import com.fenvolin.lib.im.util.IMLog

class CheckShopStatusCallback(private val callback : NetworkCallbackFactory.AbsCommonCallback) : IRespCallback {
    override fun onSuccess(data: Any?) {
        // The unchecked cast throws if data is null or is not a MallShopBean, and the callback
        // then receives nothing.
        onCheckShopSuccess(data as MallShopBean)
    }

    fun onCheckShopSuccess(result: MallShopBean) {
        IMLog.info("-lz- checkShopStatus success")
        callback.onSuccess(result)
    }

    override fun onError(code: Int, desc: String) {
        IMLog.error("-lz- checkShopStatus error $code $desc")
        callback.onError(code, desc)
    }

    override fun onProgress(progress: Int) {

    }
}
