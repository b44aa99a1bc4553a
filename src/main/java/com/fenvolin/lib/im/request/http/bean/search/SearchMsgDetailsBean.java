/*
 * Plain holder for one search hit: id, text, time and the sender's nickname, note and avatar.
 */
package com.fenvolin.lib.im.request.http.bean.search;

/**
 * 搜到的一条聊天记录
 */
public class SearchMsgDetailsBean {
    public long msgId;
    public String msgData;
    public long msgTime;
    public String sendNickName;
    public String sendNote;
    public String sendHeadUrl;
}
