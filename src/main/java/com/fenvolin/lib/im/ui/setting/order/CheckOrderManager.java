/*
 * Singleton that wraps the order-check requests: the two switches are read and written, a buyer
 * confirms a check, and an order's address is checked and changed. Each method builds a request
 * with HttpRequestFactory, sends it through RequestManager.sendThorRequest, and passes the result
 * to the caller's callback. Errors are logged before they are passed on. The two switch methods
 * accept a null callback, but every method that goes through send needs one.
 */
package com.fenvolin.lib.im.ui.setting.order;

import com.fenvolin.lib.im.request.IRespCallback;
import com.fenvolin.lib.im.request.NetworkCallbackFactory.AbsCommonCallback;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.request.http.bean.setting.CheckOrderBean;
import com.fenvolin.lib.im.util.Logger2;

/**
 * 核对订单开关的读写
 */
public class CheckOrderManager {

    private CheckOrderManager() {
    }

    /**
     * Holder idiom: INSTANCE is created the first time getInstance is called, and class loading
     * makes that creation happen once.
     */
    private static class InnerHolder {
        static CheckOrderManager INSTANCE = new CheckOrderManager();
    }

    public static CheckOrderManager getInstance() {
        return InnerHolder.INSTANCE;
    }

    /**
     * 读取 checkOrderSwitch 与 sellerVisibleSwitch
     */
    public void getCheckOrderSwitchStatus(AbsCommonCallback<CheckOrderBean> callback) {
        // A null callback is allowed; the request is still sent and the result is dropped.
        RequestManager.sendThorRequest(HttpRequestFactory.createGetCheckOrderSwitchStatus(), new IRespCallback<CheckOrderBean>() {
            @Override
            public void onSuccess(CheckOrderBean data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // errorCode and errorMsg are joined with no separator, so code 5 with "fail" logs
                // as "5fail".
                Logger2.error("getCheckOrderSwitchStatus error " + errorCode + errorMsg);
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }

    /**
     * @param key   checkOrderSwitch 或 sellerVisibleSwitch
     * @param value 1 开，0 关
     */
    public void setCheckOrderSwitchStatus(String key, int value, AbsCommonCallback<Object> callback) {
        RequestManager.sendThorRequest(HttpRequestFactory.createSetCheckOrderSwitchStatus(key, value), new IRespCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger2.error("setCheckOrderSwitchStatus error " + errorCode + errorMsg);
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }

    /**
     * 买家确认核对订单
     */
    public void buyerCheckOrderStatus(int status, long buyerUid, String sellerUserId, long serverMsgId, String orderId, AbsCommonCallback<Object> callback) {
        // Sent through send, so the callback must be non-null.
        send(HttpRequestFactory.createBuyerCheckOrderStatus(status, buyerUid, sellerUserId, serverMsgId, orderId), callback);
    }

    /**
     * 订单地址是否还能修改；不能修改时 onError 带上原因
     */
    public void checkCanChangeOrderAddress(String orderId, AbsCommonCallback<Object> callback) {
        send(HttpRequestFactory.createCheckCanChangeOrderAddress(orderId), callback);
    }

    public void applyChangeOrderAddress(String orderId, long serverMsgId, AbsCommonCallback<Object> callback) {
        send(HttpRequestFactory.createApplyChangeOrderAddress(orderId, serverMsgId), callback);
    }

    /**
     * Shared path for the three order requests; it calls the callback with no null check, so
     * callers must pass one.
     */
    private void send(com.fenvolin.lib.im.request.http.HttpRequestProxy request, AbsCommonCallback<Object> callback) {
        RequestManager.sendThorRequest(request, new IRespCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger2.error("check order request error " + errorCode + errorMsg);
                callback.onError(errorCode, errorMsg);
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }
}
