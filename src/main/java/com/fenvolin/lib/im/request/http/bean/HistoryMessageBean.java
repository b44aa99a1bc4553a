/*
 * Plain holder that pairs a message list with a long time cursor.
 */
package com.fenvolin.lib.im.request.http.bean;

import java.util.List;

/**
 * 单聊历史消息（或撤回消息）的一页。time 为下一页的起点
 */
public class HistoryMessageBean {
    public List<IMMessageJsonBean> msgs;
    public long time;
}
