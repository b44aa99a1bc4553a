/*
 * Plain holder for one recommended item's id, name, price, image, link and status code.
 */
package com.fenvolin.lib.im.request.http.bean.autoreply;

/**
 * 自动回复里推荐的商品。itemStatus：1 在售，2 下架，3 删除
 */
public class AutoReplyRecommend {
    public String itemId;
    public String itemName;
    public String itemPrice;
    public String itemImgUrl;
    public String jumpUrl;
    public int itemStatus;
}
