/*
 * getProduct builds a new IMBusBean.Product on each call and fills each field through
 * getProductField, which tries the extra attributes first and the data properties second.
 */
package com.fenvolin.lib.im.extension.common;

import android.text.TextUtils;

import com.fenvolin.lib.im.extension.base.BusTextMsgContent;
import com.fenvolin.lib.im.util.IMBusBean;

import java.util.Map;

/**
 * 商品链接消息（文本消息，type 1000）。商品信息先取消息外层属性（拉取商品详情后写回的），
 * 没有再取 detail 的 data；链接缺省时用消息体
 */
public class ProductLinkMsgContent extends BusTextMsgContent {

	public ProductLinkMsgContent(String content, Map<String, Object> attributes) {
		super(content, attributes);
	}

	public ProductLinkMsgContent(String content, Map<String, Object> attributes, Map<String, Object> extra) {
		super(content, attributes, extra);
	}

	public IMBusBean.Product getProduct() {
		IMBusBean.Product product = new IMBusBean.Product();
		product.productID = getProductField("productID");
		product.productLink = getProductField("productLink");
		product.productName = getProductField("productName");
		product.shopName = getProductField("shopName");
		product.price = getProductField("productPrice");
		product.productUrl = getProductField("productUrl");
		// This runs after both lookups, so the message body becomes the link only when neither
		// source has productLink.
		if (TextUtils.isEmpty(product.productLink)) {
			product.productLink = getMsgBodyData();
		}
		return product;
	}

	private String getProductField(String key) {
		String value = getStrAttributeFromExtra(key);
		// Empty falls through as well as null, so an empty string in extra never hides a value in
		// data. If both are empty, the data value, which may be null, is returned.
		if (TextUtils.isEmpty(value)) {
			value = getStrPropertyFromData(key);
		}
		return value;
	}

	@Override
	public String getSummary() {
		return "[商品]";
	}
}
