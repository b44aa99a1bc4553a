/*
 * Parses the ad attributes once, in the constructor, into a main ad and a list of sub-ads, each an
 * ADSMsgBean of title, image URL and jump URL. Values under main and list may arrive as org.json
 * objects or as JSON text. toJsonObject and toJsonArray accept both and return null for anything
 * unparsable, and FinancialMsgContent reuses them. The show type comes from
 * getIntAttributeFromDetail with key ad_type and default 10.
 */
package com.fenvolin.lib.im.extension.buyer.ads;

import com.fenvolin.lib.im.extension.AbsMsgContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告消息（mediaType 10）：detail 中 "main" 为主广告，"list" 为子广告列表，
 * 每条广告有 title、imageUrl、jumpUrl
 */
public class ADSMsgContent extends AbsMsgContent {

	private static final String KEY_MAIN = "main";
	private static final String KEY_LIST = "list";

	private ADSMsgBean mMainADS;
	/**
	 * Starts empty and is never reassigned, so callers can iterate it even when list is absent.
	 */
	private List<ADSMsgBean> mADSList = new ArrayList<ADSMsgBean>();

	public ADSMsgContent(String content, Map<String, Object> attributes) {
		this(content, attributes, null);
	}

	public ADSMsgContent(String content, Map<String, Object> attributes, Map<String, Object> extra) {
		super(content, attributes, extra);
		// Reads the raw attributes argument after super; a missing or malformed main leaves
		// mMainADS null.
		mMainADS = parseBean(toJsonObject(attributes == null ? null : attributes.get(KEY_MAIN)));
		JSONArray array = toJsonArray(attributes == null ? null : attributes.get(KEY_LIST));
		// Entries that are not objects give null from optJSONObject and are dropped, so an array
		// of two objects and one string yields two beans.
		for (int i = 0; array != null && i < array.length(); i++) {
			ADSMsgBean bean = parseBean(array.optJSONObject(i));
			if (bean != null) {
				mADSList.add(bean);
			}
		}
	}

	public ADSMsgBean getMainADS() {
		return mMainADS;
	}

	public List<ADSMsgBean> getADSList() {
		return mADSList;
	}

	private static ADSMsgBean parseBean(JSONObject json) {
		if (json == null) {
			return null;
		}
		ADSMsgBean bean = new ADSMsgBean();
		// optString returns "" for an absent key, so the bean fields are empty strings, not null.
		bean.title = json.optString("title");
		bean.imageUrl = json.optString("imageUrl");
		bean.jumpUrl = json.optString("jumpUrl");
		return bean;
	}

	/**
	 * 属性里的值可能是解析好的 JSONObject，也可能是 JSON 文本
	 */
	static JSONObject toJsonObject(Object value) {
		if (value instanceof JSONObject) {
			return (JSONObject) value;
		}
		try {
			// Any other non-null value is parsed from its toString(); a parse failure returns null
			// instead of throwing.
			return value == null ? null : new JSONObject(value.toString());
		} catch (Exception e) {
			return null;
		}
	}

	static JSONArray toJsonArray(Object value) {
		if (value instanceof JSONArray) {
			return (JSONArray) value;
		}
		try {
			return value == null ? null : new JSONArray(value.toString());
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public String getSummary() {
		// Falls back to a fixed ad label only when main was missing or unparsable; a main without
		// a title gives an empty summary.
		return mMainADS == null ? "[广告]" : mMainADS.title;
	}

	@Override
	public int getMediaType() {
		return 10;
	}

	@Override
	public int getShowType() {
		return getIntAttributeFromDetail("ad_type", 10);
	}

	public static class ADSMsgBean {
		public String title;
		public String imageUrl;
		public String jumpUrl;
	}
}
