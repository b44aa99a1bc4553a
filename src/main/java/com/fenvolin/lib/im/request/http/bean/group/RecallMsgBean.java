/*
 * Plain holder for a recall flag and nested replacement content; DeleteMsgBean reuses the nested
 * MessageContent type.
 */
package com.fenvolin.lib.im.request.http.bean.group;

/**
 * 撤回消息的结果。withdrawFlag 为 1 表示服务端拒绝撤回；messageContent 是撤回后替换原消息的提示
 */
public class RecallMsgBean {
    public int withdrawFlag;
    public MessageContent messageContent;

    public static class MessageContent {
        public String msgData;
        public String detail;
        public String userData;
    }
}
