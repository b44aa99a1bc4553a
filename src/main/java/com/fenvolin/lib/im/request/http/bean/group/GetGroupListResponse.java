/*
 * Carries the result of one group-list fetch: pinned and regular conversation lists, removed
 * conversations and a clear-unread time. Each GroupInfo can nest a LastMessage preview. GroupInfo
 * identity rests on groupId alone, so rows can be matched or deduplicated by conversation id
 * whatever their other fields hold.
 */
package com.fenvolin.lib.im.request.http.bean.group;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取和同步数据的返回信息
 */

public class GetGroupListResponse {
    public String time;              //群列表获取时间(群列表请求时需要带上)
    public List<GroupInfo> topList;   //置顶聊天列表
    public List<GroupInfo> groupList;  //群聊天列表
    public List<GroupInfoDeleteBean> deleteList;// 删除聊天列表
    public long clearAllUnreadTime;//清空未读时间

    public static class GroupInfo{
        public String   groupId;             //聊天Id
        public String   atMessage;           //有人@我时保存的信息
        public String   groupName;           //群名称
        public String   groupHeadImg;        //群头像
        public String   lastMessageSenderName;  //最后一条消息的发送者名称
        public LastMessage lastMessage;   //最后一条消息
        public int  topType;                 //聊天有没有被置顶
        public int  messageRemind;               //聊天有没有被设置免打扰
        public int  atType;                 //标识符,是否有人@我,1 表示有人@我  2 表示有人@All  0 表示没有
        public int  memberStatus;           //群用户的群消息状态   0 组中  1 被踢出
        public int  groupType;               //聊天类型标识 3. 表示电商客服聊天类型
        public int  unreadCount;             //聊天未读数量
        public int memberCount;          //群成员数量
        public long lastReadMessageId;       //该用户在群组中看到的最后一条消息的ID
        public ArrayList<String> portraitList; //群成员的头像列表
        public String hostShopId;			 //网点群受邀的店铺id
        public int identity;//1企业客服群/2店铺服务群
        public String imAnnouncement;        //群公告
        public int announcementTop;          //群公告是否置顶
        public String extend;                //群扩展信息(json)
        /**
         * Two rows are equal when their groupId strings match, even if names, unread counts or
         * last messages differ; the receiver's groupId must be non-null for the comparison to run.
         */
        @Override
        public boolean equals(Object o) {
            if(o instanceof GroupInfo){
                GroupInfo info = (GroupInfo) o;
                return groupId.equals(info.groupId);
            }
            return false;
        }

        /**
         * Hashes groupId only, matching equals, so a HashSet or HashMap lookup with a row of the
         * same id finds the stored row.
         */
        @Override
        public int hashCode() {
            return groupId.hashCode();
        }
    }

    /**
     * deleteTime is kept as a string timestamp, unlike clearAllUnreadTime, which is a long.
     */
    public static class GroupInfoDeleteBean{//删除聊天列表
        public String groupId;
        public String uid; //用户id
        public String deleteTime;//删除时间(时间戳)
    }


    /**
     * Preview of a conversation's newest message; time is a string here, while the type fields are
     * ints.
     */
    public static class LastMessage{
        public String msgid;       //消息id
        public String servMsgid;    //消息serviceid
        public String  time;         //消息时间
        public String fromUid;      //消息的扩送者Id
        public int msgType;      //消息类型
        public String gid;          //消息所在的聊天对象id
        public String msgData;      //消息内容
        public String detail;        //消息的详细信息
        public int msgMediaType;
        public String userData;     //拓展字段
    }
}
