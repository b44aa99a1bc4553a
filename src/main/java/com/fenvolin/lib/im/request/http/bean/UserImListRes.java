/*
 * Holds the data returned by the conversation-list request: a list of per-conversation entries
 * plus one aggregated space card. The space card's lastMessage is a TalkMessageInfo, which in turn
 * carries a TalkSenderInfo for the sender. SubContactInfo entries may carry label objects whose
 * color string is used before labelLevel. All types are plain public-field holders with no logic.
 */
package com.fenvolin.lib.im.request.http.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 会话列表接口的返回数据
 */
public class UserImListRes implements Serializable {
    /**
     * Each entry is either a group or a contact conversation; spaceId is filled only for contacts.
     */
    public List<SubContactInfo> contactList;
    /**
     * 空间卡片聚合数据
     */
    public SpaceMergeContact spaceMergeContact;

    /**
     * 空间卡片聚合数据Model
     */
    public static class SpaceMergeContact {
        /**
         * 空间头像
         */
        public String headImg;
        /**
         * 空间名
         */
        public String name;
        /**
         * 空间ID。后面所有操作都基于该ID
         */
        public long uid;
        /**
         * 空间最后一条消息内容（不展示是“空间”两个字，其他的都展示）
         */
        public TalkMessageInfo lastMessage;
        /**
         * 空间未读数字
         */
        public int unreadCnt;
        /**
         * 空间里的群数量
         */
        public int innerGroupCount;
    }

    /**
     * 会话信息Model
     */
    public static class SubContactInfo {
        /**
         * 群ID（作为与联系人的唯一id，和空间合并在一起）
         */
        public String groupId;
        /**
         * 群或者联系人名称
         */
        public String groupName;
        /**
         * 最后一条消息
         */
        public String lastMsg;
        /**
         * 最后一条消息ID
         */
        public long lastMsgId;
        /**
         * 最后一条消息时间
         */
        public long lastMsgTime;
        /**
         * 联系人spaceId（如果是联系人，该字段有值）
         */
        public String spaceId;
        /**
         * 联系人头像
         */
        public String groupImg;
        /**
         * 是否是官方群
         */
        public int official;
        /**
         * 群未读数。
         */
        public int unReadCount;
        /**
         * 是否是联系人会话
         */
        public int discuss;
        /**
         * 是否开启免打扰
         */
        public int noDisturb;
        /**
         * 卖家标签
         */
        public List<SubContactSpacialInfo> specialInfoList;
    }

    /**
     * 联系人信息Model
     */
    public static class SubContactSpacialInfo {
        /**
         * 标签名
         */
        public String text;
        /**
         * 0：白， 1-管理员(橙) 2-店主（绿） 3-群主领域的会员（蓝） 4-超级会员（紫） 5-商家
         */
        public int labelLevel;
        /**
         * 字体颜色，优先用这个进行赋值。没有才用labelLevel进行不同标签的颜色控制
         */
        public String color;
    }

    /**
     * 聊天消息Model
     */
    public static class TalkMessageInfo implements Serializable{
        /**
         * Type code, detail and body of the message are kept as received; nothing in this class
         * parses them.
         */
        public int msgType;
        public String msgDetail;
        public String msgBody;
        public long msgTime;
        /**
         * The message has separate client-side and server-side ids; a long field that is never
         * assigned stays 0.
         */
        public long clientMsgId;
        public long serverMsgId;
        /**
         * Extra data for the message, kept as an unparsed string in the same way as userExtra on
         * the sender.
         */
        public String msgExtra;
        public TalkSenderInfo senderInfo;
    }

    /**
     * 发送人Model
     */
    public static class TalkSenderInfo implements Serializable{
        /**
         * Display data for the message's sender; identify and userExtra are declared below.
         */
        public String userHeadUrl;
        public String userId;
        public String userName;
        /**
         * 身份标识：直播主播标识
         */
        public int identify;
        /**
         * 发送者扩展信息
         */
        public String userExtra;


    }
}
