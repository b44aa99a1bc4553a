/*
 * Recent-contact list in which each contact carries an unread count, a pin flag and a last-message
 * preview; contacts are identified by uid only.
 */
package com.fenvolin.lib.im.request.http.bean.wechat;

import java.util.ArrayList;
import java.util.List;

public class WeChatRecentContactList {
    public List<WeChatContactBean> contacts = new ArrayList<WeChatContactBean>();

    public static class WeChatContactBean {
        public long uid; //联系人id, 接待号没有uid
        public String name; //联系人名字, 接待号无此字段
        public String headImg; //联系人头像, 接待号无此字段
        public String buyerId;
        public int unread; //未读数
        public LastMessage lastMessage; //最后一条消息
        public boolean isTop; //是否置顶
        
        @Override
        public int hashCode() {
        	return Long.valueOf(uid).hashCode();
        }
        
        /**
         * Contacts with equal uid are equal regardless of name or unread count, so entries that
         * keep the default uid 0, such as ones without a uid, all count as one contact.
         */
        @Override
        public boolean equals(Object o) {
        	if (o instanceof WeChatContactBean) {
        		return ((WeChatContactBean)o).uid == this.uid;
        	}
        	return false;
        }
    }

    public static class LastMessage {
        public long time; //时间
        public String msgSummary; //消息摘要:xxx：xxxxx (空，摘要为空时)
        public String msgData; //消息内容
        public String detail; //消息的详细信息(数字，猜拳，表情）
        public int msgType;  //消息类型
        public int msgMediaType;
    }
}
