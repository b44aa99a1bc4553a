/*
 * Holds one page of group history and converts it into local IMMessage objects. parseToMessage
 * walks groupMsgList in order, has each entry build a message for the current uid, keeps the
 * non-null results and marks the one whose servMsgid equals lastReadMsgId.
 */
package com.fenvolin.lib.im.request.http.bean.group;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.IMSessionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 群历史消息的一页。lastReadMsgId 是当前成员在该群的已读位置（服务端消息 id）
 */
public class GroupHistoryBean {
    public List<GroupHistoryMsgBean> groupMsgList;
    public String lastMsgId;
    public String lastMsgTime;
    public String lastReadMsgId;

    public List<GroupHistoryMsgBean> getGroupMsgList() {
        return groupMsgList;
    }

    /**
     * 转成本地消息；只发给发送者本人的消息会被跳过。已读位置落在本页时，对应的那条消息放在 tempReadMsgTag。
     */
    public GroupHistoryParseBean parseToMessage(long groupId) {
        GroupHistoryParseBean result = new GroupHistoryParseBean();
        // A null list yields an empty result rather than null, so callers can always iterate
        // msgList.
        if (groupMsgList == null) {
            return result;
        }
        // Read once before the loop, so every entry in the page is built against the same uid.
        long selfUid = IMSessionManager.getInstance().getCurrentUid();
        for (GroupHistoryMsgBean msgBean : groupMsgList) {
            IMMessage message = msgBean.createIMMessageWithSelf(selfUid);
            if (message == null) {
                continue;
            }
            result.msgList.add(message);
            // Matches on the source entry's server id; if several entries match, the last one
            // wins.
            if (lastReadMsgId != null && lastReadMsgId.equals(msgBean.servMsgid)) {
                result.tempReadMsgTag = message;
            }
        }
        return result;
    }

    public static class GroupHistoryParseBean {
        public List<IMMessage> msgList = new ArrayList<>();
        public IMMessage tempReadMsgTag;
    }
}
