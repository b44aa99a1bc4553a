/*
 * Holds one group history message as strings taken from the HTTP response and turns it into an
 * IMMessage seen from the current user. The id and time strings are parsed into longs. One-way
 * messages from other users are dropped, and the rest are built as send or receive messages. Group
 * chat fields, content built by MsgContentFactory and the history flag are then filled in.
 */
package com.fenvolin.lib.im.request.http.bean.group;

import android.text.TextUtils;

import com.fenvolin.lib.im.IMContact;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.factory.MsgContentFactory;
import com.fenvolin.lib.im.util.IMUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群组历史消息封装
 */
public class GroupHistoryMsgBean {

    public String gid;
    public String fromUid;
    public String msgid;
    public String time;
    public int msgType;
    public int msgMediaType;
    public String msgData;
    public String userData; //拓展字段，存放一些第三方需要的字段，收发双方均不需要理解字段的内容
    public String detail;//扩展字段，可放置类似@群员，消息的状态等信息。是一个json格式的字符串
    public String servMsgid;//服务端消息Id

    /**
     * Returns null only when userData has oneWay equal to 1 and the sender is not selfUid. For
     * example, with userData {"oneWay":1} and fromUid "200", selfUid 100 gives null while selfUid
     * 200 gives a send message. Long.parseLong throws NumberFormatException on a null or
     * non-numeric gid, fromUid, msgid, time or servMsgid, and that exception is not caught here.
     */
    public IMMessage createIMMessageWithSelf(long selfUid) {
        long gidL = Long.parseLong(gid);
        long fromUidL = Long.parseLong(fromUid);
        boolean oneWay = false;
        if(!TextUtils.isEmpty(userData)) {
            try {
                JSONObject jo = new JSONObject(userData);
                if(jo.optInt("oneWay", 0) == 1) {
                    oneWay = true;
                }
            } catch (JSONException e) {
                // Malformed userData is only printed, so the message is then treated as not
                // one-way.
                e.printStackTrace();
            }
        }
        if(oneWay && fromUidL != selfUid){
            return null;
        }
        IMMessage imMessage;
        if (fromUidL == selfUid) {
            imMessage = IMMessage.createSendMessage(msgMediaType);
            imMessage.mMsgStatus = 1;
            // Only messages sent by the current user are marked to skip notification.
            imMessage.mIgnoreNotifiaction = true;
        } else {
            imMessage = IMMessage.createReceiveMessage(msgMediaType);
        }
        // 群聊
        imMessage.mChatType = 1;
        imMessage.mToContact = new IMContact(gidL);
        imMessage.mFromContact = new IMContact(fromUidL);
        imMessage.mMsgID = Long.parseLong(msgid);
        imMessage.mMsgTime = Long.parseLong(time);
        imMessage.mMsgType = msgType;
        imMessage.mServerMsgID = Long.parseLong(servMsgid);
        // The detail string is parsed into attributes and passed with the raw msgData to build the
        // typed content.
        imMessage.mMsgContent = MsgContentFactory.createMsgContent(imMessage.mMsgType, msgMediaType, msgData, IMUtils.parseAttributes(detail));
        imMessage.mMsgStatus = 1;
        imMessage.mUserData = userData;
        imMessage.mIsHistoryMsg = true;
        return imMessage;
    }
}
