/*
 * Plain holder for a notice text and its url.
 */
package com.fenvolin.lib.im.request.http.bean;

/**
 * 公告：会话列表顶部的提示（带跳转地址），或聊天页标题下的对方回复速度
 */
public class UserNoticeBean {
    public String notice;
    public String url;
}
