/*
 * Plain holder for a reminder configuration. weeks, customers and both time strings start empty
 * rather than null, so callers can add days and staff straight away. customers is declared as
 * ArrayList rather than List.
 */
package com.fenvolin.lib.im.request.http.bean.setting;

import java.util.ArrayList;
import java.util.List;

/**
 * 客服积压消息提醒配置：在 weeks（1-7）的 beginTime-endTime（HH:mm）内，未读客户数达到 cusCount
 * 或未读消息数达到 msgCount 时提醒店主、其他客服（customers）和（或）本人
 */
public class OverstockBean {
    public List<Integer> weeks = new ArrayList<>();
    public String beginTime = "";
    public String endTime = "";
    public int cusCount;
    public int msgCount;
    public boolean notifyShop;
    public boolean notifyOthers;
    public boolean notifySelf;
    public ArrayList<OverstockCustomerBean> customers = new ArrayList<>();
}
