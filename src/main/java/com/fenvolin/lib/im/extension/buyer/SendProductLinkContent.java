/*
 * Builds the local send-product hint either from a product bean or from stored content and maps.
 * The bean path also copies the product fields into the extra attributes.
 */
package com.fenvolin.lib.im.extension.buyer;

import com.fenvolin.lib.im.extension.base.BusTextMsgContent;
import com.fenvolin.lib.im.util.IMBusBean;

import java.util.Map;

/**
 * 从商品页进入会话时只在本地显示的"发送商品"提示（文本消息，type 106）。
 * 商品信息放在外层属性里，由 SendProductMsgItemViewProxy 读取
 */
public class SendProductLinkContent extends BusTextMsgContent {

	public SendProductLinkContent(int showType, IMBusBean.Product product) {
		// A null product leaves the body null and skips the copy below, so the hint then carries
		// no product fields.
		super(showType, product == null ? null : product.productLink);
		if (product != null) {
			addAttributeToExtra("productID", product.productID);
			addAttributeToExtra("productName", product.productName);
			addAttributeToExtra("productLink", product.productLink);
			// The key here is productPrice, not the bean's field name price.
			addAttributeToExtra("productPrice", product.price);
			addAttributeToExtra("productUrl", product.productUrl);
		}
	}

	public SendProductLinkContent(String content, Map<String, Object> attributes) {
		super(content, attributes);
	}

	public SendProductLinkContent(String content, Map<String, Object> attributes, Map<String, Object> extra) {
		super(content, attributes, extra);
	}
}
