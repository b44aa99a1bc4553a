/*
 * Holds the parsed fields of a group-list reply: a time string, two lists of GroupInfo entries,
 * and a list of deletion records that each carry a user id, a group id and a delete time.
 * GroupInfo entries compare and hash by groupId alone, and LastMessage holds the preview of a
 * group's latest message.
 */
package com.fenvolin.lib.im.request.http.bean;

import java.util.List;

public class GetGroupListResponse {


    public String time;
    public List<GroupInfo> topList;
    public List<GroupInfo> groupList;
    public List<GroupInfoDeleteBean> deleteList;


    public class GroupInfo {

        public String groupId; //群id
        public String groupName; //群名称
        public String groupHeadImg; //群头像
        public int topType;
        public int messageRemind; //消息提醒方式
        public int identity; //身份,是不是群管理员
        public String lastMessageSenderName; //最后一条消息发送人
        public long lastReadMessageId; //最后一条读消息id
        public int groupType; //群类型
        public int memberCount; //群成员总数
        public int unreadCount; //未读消息数目
        public int memberStatus;
        public String atMessage;
        public int atType;
        public LastMessage lastMessage;

        @Override
        public boolean equals(Object o) {
            if (o instanceof GroupInfo) {
                GroupInfo info = (GroupInfo) o;
                // Only groupId is compared, so two entries for the same group are equal even when
                // their names, counts or last messages differ.
                return groupId.equals(info.groupId);
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Hashing groupId alone keeps the hash consistent with equals, so a HashSet or HashMap
            // keeps at most one entry per groupId.
            return groupId.hashCode();
        }
    }

    public class LastMessage {
        public String gid;
        public String time;
        public String msgid;
        public String servMsgid;
        public String fromUid;
        public int msgMediaType;
        public String detail;
        public int msgType;
        public String msgData;
    }

    public class GroupInfoDeleteBean {
        public String uid;
        public String deleteTime;
        public String groupId;
    }

}
