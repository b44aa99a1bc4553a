/*
 * Holds the title, text, order id, item count and picture URL of a quoted order card. Fastjson's
 * @JSONField maps the three snake_case JSON keys onto the camelCase fields. Only the order id
 * decides validity, whatever the other fields hold.
 */
package com.fenvolin.lib.im.extension.base;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 被引用的订单卡片的 detail（与 CardMsgContent 的字段一致）
 */
public class QuoteOrderDetail {
    private String title;
    private String text;
    @JSONField(name = "order_id")
    private String orderId;
    /**
     * This is a primitive int, so it reads 0 until it is set, never null.
     */
    @JSONField(name = "item_count")
    private int itemCount;
    @JSONField(name = "pic_url")
    private String picUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    /**
     * 有订单号才算订单
     */
    public boolean isValid() {
        // TextUtils.isEmpty treats both null and "" as empty, so either one makes the quote
        // invalid.
        return !TextUtils.isEmpty(orderId);
    }
}
