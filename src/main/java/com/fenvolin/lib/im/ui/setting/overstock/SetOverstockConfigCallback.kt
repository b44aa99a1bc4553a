/*
 * Takes the result of saving the overstock config and runs a success or error task on the UI
 * thread; the response string is not passed on.
 */
package com.fenvolin.lib.im.ui.setting.overstock

import com.fenvolin.lib.im.request.NetworkCallbackFactory
import com.fenvolin.lib.im.util.others.SystemUtils

/*
 * 设置配置回调，结果切回主线程处理
 */
class SetOverstockConfigCallback(val activity: OverstockActivity) : NetworkCallbackFactory.AbsCommonCallback<String>() {

    override fun onSuccess(response: String?) {
        SystemUtils.runInUIThread(SetOverstockConfigSuccessTask(this))
    }

    override fun onError(errCode: Int, desc: String) {
        SystemUtils.runInUIThread(SetOverstockConfigErrorTask(this, errCode, desc))
    }
}
