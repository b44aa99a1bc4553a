/*
 * Turns the sub account list response into user ids for activity.loadData, and posts failures with
 * their code and description to the UI thread.
 */
package com.fenvolin.lib.im.ui.worktable.worktime

import com.fenvolin.lib.im.request.NetworkCallbackFactory
import com.fenvolin.lib.im.request.http.bean.subaccount.SubAccountListBean
import com.fenvolin.lib.im.util.others.SystemUtils

class WorkTableWorkTimeActivityLoadSubAccountListCallback(
    val activity: WorkTableWorkTimeActivity
) : NetworkCallbackFactory.AbsCommonCallback<List<SubAccountListBean.SubAccountBean>>() {

    /**
     * Success calls loadData directly on the thread that delivers the result, and an empty or
     * all-shop list yields an empty id list.
     */
    override fun onSuccess(result: List<SubAccountListBean.SubAccountBean>) {
        // Only non-shop sub accounts are passed on
        activity.loadData(result.filter { it.isShop == 0 }.map { it.subUserId })
    }

    override fun onError(code: Int, desc: String) {
        SystemUtils.runInUIThread(
            WorkTableWorkTimeActivityLoadSubAccountListErrorRunnable(
                this,
                code,
                desc
            )
        )
    }

}
