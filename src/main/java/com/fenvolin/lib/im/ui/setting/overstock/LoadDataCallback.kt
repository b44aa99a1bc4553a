/*
 * Takes the result of the overstock data load and runs a success task or an error task on the UI
 * thread; each task gets this callback and, through it, the activity.
 */
package com.fenvolin.lib.im.ui.setting.overstock

import com.fenvolin.lib.im.request.NetworkCallbackFactory
import com.fenvolin.lib.im.request.http.bean.setting.OverstockBean
import com.fenvolin.lib.im.util.others.SystemUtils

/*
 * 加载数据回调，结果切回主线程处理
 */
internal class LoadDataCallback(val activity: OverstockActivity) : NetworkCallbackFactory.AbsCommonCallback<OverstockBean>() {

    /**
     * The loaded OverstockBean is not handed to the success task.
     */
    override fun onSuccess(result: OverstockBean) {
        SystemUtils.runInUIThread(LoadDataSuccessTask(this))
    }

    override fun onError(errCode: Int, desc: String) {
        SystemUtils.runInUIThread(LoadDataErrorTask(this, errCode, desc))
    }

}
