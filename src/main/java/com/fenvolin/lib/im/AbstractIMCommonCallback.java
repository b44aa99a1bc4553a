/*
 * Response callback that discards the response data and calls the overridable onBiz hook on
 * success.
 */
package com.fenvolin.lib.im;

import com.fenvolin.lib.im.request.NetworkCallbackFactory;

/**
 * 只关心操作是否成功的回调：成功时调 onBiz。
 */
public abstract class AbstractIMCommonCallback extends NetworkCallbackFactory.AbsRespDefaultCallback {

	@Override
	public void onSuccess(Object data) {
		onBiz();
	}

	protected void onBiz() {
	}
}
