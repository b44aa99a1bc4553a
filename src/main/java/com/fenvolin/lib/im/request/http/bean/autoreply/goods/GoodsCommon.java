/*
 * Plain holder for a single integer switch value.
 */
package com.fenvolin.lib.im.request.http.bean.autoreply.goods;

/**
 * 商品订单自动回复的开关。itemOrderAutoReply：1 开启
 */
public class GoodsCommon {
    public int itemOrderAutoReply;
}
