/*
 * Takes the result of an overstock switch request and runs a task on the UI thread. The success
 * task gets the returned MallShopBean, and the error task gets the code and description.
 */
package com.fenvolin.lib.im.ui.setting.overstock

import com.fenvolin.lib.im.request.NetworkCallbackFactory
import com.fenvolin.lib.im.request.http.bean.common.MallShopBean
import com.fenvolin.lib.im.util.others.SystemUtils

/*
 * 切换请求回调，结果切回主线程处理
 */
class SwitchOverstockCallback(val activity: OverstockActivity) : NetworkCallbackFactory.AbsCommonCallback<MallShopBean>() {

    override fun onSuccess(result: MallShopBean) {
        SystemUtils.runInUIThread(SwitchOverstockSuccessTask(this, result))
    }

    override fun onError(errCode: Int, desc: String) {
        SystemUtils.runInUIThread(SwitchOverstockErrorTask(this, errCode, desc))
    }
}
