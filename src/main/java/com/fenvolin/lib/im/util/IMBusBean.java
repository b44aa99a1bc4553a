/*
 * Plain serializable data holders for the product cards and official picture-text messages carried
 * in business messages.
 */
package com.fenvolin.lib.im.util;

import java.io.Serializable;
import java.util.List;

/**
 * 业务消息里用到的数据：商品卡片和官方图文消息。
 */
public class IMBusBean {

	/** 商品卡片 */
	public static class Product implements Serializable {
		/**
		 * A fixed serialVersionUID keeps older serialized instances readable when fields are
		 * added.
		 */
		private static final long serialVersionUID = 1L;

		public String productID;
		public String productName;
		public String productLink;
		public String productUrl;
		public String price;
		public String shopName;
	}

	/** 官方图文消息 */
	public static class OfficialMessageBean implements Serializable {
		private static final long serialVersionUID = 1L;

		public String text;
		public String outUrl;
		public List<String> imgs;
		public List<String> titles;
		public List<String> links;
	}
}
