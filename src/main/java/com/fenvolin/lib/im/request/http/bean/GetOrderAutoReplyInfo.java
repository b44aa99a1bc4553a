package com.fenvolin.lib.im.request.http.bean;

/**
 * 下单自动回复配置。confId：1 新客户，2 老客户；confSwitch：1 开启
 */
public class GetOrderAutoReplyInfo {
    public int confId;
    public int confSwitch;
    public String confInfo;
}
