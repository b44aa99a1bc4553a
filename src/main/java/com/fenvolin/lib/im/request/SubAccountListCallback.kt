/*
 * Relays the sub-account list response to a callback typed for just the list: success forwards
 * only subAccountList from the bean, an error forwards its code and description, both are logged
 * at debug level, and progress is dropped.
 */
package com.fenvolin.lib.im.request

import com.fenvolin.lib.im.request.http.bean.subaccount.SubAccountListBean
import com.fenvolin.lib.im.util.Logger2
class SubAccountListCallback(private val callback: NetworkCallbackFactory.AbsCommonCallback<List<SubAccountListBean.SubAccountBean>>) : IRespCallback<SubAccountListBean> {
    override fun onSuccess(data: SubAccountListBean?) {
        onSubAccountListSuccess(data as SubAccountListBean)
    }

    fun onSubAccountListSuccess(result: SubAccountListBean) {
        Logger2.debug("-lz- get sub account success")
        callback.onSuccess(result.subAccountList)
    }

    override fun onError(code: Int, errorDesc: String) {
        Logger2.debug("-lz-  get sub account error $code $errorDesc")
        callback.onError(code, errorDesc)
    }

    override fun onProgress(progress: Int) {

    }
}
