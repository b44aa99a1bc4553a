/*
 * Wraps a card message's fields as attributes of the message detail map, with the subtitle and
 * other nested values kept as a JSON string under the data key. A CardBean given to a constructor
 * is copied in field by field, and getCardBean reads the same attributes back into a fresh bean.
 * The display style comes from the numeric card_type attribute, mapped through
 * IMClientConfManager, and getSummary picks its preview text from that style. Building from a bean
 * also fills in the message body from the summary when no body was given.
 */
package com.fenvolin.lib.im.extension.common;

import android.text.TextUtils;

import com.fenvolin.lib.im.IMClientConfManager;
import com.fenvolin.lib.im.extension.AbsMsgContent;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卡片消息内容封装
 * 生成json格式：
 * {"text" : "","pic_url" : "","jump_url" : "","title":"","data":{"subTitle":""}}
 */
public class CardMsgContent extends AbsMsgContent {

	protected static final String KEY_CARD_TYPE = "card_type";
	protected static final String KEY_MSG_PIC_URL = "pic_url";
	protected static final String KEY_MSG_JUMP_URL = "jump_url";
	protected static final String KEY_MSG_TITLE = "title";
	protected static final String KEY_MSG_TEXT = "text";
	protected static final String KEY_MSG_DATA = "data";
	protected static final String KEY_MSG_SUBTITLE = "subTitle";

	public CardMsgContent(CardBean cardBean) {
		setCardBean(cardBean);
	}

	public CardMsgContent(String msgBody, CardBean cardBean) {
		super(msgBody);
		setCardBean(cardBean);
	}

	public CardMsgContent(String msgBody, Map<String, Object> msgDetail) {
		super(msgBody, msgDetail);
	}

	public CardMsgContent(String msgBody, Map<String, Object> msgDetail, Map<String, Object> category) {
		super(msgBody, msgDetail, category);
	}

	/**
	 * 直接使用卡片类型来设置显示样式
	 */
	@Override
	public int getShowType() {
		// card_type is read as a string, and a missing, empty or non-numeric value falls back to 0
		// before mapping, so "101" maps via 101 while "abc" maps via 0.
		String cardType = getStrAttributeFromDetail(KEY_CARD_TYPE);
		int iCardType = 0;
		if (!TextUtils.isEmpty(cardType)) {
			try {
				iCardType = Integer.parseInt(cardType);
			} catch (NumberFormatException ne) {
				iCardType = 0;
			}
		}
		return IMClientConfManager.getCardTypeMsgShowType(iCardType);
	}

	@Override
	public String getSummary() {
		int showType = getShowType();
		// Styles 100 and 101 get fixed labels, with 101 preferring a summary key inside the data
		// JSON; 1 to 13 and 16 defer to the parent; any other style takes the first non-empty of
		// title, text and body data.
		switch (showType) {
		case 100:
			return "[积分红包]";
		case 101:{
			String summary = getAttributeFromData("summary");
			return TextUtils.isEmpty(summary) ? "[店铺专享红包]" : summary;
		}
		case 16:
			return super.getSummary();
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
			return super.getSummary();
		}
		String summary = getStrAttributeFromDetail(KEY_MSG_TITLE);
		if (TextUtils.isEmpty(summary)) {
			summary = getStrAttributeFromDetail(KEY_MSG_TEXT);
		}
		if (TextUtils.isEmpty(summary)) {
			summary = getMsgBodyData();
		}
		return summary;
	}

	public void setDataShowType(int type) {
		addAttributeToDetail(KEY_CARD_TYPE, type);
	}

	public CardBean getCardBean() {
		CardBean cardBean = new CardBean();
		// cardType receives the mapped show type rather than the raw card_type attribute, so
		// passing this bean back to setCardBean stores the mapped value.
		cardBean.cardType = getShowType();
		String msgTitle = getMsgTitle();
		if (!TextUtils.isEmpty(msgTitle)) {
			cardBean.msgTitle = msgTitle;
		}
		String msgText = getMsgText();
		if (!TextUtils.isEmpty(msgText)) {
			cardBean.msgContent = msgText;
		}
		String msgPicUrl = getMsgPicUrl();
		if (!TextUtils.isEmpty(msgPicUrl)) {
			cardBean.msgIcon = msgPicUrl;
		}
		String msgSub = getMsgSub();
		if (!TextUtils.isEmpty(msgSub)) {
			cardBean.msgSub = msgSub;
		}
		String msgJumpUrl = getMsgJumpUrl();
		if (!TextUtils.isEmpty(msgJumpUrl)) {
			cardBean.jumpUrl = msgJumpUrl;
		}
		return cardBean;
	}

