/*
 * Coupon content that reuses all of CouponMsgContent's detail getters and summary and differs only
 * in its flag and type numbers.
 */
package com.fenvolin.lib.im.extension.common;

import java.util.Map;

/**
 * 广告投放的优惠券（mediaType 9）：展示店铺名和头像，点击和曝光都带上店铺、券和广告标识
 */
public class CPMCouponMsgContent extends CouponMsgContent {

	public CPMCouponMsgContent() {
	}

	public CPMCouponMsgContent(String content) {
		super(content);
	}

	public CPMCouponMsgContent(String content, Map<String, Object> attributes) {
		super(content, attributes);
	}

	public CPMCouponMsgContent(String content, Map<String, Object> attributes, Map<String, Object> extra) {
		super(content, attributes, extra);
	}

	/**
	 * Returns true so code that holds a CouponMsgContent can tell the ad-placed kind apart without
	 * checking the media type.
	 */
	@Override
	public boolean isCPMCoupon() {
		return true;
	}

	@Override
	public int getMediaType() {
		return 9;
	}

	@Override
	public int getShowType() {
		return 9;
	}
}
