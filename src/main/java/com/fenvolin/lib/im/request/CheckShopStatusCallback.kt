/*
 * Relays the shop-status response to an AbsCommonCallback: success logs and forwards the
 * MallShopBean unchanged, an error logs and forwards its code and description, and progress
 * updates are dropped.
 */
package com.fenvolin.lib.im.request

import com.fenvolin.lib.im.request.http.bean.common.MallShopBean
import com.fenvolin.lib.im.util.Logger2
class CheckShopStatusCallback(private val callback : NetworkCallbackFactory.AbsCommonCallback<MallShopBean>) : IRespCallback<MallShopBean> {
    override fun onSuccess(data: MallShopBean?) {
        onCheckShopSuccess(data as MallShopBean)
    }

    fun onCheckShopSuccess(result: MallShopBean) {
        Logger2.info("-lz- checkShopStatus success")
        callback.onSuccess(result)
    }

    override fun onError(code: Int, desc: String) {
        Logger2.error("-lz- checkShopStatus error $code $desc")
        callback.onError(code, desc)
    }

    override fun onProgress(progress: Int) {

    }
}
