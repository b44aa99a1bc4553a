/*
 * Plain holder that reuses RecallMsgBean.MessageContent for the replacement content.
 */
package com.fenvolin.lib.im.request.http.bean.group;

/**
 * 群主/管理员删除群消息的结果。deleteFlag 为 0 表示失败；groupMsgContent 是删除后替换原消息的提示
 */
public class DeleteMsgBean {
    public int deleteFlag;
    public RecallMsgBean.MessageContent groupMsgContent;
}
