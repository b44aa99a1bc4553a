package com.fenvolin.lib.im.request.http.bean.autoreply;

/**
 * 菜单消息数据类
 */

public class AutoReplyInfo {
    public int     msgNum;
    public int     msgType;     //消息类型
    public String  question;    //问题
    public String  answer;      //答案
    public int     qaStatus;    //状态   1 启用  2 表示停用

    /**
     * Returns a new object with every field copied; the two strings are shared, which is harmless
     * because strings are immutable.
     */
    public AutoReplyInfo copy(){
        AutoReplyInfo autoReplyInfo = new AutoReplyInfo();
        autoReplyInfo.msgNum = msgNum;
        autoReplyInfo.msgType = msgType;
        autoReplyInfo.question = question;
        autoReplyInfo.answer = answer;
        autoReplyInfo.qaStatus = qaStatus;
        return autoReplyInfo;
    }
}