	private void setCardBean(CardBean cardBean) {
		if (cardBean == null) {
			return;
		}
		// card_type is written first because getSummary below depends on getShowType, which reads
		// it. Empty bean fields are skipped, so they never overwrite existing attributes with
		// empty values.
		addAttributeToDetail(KEY_CARD_TYPE, cardBean.cardType);
		if (!TextUtils.isEmpty(cardBean.msgIcon)) {
			addAttributeToDetail(KEY_MSG_PIC_URL, cardBean.msgIcon);
		}
		if (!TextUtils.isEmpty(cardBean.msgTitle)) {
			addAttributeToDetail(KEY_MSG_TITLE, cardBean.msgTitle);
		}
		if (!TextUtils.isEmpty(cardBean.msgContent)) {
			addAttributeToDetail(KEY_MSG_TEXT, cardBean.msgContent);
		}
		if (!TextUtils.isEmpty(cardBean.jumpUrl)) {
			addAttributeToDetail(KEY_MSG_JUMP_URL, cardBean.jumpUrl);
		}
		if (!TextUtils.isEmpty(cardBean.msgSub)) {
			addAttributeToData(KEY_MSG_SUBTITLE, cardBean.msgSub);
		}
		// Only an empty body is replaced: with the summary when there is one, otherwise with the
		// jump URL, which may itself be null.
		if (TextUtils.isEmpty(mMsgBody)) {
			String summary = getSummary();
			if (TextUtils.isEmpty(summary)) {
				mMsgBody = cardBean.jumpUrl;
			} else {
				mMsgBody = getSummary();
			}
		}
	}

	public boolean addAttributeToData(String attr, String value) {
		if (TextUtils.isEmpty(attr) || TextUtils.isEmpty(value)) {
			return false;
		}
		try {
			// Read, modify and write of the data JSON string: an absent value starts a new object,
			// while malformed JSON throws, returns false and leaves the detail unchanged.
			String curInfo = getStrAttributeFromDetail(KEY_MSG_DATA);
			JSONObject jsonObject;
			if (TextUtils.isEmpty(curInfo)) {
				jsonObject = new JSONObject();
			} else {
				jsonObject = new JSONObject(curInfo);
			}
			jsonObject.put(attr, value);
			addAttributeToDetail(KEY_MSG_DATA, jsonObject.toString());
			return true;
		} catch (JSONException e) {
			return false;
		}
	}

	public String getAttributeFromData(String attr) {
		try {
			String curInfo = getStrAttributeFromDetail(KEY_MSG_DATA);
			// An empty or null data value is returned as found; a key missing from valid JSON
			// gives an empty string from optString, and unparseable JSON gives null.
			if (TextUtils.isEmpty(curInfo)) {
				return curInfo;
			}
			return new JSONObject(curInfo).optString(attr);
		} catch (Exception e) {
			return null;
		}
	}

	public String getMsgTitle() {
		return getStrAttributeFromDetail(KEY_MSG_TITLE);
	}

	public String getMsgText() {
		return getStrAttributeFromDetail(KEY_MSG_TEXT);
	}

	public String getMsgSub() {
		return getAttributeFromData(KEY_MSG_SUBTITLE);
	}

	public String getMsgPicUrl() {
		return getStrAttributeFromDetail(KEY_MSG_PIC_URL);
	}

	public String getOrderId() {
		return getStrAttributeFromDetail("order_id");
	}

	public String getMsgHeadUrl() {
		return getStrAttributeFromDetail("head_url");
	}

	public String getMsgJumpUrl() {
		return getStrAttributeFromDetail(KEY_MSG_JUMP_URL);
	}

	@Override
	public int getMediaType() {
		return 8;
	}

	public static class CardBean {

		public int cardType;
		public String msgIcon;
		public String msgTitle;
		public String msgSub;
		public String msgContent;
		public String jumpUrl;

	}

}
