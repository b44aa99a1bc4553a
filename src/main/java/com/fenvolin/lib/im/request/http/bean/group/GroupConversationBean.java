package com.fenvolin.lib.im.request.http.bean.group;

import com.fenvolin.lib.im.request.http.bean.ExtenedItem;

import java.util.List;

/**
 * Details of one group conversation. The status fields are integer codes, with meanings given
 * beside each field; the uid lists hold numeric user ids per role.
 */
public class GroupConversationBean {
    public String  systemTime; //日程同步时间
    public int groupStatus;    //群状态：1.被解散或群不存在.2.群客服不属于当前店铺.
    public int groupBannedStatus;    //群禁言状态：1.禁言 0.未禁言
    public int groupType;      //群类型(1,:公共群,2:私有群,3:电商会话)
    public int identity;   //群用户身份，0普通群员.1.群主.2.管理员
    public String groupHeadImg;  //群头像
    public String groupName;     //群名称
    public long memberBannedTime;        //被禁言结束时间(时间戳)

    public int memberCount;     //成员数量
    public int memberStatus;    //群用户的群消息状态   0 组中  1 被踢出
    public String memberNotify; //群公告
    public String announcement;     //群公告(新)
    public int announcementTop;     //群公告是否置顶
    public String groupExtend;      //群扩展信息(json)
    public List<Long> managerUid; //群管理员uid
    public List<Long> hostUid; //店主uid
    public List<Long> qualatorStaffUid; //客服uid
    public List<ExtenedItem> extended;
}
