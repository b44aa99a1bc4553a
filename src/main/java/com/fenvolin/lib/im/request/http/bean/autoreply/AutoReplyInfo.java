/*
 * Holds one auto-reply question/answer entry with its pictures; copy makes an entry whose picture
 * list can be reordered or resized apart from the source.
 */
package com.fenvolin.lib.im.request.http.bean.autoreply;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单消息数据类
 */

public class AutoReplyInfo {
    public int     msgNum;
    public int     msgType;     //消息类型
    public String  question;    //问题
    public String  answer;      //答案
    public int     qaStatus;    //状态   1 启用  2 表示停用
    public List<AutoReplyPicture> pictures = new ArrayList<>(); //答案配图

    /**
     * Numbers and strings are copied directly; the picture list is a new ArrayList holding the
     * same AutoReplyPicture objects, so editing a picture's url or status shows in both entries,
     * and a null list stays null.
     */
    public AutoReplyInfo copy(){
        AutoReplyInfo autoReplyInfo = new AutoReplyInfo();
        autoReplyInfo.msgNum = msgNum;
        autoReplyInfo.msgType = msgType;
        autoReplyInfo.question = question;
        autoReplyInfo.answer = answer;
        autoReplyInfo.qaStatus = qaStatus;
        autoReplyInfo.pictures = pictures == null ? null : new ArrayList<>(pictures);
        return autoReplyInfo;
    }

    /**
     * 答案配图。status：0 正常，1 违规
     */
    public static class AutoReplyPicture {
        public String url;
        public int status;

        public AutoReplyPicture() {
        }

        public AutoReplyPicture(String url) {
            this.url = url;
        }
    }
}
