package com.fenvolin.lib.im.request.http.bean.common;

/**
 * 店铺的商城版状态。openStatus：0 未开通，1 已开通，其他为已过期
 */
public class MallShopBean {
    public int openStatus;
}
