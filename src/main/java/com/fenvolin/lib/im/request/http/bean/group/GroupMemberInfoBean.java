/*
 * Holds the result of fetching a group's members: one entry per member plus the group's own name,
 * id, avatar, type and portrait list.
 */
package com.fenvolin.lib.im.request.http.bean.group;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组成员信息拉取bean
 */
public class GroupMemberInfoBean {

    /**
     * Each member's identity and memberStatus are integer codes whose meanings are given on those
     * fields.
     */
    public List<GroupMemberInnerInfoBean> memberInfo;
    public GroupMemberInnerGroupBean groupSelfInfo;

    public static class GroupMemberInnerInfoBean {
        public String name;
        public String note;
        public String headImg;
        public String shopId;
        public int identity;//0，群员 1，群管理 2：群负责人
        public String uid;
        public String userId;
        public int memberStatus; //成员信息状态 0，正常；1，被加小黑屋
        public int qualatorStaff;
    }

    public static class GroupMemberInnerGroupBean {
        public String groupName;
        public String groupId;
        public String groupHeadImg;
        /**
         * 仅仅在t10群生效count
         */
        public int memberCount;
        public int groupType;
        /**
         * Portrait strings for the group, held as a list.
         */
        public ArrayList<String> portraitList;
    }
}
