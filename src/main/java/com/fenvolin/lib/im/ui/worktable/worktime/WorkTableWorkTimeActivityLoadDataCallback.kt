/*
 * Receives the result of the work time request and hands it to the UI thread: success posts a
 * runnable holding this callback and the list, and failure posts one holding this callback with
 * the error code and description.
 */
package com.fenvolin.lib.im.ui.worktable.worktime

import com.fenvolin.lib.im.request.NetworkCallbackFactory
import com.fenvolin.lib.im.request.http.bean.worktable.WorkTimeBean
import com.fenvolin.lib.im.util.others.SystemUtils

class WorkTableWorkTimeActivityLoadDataCallback(
    val activity: WorkTableWorkTimeActivity
) : NetworkCallbackFactory.AbsCommonCallback<List<WorkTimeBean>>() {
    override fun onSuccess(result: List<WorkTimeBean>) {
        SystemUtils.runInUIThread(
            WorkTableWorkTimeActivityLoadDataSuccessRunnable(
                this,
                result
            )
        )
    }

    override fun onError(code: Int, desc: String) {
        SystemUtils.runInUIThread(
            WorkTableWorkTimeActivityLoadDataErrorRunnable(
                this,
                code,
                desc
            )
        )
    }

}
