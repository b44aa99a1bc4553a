/*
 * Takes the sub-account list result for WorkTableWorkTimeActivity: on success it passes the
 * non-shop sub user ids to the activity, and on failure it posts error handling to the UI thread.
 */
package com.fenvolin.lib.im.ui.worktable.worktime

import com.fenvolin.lib.im.request.NetworkCallbackFactory
import com.fenvolin.lib.im.request.http.bean.subaccount.SubAccountListBean
import com.fenvolin.lib.im.util.others.SystemUtils

class LoadSubAccountCallback(private val activity: WorkTableWorkTimeActivity) : NetworkCallbackFactory.AbsCommonCallback<List<SubAccountListBean.SubAccountBean>>() {
    /**
     * An empty result, or one holding only shops, still calls loadData, with an empty list.
     */
    override fun onSuccess(result: List<SubAccountListBean.SubAccountBean>) {
        // Only sub accounts that are not shops are loaded
        activity.loadData(result.filter { it.isShop == 0 }.map { it.subUserId })
    }

    override fun onError(code: Int, desc: String) {
        SystemUtils.runInUIThread(LoadSubAccountErrorRunnable(this, code, desc))
    }
}
