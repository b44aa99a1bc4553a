/*
 * Maps each sub-account in a successful response to its subUserId and passes that id list straight
 * to the activity's loadData, while errors are posted to the UI thread as a
 * SubAccountListErrorTask carrying this callback, the code and the description.
 */
package com.fenvolin.lib.im.ui.worktable.workload

import com.fenvolin.lib.im.request.NetworkCallbackFactory
import com.fenvolin.lib.im.request.http.bean.subaccount.SubAccountListBean
import com.fenvolin.lib.im.util.others.SystemUtils

class SubAccountListCallback(val activity: WorkTableWorkloadActivity): NetworkCallbackFactory.AbsCommonCallback<List<SubAccountListBean.SubAccountBean>>() {
    override fun onSuccess(result: List<SubAccountListBean.SubAccountBean>) {
        val subAccountIdList = result.map {
            it.subUserId
        }
        activity.loadData(subAccountIdList)
    }

    override fun onError(errorCode: Int, desc: String) {
        SystemUtils.runInUIThread(SubAccountListErrorTask(this, errorCode, desc))
    }
}
