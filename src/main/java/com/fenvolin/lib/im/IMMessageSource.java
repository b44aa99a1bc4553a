/*
 * Describes where a message came from, an order or a product, and converts it to and from JSON
 * text holding only type, id, time and from. parseJson builds an instance from a message's detail
 * attribute, and toJsonObject writes those four keys back. As a result, mProduct, mOrder, isWtt
 * and participateId never round-trip through JSON.
 */
package com.fenvolin.lib.im;

import android.text.TextUtils;

import com.fenvolin.lib.im.util.Logger2;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息来源,包括来源的订单，或者来源的商品
 */
@SuppressWarnings("serial")
public class IMMessageSource implements Serializable {

	/**
	 * 未定义类型
	 */
	public static final int TYPE_UNDEFINED = 0;
	  /**
	   * 来源订单
	   */
	public static final int TYPE_FROM_ORDER = 1;
	  /**
	   * 来源商品
	   */
	public static final int TYPE_FROM_PRODUCT = 2;
	  /**
	   * 消息来源的id
	   */
	public String mID;
	  /**
	   * 消息来源的类型
	   */
	public int mType = TYPE_UNDEFINED;
	  /**
	   * 消息来源商品的信息
	   */
	public Product mProduct;
	  /**
	   * 消息来源订单的信息
	   */
	public Order mOrder;
	  /**
	   * 表示该消息对应的商品或者订单的参与用户
	   */
	public long fromUid;
	
	public long mTimeStamp;

	public boolean isWtt = false;

	public String participateId;

	/**
	 * 消息来源中相同属性
	 */
	public static abstract class CommenProperty implements Serializable{
	    /**
	     * 图片url
	     */
		public String mImageUrl;
	    /**
	     * 对应的跳转url
	     */
		public String mJumpUrl;
	}

	/**
	 * 订单信息
	 */
	public static class Order extends CommenProperty {

	    /**
	     * 订单收件人
	     */
		public String mOrderRecipients;

	    /**
	     * 订单状态
	     */
		public String mOrderStatus;

		/**
		 * 下单时间
		 */
		public String mOrderTime;
	}

	/**
	 * 商品信息
	 */
	public static class Product extends CommenProperty {

		/**
		 * 商品id
		 */
		public String mId;

		/**
		 * 商品价格
		 */
		public String mProductPrice;

		/**
		 * 商品标题
		 */
		public String mProductTitle;


		/**
		 * 店铺id
		 */
		public String mShopId;

		/**
		 * 商品状态
		 */
		public int status;
	  }

	@Override
	public String toString() {
		// Falls back to Object's default text when serialization fails and toJsonString returns
		// "".
		if (TextUtils.isEmpty(toJsonString())) {
			return super.toString();
		}
		return toJsonString();
	}

	public String toJsonString() {
		JSONObject json = toJsonObject();
		if (json == null) {
			return "";
		}
		return json.toString();
	}

	/**
	 * Any exception while filling the object is logged and yields null, which toJsonString turns
	 * into "".
	 */
	public JSONObject toJsonObject() {
		JSONObject obj = null;
		try {
			obj = new JSONObject();
			obj.put("type", mType);
			obj.put("id", mID);
			obj.put("time", mTimeStamp);
			obj.put("from", fromUid);
		} catch (Exception e) {
			Logger2.log("parse jason exception");
			return null;
		}
		return obj;
	}

	/**
	 * 从消息详情文本字段解析消息来源对象
	 * @param jsonString 消息详情文本字段
	 * @return IMMessageSource消息来源对象
	 */
	public static IMMessageSource parseJson(String jsonString) {
		// Null or empty input gives null, and malformed JSON also gives null because the instance
		// is created only after the text parses. Missing keys read as 0 or "", e.g. {"type":1}
		// yields type 1, id "" and time 0.
		if (TextUtils.isEmpty(jsonString)) {
			return null;
		}
		IMMessageSource senderInfo = null;
		try {
			JSONObject json = new JSONObject(jsonString);
			senderInfo = new IMMessageSource();
			senderInfo.mType = json.optInt("type");
			senderInfo.mID = json.optString("id");
			senderInfo.mTimeStamp = json.optLong("time");
			senderInfo.fromUid = json.optLong("from");
		} catch (JSONException e) {
			// do nothing
		}
		return senderInfo;

	}

}
