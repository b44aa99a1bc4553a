/*
 * Runs three work table queries (work time, workload, performance) that share one shape: build a
 * request from HttpRequestFactory with an id list, date range and paging, run it through
 * RequestManager.execute, and forward onSuccess and onError to the caller's AbsCommonCallback.
 * Progress updates are dropped. Only the performance query logs its outcome, and it returns a
 * WorkTableListBean wrapper instead of a plain list.
 */
package com.fenvolin.lib.im.ui.worktable

import com.fenvolin.lib.im.request.IRespCallback
import com.fenvolin.lib.im.request.NetworkCallbackFactory
import com.fenvolin.lib.im.request.RequestManager
import com.fenvolin.lib.im.request.http.HttpRequestFactory
import com.fenvolin.lib.im.request.http.bean.worktable.WorkPerformanceBean
import com.fenvolin.lib.im.request.http.bean.worktable.WorkTableListBean
import com.fenvolin.lib.im.request.http.bean.worktable.WorkTimeBean
import com.fenvolin.lib.im.request.http.bean.worktable.WorkloadBean
import com.fenvolin.lib.im.util.Logger2

/**
 * @desc IM 工作台数据请求管理
 */
object WorkTableManager {

    /**
     * idList may be null and is passed to the request factory unchanged; page and limit are not
     * checked here.
     */
    fun getWorkTableWorkTimeList(
        idList: List<String>?,
        beginDate: String,
        endDate: String,
        page: Int,
        limit: Int,
        callback: NetworkCallbackFactory.AbsCommonCallback<List<WorkTimeBean>>
    ) {
        val request = HttpRequestFactory.createGetWorkTableWorkTimeData(
            idList, beginDate, endDate, page, limit
        )
        RequestManager.execute(request, object : IRespCallback<List<WorkTimeBean>> {
            // Progress is ignored; callers learn only of success or error.
            override fun onProgress(progress: Int) {

            }

            override fun onSuccess(result: List<WorkTimeBean>?) {
                // A null result is passed on as is, so the callback must handle an empty success.
                callback.onSuccess(result)
            }

            override fun onError(code: Int, desc: String?) {
                callback.onError(code, desc)
            }
        })
    }

    /**
     * Same flow as the work time query but for workload data.
     */
    fun getWorkTableWorkloadList(
        idList: List<String>?,
        beginDate: String,
        endDate: String,
        page: Int,
        limit: Int,
        callback: NetworkCallbackFactory.AbsCommonCallback<List<WorkloadBean>>
    ) {
        val request = HttpRequestFactory.createGetWorkTableWorkloadData(
            idList, beginDate, endDate, page, limit
        )
        RequestManager.execute(request, object : IRespCallback<List<WorkloadBean>> {
            override fun onProgress(progress: Int) {

            }

            override fun onSuccess(result: List<WorkloadBean>?) {
                callback.onSuccess(result)
            }

            override fun onError(code: Int, desc: String?) {
                callback.onError(code, desc)
            }
        })
    }

    /**
     * Unlike the two list queries, the result is a WorkTableListBean wrapper around performance
     * items.
     */
    fun getWorkTableWorkPerformanceList(
        idList: List<String>?,
        beginDate: String,
        endDate: String,
        page: Int,
        limit: Int,
        callback: NetworkCallbackFactory.AbsCommonCallback<WorkTableListBean<WorkPerformanceBean>>
    ) {
        val request = HttpRequestFactory.createGetWorkTableWorkPerformanceData(
            idList, beginDate, endDate, page, limit
        )
        RequestManager.execute(request, object : IRespCallback<WorkTableListBean<WorkPerformanceBean>> {
            override fun onProgress(progress: Int) {

            }

            override fun onSuccess(result: WorkTableListBean<WorkPerformanceBean>?) {
                // Logs before forwarding, so the log appears even if the caller's callback throws.
                Logger2.info("-lz- getWorkTableWorkPerformanceList success")
                callback.onSuccess(result)
            }

            override fun onError(code: Int, desc: String?) {
                // The error code and description are logged and then passed to the caller
                // unchanged.
                Logger2.error("-lz- getWorkTableWorkPerformanceList error $code $desc")
                callback.onError(code, desc)
            }
        })
    }
}
