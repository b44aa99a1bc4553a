/*
 * Plain data holder for one shop's ids and display name.
 */
package com.fenvolin.lib.im.request.http.bean;

/**
 * 连锁店下的一个门店
 */
public class ChainShopBean {
    public String shopId;
    public String shopUid;
    public String shopName;
    // 本地筛选状态，不来自服务端
    public boolean isSelect;
}
