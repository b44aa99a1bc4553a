/*
 * Handles the sub-account answer that comes before each performance page, turning the accounts
 * into their sub user ids, in the same order, for loadData; errors go to a runnable posted on the
 * UI thread.
 */
package com.fenvolin.lib.im.ui.worktable.workperformance

import com.fenvolin.lib.im.request.NetworkCallbackFactory
import com.fenvolin.lib.im.request.http.bean.subaccount.SubAccountListBean
import com.fenvolin.lib.im.util.others.SystemUtils

internal class LoadSubAccountListCallback(val activity: WorkTableWorkPerformanceActivity) :
    NetworkCallbackFactory.AbsCommonCallback<List<SubAccountListBean.SubAccountBean>>() {

    val requestId = activity.requestId

    override fun onSuccess(result: List<SubAccountListBean.SubAccountBean>) {
        // A restart since this request was sent makes the two ids differ, and the answer is
        // dropped.
        if (requestId != activity.requestId) return
        // Called directly, not posted like onError, so loadData runs on the thread that delivers
        // onSuccess.
        activity.loadData(
            ArrayList<String>(result.size).apply {
                for (subAccountBean in result) {
                    add(subAccountBean.subUserId)
                }
            }
        )
    }

    override fun onError(code: Int, desc: String) {
        SystemUtils.runInUIThread(LoadSubAccountListOnErrorRunnable(this, code, desc))
    }
}
