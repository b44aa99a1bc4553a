/*
 * Message content for an order return-visit card. It reads the jump link's text and url from the
 * detail attributes and reports a fixed summary, media type 101, and a display type taken from the
 * detail's return_visit_type, defaulting to 1.
 */
package com.fenvolin.lib.im.extension.shop;

import com.fenvolin.lib.im.extension.AbsMsgContent;

import java.util.Map;

import org.json.JSONObject;

/**
 * 订单回访卡片（mediaType 101）。detail 是配置中对应回访类型的那一项再加上订单信息，
 * 其中 "jump" 是卡片底部的跳转：{"text": 文案, "url": 地址}
 */
public class ReturnVisitMsgContent extends AbsMsgContent {

	public ReturnVisitMsgContent(String content, Map<String, Object> attributes) {
		super(content, attributes);
	}

	public ReturnVisitMsgContent(String content, Map<String, Object> attributes, Map<String, Object> extra) {
		super(content, attributes, extra);
	}

	public String getJumpContentText() {
		JSONObject jump = getJump();
		// org.json optString gives an empty string when the key is missing, so null here only
		// means there is no usable jump object.
		return jump == null ? null : jump.optString("text");
	}

	public String getJumpContentUrl() {
		JSONObject jump = getJump();
		return jump == null ? null : jump.optString("url");
	}

	private JSONObject getJump() {
		Object value = mDetailAttributes == null ? null : mDetailAttributes.get("jump");
		// A value that is already parsed is used as is. Anything else is parsed from its toString,
		// and text that is not valid JSON yields null instead of throwing.
		if (value instanceof JSONObject) {
			return (JSONObject) value;
		}
		try {
			return value == null ? null : new JSONObject(value.toString());
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public String getSummary() {
		return "[订单回访]";
	}

	@Override
	public int getMediaType() {
		return 101;
	}

	@Override
	public int getShowType() {
		return getIntAttributeFromDetail("return_visit_type", 1);
	}
}
