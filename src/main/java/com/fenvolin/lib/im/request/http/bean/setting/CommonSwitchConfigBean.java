package com.fenvolin.lib.im.request.http.bean.setting;

/**
 * Each field is an int switch, and an absent key leaves it at 0.
 */
public class CommonSwitchConfigBean {
    public int orderDetails;   // 订单
    public int logisticsDetails; // 物流
    public int paymentCompleted; // 付款提醒
    public int salesActivity; // 营销
    public int sendPraise; // 模板
    public int dynamicNews;   // 动态
    public int personalHomepage; // 主页
    public int newItem;  // 上新
    public int overstock; // 积压消息提醒
}
