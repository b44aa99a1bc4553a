/*
 * Plain holder wrapping a list of GoodsRule entries under itemGroups.
 */
package com.fenvolin.lib.im.request.http.bean.autoreply.goods;

import java.util.List;

/**
 * 商品订单自动回复规则的一页
 */
public class GoodsListBean {
    public List<GoodsRule> itemGroups;
}
