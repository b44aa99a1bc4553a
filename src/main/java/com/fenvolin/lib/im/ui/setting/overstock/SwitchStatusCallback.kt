/*
 * Takes the refreshed switch state and, on the UI thread, passes the CommonSwitchConfigBean to a
 * success task, or the error code and description to an error task.
 */
package com.fenvolin.lib.im.ui.setting.overstock

import com.fenvolin.lib.im.request.NetworkCallbackFactory
import com.fenvolin.lib.im.request.http.bean.setting.CommonSwitchConfigBean
import com.fenvolin.lib.im.util.others.SystemUtils

/**
 * 注释：刷新开关状态回调
 */
class SwitchStatusCallback(val activity: OverstockActivity): NetworkCallbackFactory.AbsCommonCallback<CommonSwitchConfigBean>() {

    override fun onSuccess(result: CommonSwitchConfigBean) {
        SystemUtils.runInUIThread(SwitchStatusSuccessTask(this, result))
    }

    override fun onError(errCode: Int, desc: String) {
        SystemUtils.runInUIThread(SwitchStatusErrorTask(this, errCode, desc))
    }
}
