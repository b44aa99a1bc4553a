/*
 * Main-thread handlers for sales-performance results. Each runnable holds the callback that issued
 * the request and compares that callback's requestId with the activity's current one. A result
 * from a superseded request is therefore dropped instead of overwriting newer data.
 */
package com.fenvolin.lib.im.ui.worktable.workperformance

import android.text.TextUtils
import com.fenvolin.lib.im.request.http.bean.worktable.WorkPerformanceBean
import com.fenvolin.lib.im.request.http.bean.worktable.WorkTableListBean
import com.fenvolin.lib.im.util.others.ToastUtils

/*
 * 销售业绩请求结果在主线程上的处理
 */

/**
 * 子账号列表拉取失败时不按子账号过滤，仍请求业绩，refresh 会清掉加载中状态
 */
internal class LoadSubAccountListOnErrorRunnable(private val callback: LoadSubAccountListCallback, private val code: Int, private val desc: String?) : Runnable {
    override fun run() {
        if (callback.requestId != callback.activity.requestId) return
        callback.activity.loadData(emptyList())
    }
}

internal class LoadDataOnSuccessRunnable(private val callback: LoadDataCallback, private val result: WorkTableListBean<WorkPerformanceBean>?) : Runnable {
    override fun run() {
        if (callback.requestId != callback.activity.requestId) return
        callback.activity.refresh(result)
    }
}

internal class LoadDataOnErrorRunnable(private val callback: LoadDataCallback, private val code: Int, private val desc: String?) : Runnable {
    override fun run() {
        // The error text is toasted before the requestId check, so it appears even for an outdated
        // request; refresh(null) then runs only for the current one.
        if (!TextUtils.isEmpty(desc)) {
            ToastUtils.show(callback.activity, desc)
        }
        if (callback.requestId != callback.activity.requestId) return
        callback.activity.refresh(null)
    }
}
