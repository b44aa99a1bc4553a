/*
 * Turns a successful sub-account list response into user ids for the workload activity, and sends
 * failures to the UI thread for display.
 */
package com.fenvolin.lib.im.ui.worktable.workload

import com.fenvolin.lib.im.request.NetworkCallbackFactory
import com.fenvolin.lib.im.request.http.bean.subaccount.SubAccountListBean
import com.fenvolin.lib.im.util.others.SystemUtils

class LoadSubAccountListCallback(private val activity: WorkTableWorkloadActivity) : NetworkCallbackFactory.AbsCommonCallback<List<SubAccountListBean.SubAccountBean>>() {
    override fun onSuccess(result: List<SubAccountListBean.SubAccountBean>) {
        // The ids keep the response order, and an empty list still calls loadData with no ids.
        val userIds = result.map { it.subUserId }
        activity.loadData(userIds)
    }

    override fun onError(code: Int, desc: String) {
        SystemUtils.runInUIThread(ShowErrorRunnable(activity, code, desc))
    }

}
