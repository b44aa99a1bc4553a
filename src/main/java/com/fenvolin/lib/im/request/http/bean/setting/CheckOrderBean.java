/*
 * Plain holder for two integer switch values.
 */
package com.fenvolin.lib.im.request.http.bean.setting;

/**
 * 核对订单的两个开关，1 为开启
 */
public class CheckOrderBean {
    public int checkOrderSwitch;
    public int sellerVisibleSwitch;
}
