/*
 * Plain holder for an item's name, head image and price, plus its shop's name, each in a nested
 * object.
 */
package com.fenvolin.lib.im.request.http.bean;

/**
 * 商品详情
 */
public class GetItemInfos {
    public Item item;
    public Shop shop;

    public static class Item {
        public String itemName;
        public String imgHead;
        public String price;
    }

    public static class Shop {
        public String shop_name;
    }
}
