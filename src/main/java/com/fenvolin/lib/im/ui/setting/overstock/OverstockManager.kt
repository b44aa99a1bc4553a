/*
 * Single store and entry point for the backlog-alert settings. Each request method sends through
 * RequestManager.sendThorRequest and wraps the caller's callback in its own callback class.
 * overstockBean is one object shared by every settings page, and setConfig sends it exactly as it
 * stands.
 */
package com.fenvolin.lib.im.ui.setting.overstock

import com.fenvolin.lib.im.request.NetworkCallbackFactory
import com.fenvolin.lib.im.request.RequestManager
import com.fenvolin.lib.im.request.http.HttpRequestFactory
import com.fenvolin.lib.im.request.http.bean.setting.CommonSwitchConfigBean
import com.fenvolin.lib.im.request.http.bean.setting.OverstockBean
import com.fenvolin.lib.im.request.http.bean.setting.OverstockCustomerBean

/**
 * 客服积压消息提醒：开关、配置与可选客服。各页面共同编辑 overstockBean，提交时整份发出。
 */
object OverstockManager {

    /**
     * 页面之间共享的配置，getConfig 成功后替换为服务端的配置
     */
    @JvmField
    var overstockBean: OverstockBean = OverstockBean()

    /**
     * JvmStatic accessors let Java callers use OverstockManager.getOverstockBean() without going
     * through INSTANCE.
     */
    @JvmStatic
    fun getOverstockBean(): OverstockBean = overstockBean

    @JvmStatic
    fun setOverstockBean(bean: OverstockBean) {
        // Replaces the shared object for every page; references that pages kept to the old bean no
        // longer reach setConfig.
        overstockBean = bean
    }

    fun switchStatus(callback: NetworkCallbackFactory.AbsCommonCallback<CommonSwitchConfigBean>) {
        RequestManager.sendThorRequest(HttpRequestFactory.createGetOverstockSwitchStatus(), OverstockSwitchStatusCallback(callback))
    }

    fun close(callback: NetworkCallbackFactory.AbsCommonCallback<Any>) {
        RequestManager.sendThorRequest(HttpRequestFactory.createCloseOverstock(), OverstockCloseCallback(callback))
    }

    fun getConfig(callback: NetworkCallbackFactory.AbsCommonCallback<OverstockBean>) {
        RequestManager.sendThorRequest(HttpRequestFactory.createGetOverstockConfig(), OverstockConfigCallback(callback))
    }

    /**
     * 提交 overstockBean，服务端保存后提醒即开启
     */
    fun setConfig(callback: NetworkCallbackFactory.AbsCommonCallback<String>) {
        // The bean is read when the request is built, so edits must be finished before this call.
        RequestManager.sendThorRequest(HttpRequestFactory.createSetOverstockConfig(overstockBean), OverstockSetConfigCallback(callback))
    }

    fun getCustomList(callback: NetworkCallbackFactory.AbsCommonCallback<List<OverstockCustomerBean>>) {
        RequestManager.sendThorRequest(HttpRequestFactory.createGetOverstockCustomList(), OverstockCustomListCallback(callback))
    }
}
