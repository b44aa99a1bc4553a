/*
 * Plain holder for a staff list where each entry combines identity fields with separate online and
 * service status integers.
 */
package com.fenvolin.lib.im.request.http.bean;

import java.util.List;

/**
 * 可转接的客服列表
 */
public class SwitchCustomList {
    public List<SwitchCustomBean> chainShopCustomerListInfos;

    public static class SwitchCustomBean {
        public String uid;
        public String name;
        public String shopName;
        // 1：在线，2：离线
        public int onLineStatus;
        // 3：繁忙
        public int serviceStatus;
    }
}
