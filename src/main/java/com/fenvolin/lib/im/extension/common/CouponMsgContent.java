/*
 * Reads each coupon and shop field by key from the message detail through
 * getStrAttributeFromDetail, with nothing cached, so every getter looks up the value again. Two
 * getters fall back when their key yields null: the coupon URL falls back to jump_url and the
 * coupon text to the message body. The summary, both type numbers and the CPM flag are fixed.
 * CPMCouponMsgContent overrides the type numbers and the flag.
 */
package com.fenvolin.lib.im.extension.common;

import com.fenvolin.lib.im.extension.AbsMsgContent;

import java.util.Map;

/**
 * 优惠券消息（mediaType 6）：消息体是券的文案，券和店铺的信息在 detail 中
 */
public class CouponMsgContent extends AbsMsgContent {

	private static final String KEY_COUPON_ID = "coupon_id";
	private static final String KEY_COUPON_URL = "coupon_url";
	private static final String KEY_COUPON_CONTENT = "coupon_content";
	private static final String KEY_SHOP_ID = "shop_id";
	private static final String KEY_SHOP_NAME = "shop_name";
	private static final String KEY_SHOP_HEADIMG = "shop_headimg";
	private static final String KEY_ADSK = "adsk";
	private static final String KEY_JUMP_URL = "jump_url";

	public CouponMsgContent() {
	}

	public CouponMsgContent(String content) {
		super(content);
	}

	public CouponMsgContent(String content, Map<String, Object> attributes) {
		super(content, attributes);
	}

	public CouponMsgContent(String content, Map<String, Object> attributes, Map<String, Object> extra) {
		super(content, attributes, extra);
	}

	public String getCouponID() {
		return getStrAttributeFromDetail(KEY_COUPON_ID);
	}

	/**
	 * 没有单独的领券地址时用消息的跳转地址
	 */
	public String getCouponUrl() {
		String url = getStrAttributeFromDetail(KEY_COUPON_URL);
		// Only null triggers the fallback; an empty coupon_url is returned as it is.
		return url == null ? getMsgJumpUrl() : url;
	}

	/**
	 * 券的文案，没有时用消息体
	 */
	public String getCouponContent() {
		String content = getStrAttributeFromDetail(KEY_COUPON_CONTENT);
		// The same null-only test applies: with no coupon_content and a body of "5 off", this
		// returns "5 off".
		return content == null ? getMsgBodyData() : content;
	}

	public String getShopId() {
		return getStrAttributeFromDetail(KEY_SHOP_ID);
	}

	public String getShopName() {
		return getStrAttributeFromDetail(KEY_SHOP_NAME);
	}

	public String getShopHeadimg() {
		return getStrAttributeFromDetail(KEY_SHOP_HEADIMG);
	}

	public String getAdsk() {
		return getStrAttributeFromDetail(KEY_ADSK);
	}

	public String getMsgJumpUrl() {
		return getStrAttributeFromDetail(KEY_JUMP_URL);
	}

	/**
	 * 广告投放的券（mediaType 9）由 CPMCouponMsgContent 表示
	 */
	public boolean isCPMCoupon() {
		return false;
	}

	@Override
	public String getSummary() {
		return "[优惠券]";
	}

	@Override
	public int getMediaType() {
		return 6;
	}

	@Override
	public int getShowType() {
		return 6;
	}
}
