/*
 * Static entry points for requests several pages share. Each builds its request through
 * HttpRequestFactory and sends it with RequestManager.sendThorRequest, wrapping the caller's
 * callback in a callback class specific to that request.
 */
package com.fenvolin.lib.im.request;

import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.request.http.bean.common.MallShopBean;
import com.fenvolin.lib.im.request.http.bean.subaccount.SubAccountListBean;

import java.util.List;

/**
 * 多个页面共用的请求：商城版状态、子账号列表。
 */
public class CommonRequestManager {

	/**
	 * INSTANCE holds no state; both methods are static, so callers do not need to go through it.
	 */
	public static final CommonRequestManager INSTANCE = new CommonRequestManager();

	/**
	 * 结果的 openStatus：0 未开通，1 已开通，其他为已过期。
	 */
	public static void checkShopStatus(NetworkCallbackFactory.AbsCommonCallback<MallShopBean> callback) {
		RequestManager.sendThorRequest(HttpRequestFactory.createCheckShopStatus(), new CheckShopStatusCallback(callback));
	}

	public static void getSubAccountList(NetworkCallbackFactory.AbsCommonCallback<List<SubAccountListBean.SubAccountBean>> callback) {
		RequestManager.sendThorRequest(HttpRequestFactory.createGetSubAccountList(), new SubAccountListCallback(callback));
	}
}
