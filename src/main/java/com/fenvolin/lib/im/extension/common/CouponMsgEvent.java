/*
 * Handles a coupon tap using only the bundle. It reports the message click, then sends an extra ad
 * click report with shop, ad and coupon ids when isCPM is true, and finally opens url through
 * IMUtils.processUrlInMsg.
 */
package com.fenvolin.lib.im.extension.common;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.IMUtils;

import java.util.HashMap;

/**
 * 优惠券消息点击：上报后打开领券页，广告投放的券另外上报一次广告点击
 */
public class CouponMsgEvent extends CardMsgEvent {

	@Override
	public void click(Context context, Bundle data) {
		if (data == null) {
			return;
		}
		IMMessage imMessage = (IMMessage) data.getSerializable("key_message");
		// The generic report needs both a context and the message; if either is missing, only this
		// report is skipped.
		if (context != null && imMessage != null) {
			reportMessageClick(context, imMessage);
		}
		if (data.getBoolean("isCPM", false)) {
			// A missing bundle string is put into the map as a null value.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("shopId", data.getString("shopId"));
			map.put("adsk", data.getString("adsk"));
			map.put("coupon_id", data.getString("couponId"));
			IMReportManager.getInstance().simpleReportWithoutPage(IMReportManager.getInstance().getClickEventID(),
					"a68b3f.detail.couponzhushou.1", map);
		}
		// The URL is checked last, so the reports above are still sent when it is empty.
		String url = data.getString("url");
		if (TextUtils.isEmpty(url)) {
			Logger2.warn("CouponEvent: coupon url is empty");
			return;
		}
		IMUtils.processUrlInMsg(context, url);
	}
}
