package com.fenvolin.lib.im.request

import com.fenvolin.lib.im.request.http.bean.subaccount.SubAccountListBean
import com.fenvolin.lib.im.util.IMLog

class SubAccountListCallback(private val callback: NetworkCallbackFactory.AbsCommonCallback) : IRespCallback {
    override fun onSuccess(data: Any?) {
        // The cast throws if data is null or is not a SubAccountListBean.
        onSubAccountListSuccess(data as SubAccountListBean)
    }

    fun onSubAccountListSuccess(result: SubAccountListBean) {
        IMLog.debug("-lz- get sub account success")
        // Only the inner sub-account list is forwarded, not the whole bean.
        callback.onSuccess(result.subAccountList)
    }

    override fun onError(code: Int, errorDesc: String) {
        IMLog.debug("-lz-  get sub account error $code $errorDesc")
        callback.onError(code, errorDesc)
    }

    override fun onProgress(progress: Int) {

    }
}
