/*
 * Parses the data attribute once, in the constructor, into a FinancialBean with its ordered
 * detailInfoList rows, using ADSMsgContent's lenient JSON conversion. If data is missing or
 * unparsable, the bean stays null, getFinancialData returns null and the summary falls back to the
 * parent's. The show type comes from getIntAttributeFromDetail with key ad_type and default 11.
 */
package com.fenvolin.lib.im.extension.buyer.ads;

import com.fenvolin.lib.im.extension.AbsMsgContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 金融消息（mediaType 10，ad_type 11）：detail 中 "data" 为卡片内容
 */
public class FinancialMsgContent extends AbsMsgContent {

	private FinancialBean mFinancialBean;

	public FinancialMsgContent(String content, Map<String, Object> attributes) {
		this(content, attributes, null);
	}

	public FinancialMsgContent(String content, Map<String, Object> attributes, Map<String, Object> extra) {
		super(content, attributes, extra);
		// data may be an org.json object or JSON text; toJsonObject returns null for absent or
		// malformed input, which skips the whole block.
		JSONObject json = ADSMsgContent.toJsonObject(attributes == null ? null : attributes.get("data"));
		if (json != null) {
			FinancialBean bean = new FinancialBean();
			// optString gives "" for absent keys, so once the bean exists every text field is
			// non-null.
			bean.title = json.optString("title");
			bean.subTitle = json.optString("subTitle");
			bean.subTitleColour = json.optString("subTitleColour");
			bean.jumpText = json.optString("jumpText");
			bean.jumpTextColour = json.optString("jumpTextColour");
			bean.jumpUrl = json.optString("jumpUrl");
			bean.bannerImage = json.optString("bannerImage");
			bean.bannerUrl = json.optString("bannerUrl");
			// optJSONArray returns null when the key is missing or is not an array, and the loop
			// guard then runs zero rows.
			JSONArray array = json.optJSONArray("detailInfoList");
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				// Rows that are not objects are skipped; the rest keep their original order.
				if (item == null) {
					continue;
				}
				FinancialContent line = new FinancialContent();
				line.title = item.optString("title");
				line.titleColour = item.optString("titleColour");
				line.content = item.optString("content");
				line.contentColour = item.optString("contentColour");
				bean.detailInfoList.add(line);
			}
			mFinancialBean = bean;
		}
	}

	public FinancialBean getFinancialData() {
		return mFinancialBean;
	}

	@Override
	public String getSummary() {
		return mFinancialBean == null ? super.getSummary() : mFinancialBean.title;
	}

	@Override
	public int getMediaType() {
		return 10;
	}

	@Override
	public int getShowType() {
		return getIntAttributeFromDetail("ad_type", 11);
	}

	public static class FinancialBean {
		public String title;
		public String subTitle;
		public String subTitleColour;
		public String jumpText;
		public String jumpTextColour;
		public String jumpUrl;
		public String bannerImage;
		public String bannerUrl;
		/**
		 * Initialised empty, so a card without rows still has a list to iterate.
		 */
		public List<FinancialContent> detailInfoList = new ArrayList<FinancialContent>();
	}

	public static class FinancialContent {
		public String title;
		public String titleColour;
		public String content;
		public String contentColour;
	}
}
