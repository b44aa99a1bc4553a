/*
 * Plain holder of two integers for session updates after a recall.
 */
package com.fenvolin.lib.im.request.http.bean.group;

/**
 * 群消息被撤回后要同步的会话状态：@ 类型（1、2、3）和未读数的增减
 */
public class GroupRecallUpdateBean {
    public int atType;
    public int updateUnreadCount;
}
