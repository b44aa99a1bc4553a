/*
 * Plain data holder for a refresh status and two contact counters.
 */
package com.fenvolin.lib.im.request.http.bean;

/**
 * 连锁店联系人刷新进度。status：1 刷新中，2 完成
 */
public class ChainShopRefreshBean {
    public int status;
    public int totalContact;
    public int finishContact;
}
