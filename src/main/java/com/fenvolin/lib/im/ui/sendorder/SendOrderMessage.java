/*
 * Response of the order-list request: one page of orders, each with its item list. Every nested
 * type is Serializable too, so the whole response can be serialized.
 */
package com.fenvolin.lib.im.ui.sendorder;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单列表接口的返回：一页订单，每个订单含若干商品
 */
public class SendOrderMessage implements Serializable {

    public ArrayList<OrderDetail> orderList;

    public static class OrderDetail implements Serializable {
        public String orderId;
        /** 物流状态，取值见 ServiceButlerOrderMessageAdapter 的常量 */
        public int status;
        public String statusDesc;
        public String addTime;
        /** 总价，单位分 */
        public long totalPrice;
        public int quantity;
        public String imgHead;
        /**
         * sendOrder needs this list to be non-empty and takes the image and name from its first
         * element.
         */
        public ArrayList<Item> itemList;
    }

    public static class Item implements Serializable {
        public String imgHead;
        public String itemName;
        public String itemSkuTitle;
        public int itemQuantity;
        /** 单价，元，两位小数，如 "12.50" */
        public String price;
    }
}
