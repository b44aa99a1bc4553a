/*
 * Takes the result of a request to close the switch and posts each outcome as a task to the UI
 * thread, passing itself so the task can reach the activity.
 */
package com.fenvolin.lib.im.ui.setting.overstock

import com.fenvolin.lib.im.request.NetworkCallbackFactory
import com.fenvolin.lib.im.util.others.SystemUtils

/*
 * 关闭开关回调，结果切回主线程处理
 */
class CloseSwitchCallback(val activity: OverstockActivity) : NetworkCallbackFactory.AbsCommonCallback<Any>() {

    override fun onSuccess(result: Any?) {
        SystemUtils.runInUIThread(CloseSwitchSuccessTask(this))
    }

    override fun onError(errCode: Int, desc: String) {
        SystemUtils.runInUIThread(CloseSwitchErrorTask(this, errCode, desc))
    }
}
