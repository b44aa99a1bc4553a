/*
 * Performance figures for one customer-service account, grouped into single-session sales and
 * follow-up results on silent orders. Every metric is a String that defaults to "-", so a field
 * the response leaves out still shows a dash instead of null.
 */
package com.fenvolin.lib.im.request.http.bean.worktable;

public class WorkPerformanceBean {
    public String ccName;
    public String ccUserId;
    //1单会话绩效
    /**
     * 销售额
     */
    public String salesPayCount = "-";
    /**
     * 销售额占比
     */
    public String salesPayProportion = "-";
    /**
     * 成交客户数
     */
    public String salesCusCount = "-";
    /**
     * 成交订单数
     */
    public String salesOrderCount = "-";
    /**
     * 成交退款
     */
    public String salesRefund = "-";
    /**
     * 客户转化率
     */
    public String conversionRate = "-";
    //2全场静默单的跟进成绩
    /**
     * 跟进静默单
     */
    public String fullSilentOrderFollowCount = "-";
    /**
     * 增量金额
     */
    public String fullSilentOrderFollowPrice = "-";


}
