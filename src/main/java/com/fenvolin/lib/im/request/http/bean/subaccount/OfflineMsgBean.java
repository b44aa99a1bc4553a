/*
 * Holds pages of offline contacts, each with its messages, last message and owning sub-account;
 * contacts compare and hash by uid alone.
 */
package com.fenvolin.lib.im.request.http.bean.subaccount;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.request.http.bean.IMMessageJsonBean;

import java.util.List;

public class OfflineMsgBean {
    public int totalPage; //总页数
    public List<OfflineContact> offlineMsgList;

    public static class OfflineContact {
        public String headImg; //联系人头像
        public String name; //联系人名字
        public List<IMMessageJsonBean> msgData;
        public long time; //相对时间点
        public long waitTime; //最长等待时间(/秒)
        public IMMessage lastMsg; //最后一条消息
        public boolean isSelect; //选中
        public int unreadCount; //未读数量
        public long uid; //聊天对象id
        public long realUid; //聊天对象真实id
        public String subName; //所属子账号
        public long subUid; //子账号id

        /**
         * Equality uses uid only, so entries for one contact with different sub-accounts or unread
         * counts are equal; o must be an OfflineContact.
         */
        @Override
        public boolean equals(Object o) {
            OfflineContact oc = (OfflineContact) o;
            return this.uid == oc.uid ? true : false;
        }

        /**
         * Folds the 64-bit uid into 32 bits: uid 4294967301 has high word 1 and low word 5, giving
         * 5 XOR 1 = 4.
         */
        @Override
        public int hashCode() {
            return (int) (uid ^ (uid >>> 32));
        }
    }
}
