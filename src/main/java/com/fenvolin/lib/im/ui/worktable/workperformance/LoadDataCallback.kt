/*
 * Posts the answer to one performance page request to the UI thread as a success or error
 * runnable, passing itself along with its activity and its copied request id.
 */
package com.fenvolin.lib.im.ui.worktable.workperformance

import com.fenvolin.lib.im.request.NetworkCallbackFactory
import com.fenvolin.lib.im.request.http.bean.worktable.WorkPerformanceBean
import com.fenvolin.lib.im.request.http.bean.worktable.WorkTableListBean
import com.fenvolin.lib.im.util.others.SystemUtils

internal class LoadDataCallback(val activity: WorkTableWorkPerformanceActivity) :
    NetworkCallbackFactory.AbsCommonCallback<WorkTableListBean<WorkPerformanceBean>>() {

    /**
     * Copied when the callback is built in loadData, so later restarts don't change it.
     */
    val requestId = activity.requestId

    override fun onSuccess(result: WorkTableListBean<WorkPerformanceBean>) {
        SystemUtils.runInUIThread(LoadDataOnSuccessRunnable(this, result))
    }

    override fun onError(code: Int, desc: String) {
        SystemUtils.runInUIThread(LoadDataOnErrorRunnable(this, code, desc))
    }
}
