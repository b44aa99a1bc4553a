/*
 * Fetches one page of group goods through the request layer and passes the outcome to an optional
 * caller callback. The request is built from the page number and size and sent through
 * RequestManager. Success and error are logged before they are forwarded, and progress updates are
 * ignored.
 */
package com.fenvolin.lib.im.ui.groupActions

import com.fenvolin.lib.im.request.IRespCallback
import com.fenvolin.lib.im.request.NetworkCallbackFactory
import com.fenvolin.lib.im.request.RequestManager
import com.fenvolin.lib.im.request.http.HttpRequestFactory
import com.fenvolin.lib.im.util.Logger2
object GroupGoodsManager {

    fun getGroupGoodsList(
        pageNum: Int,
        pageSize: Int,
        callback: NetworkCallbackFactory.AbsCommonCallback<GroupGoodsListBean>?,
    ) {
        RequestManager.sendRequest(
            HttpRequestFactory.getGroupGoodsList(pageNum, pageSize),
            object : IRespCallback<GroupGoodsListBean> {
                override fun onSuccess(result: GroupGoodsListBean) {
                    Logger2.info("-lz- getGroupGoodsList success")
                    // The caller's callback may be null, and then the result is only logged.
                    callback?.onSuccess(result)
                }

                override fun onError(errorCode: Int, desc: String) {
                    Logger2.e("-lz- getGroupGoodsList error $errorCode$desc")
                    callback?.onError(errorCode, desc)
                }

                override fun onProgress(progress: Int) {
                }
            })
    }

}
