/*
 * Receives the workload request's outcome and posts both branches to the UI thread, success as a
 * LoadDataSuccessTask with the result list and failure as a LoadDataErrorTask with code and
 * description.
 */
package com.fenvolin.lib.im.ui.worktable.workload

import com.fenvolin.lib.im.request.NetworkCallbackFactory
import com.fenvolin.lib.im.request.http.bean.worktable.WorkloadBean
import com.fenvolin.lib.im.util.others.SystemUtils

class WorkloadLoadDataCallback(val activity: WorkTableWorkloadActivity): NetworkCallbackFactory.AbsCommonCallback<List<WorkloadBean>>() {
    override fun onSuccess(result: List<WorkloadBean>) {
        SystemUtils.runInUIThread(LoadDataSuccessTask(this, result))
    }

    override fun onError(errorCode: Int, desc: String) {
        SystemUtils.runInUIThread(LoadDataErrorTask(this, errorCode, desc))
    }
}
