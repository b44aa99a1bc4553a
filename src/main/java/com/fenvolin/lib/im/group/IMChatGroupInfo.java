/*
 * Group-chat contact that adds group metadata, read position, membership status, members and
 * portrait list to IMContact. lastReadMessageId is set from outside, and innerlastReadMsgId only
 * takes its value when syncLastReadMsgId or loadInnerLastReadMsgId is called. The portrait list
 * falls back to mHeadUrl and converts to and from a JSON array string. copyFrom copies another
 * group's fields and rebuilds its members under this group's id.
 */
package com.fenvolin.lib.im.group;

import android.text.TextUtils;

import com.fenvolin.lib.im.IMContact;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * IM聊天组信息
 */
public class IMChatGroupInfo extends IMContact {

    public String mGroupNotice;
    public int mGroupNoticeTop;
    public String mGroupExtension;
    public String mGroupNickName;
    public String lastMessageSenderUserName;
    public long lastReadMessageId;
    public long innerlastReadMsgId;
    public int identity = 0;
    public int groupType;
    public int memberStatus = 0;
    public String atMessage;
    public int memberCount;
    public boolean mNeedCheckLoadHistory;
    public String ownerShopId;

    /**
     * ConcurrentHashMap allows iteration while other threads modify it, but it rejects null keys
     * and values.
     */
    public Map<Long, IMChatGroupMemberInfo> mGroupMemberMap = new ConcurrentHashMap<>();
    public int groupStatus = 0;
    /**
     * Set only by setPortraitList with a non-empty list, by setPortraitListFromJson, or by
     * copyFrom, which can make it null.
     */
    private ArrayList<String> mPortraitList;

    public IMChatGroupInfo(long id) {
        super(id);
    }

    public boolean isNeedCheckLoadHistory() {
        return mNeedCheckLoadHistory;
    }

    public void setNeedCheckLoadHistory(boolean mNeedCheckLoadHistory) {
        this.mNeedCheckLoadHistory = mNeedCheckLoadHistory;
    }

    public void syncLastReadMsgId() {
        this.innerlastReadMsgId = this.lastReadMessageId;
    }

    /**
     * 同 syncLastReadMsgId
     */
    public void loadInnerLastReadMsgId() {
        syncLastReadMsgId();
    }

    /**
     * 同 setNeedCheckLoadHistory
     */
    public void setNeedAutoLoad(boolean needAutoLoad) {
        setNeedCheckLoadHistory(needAutoLoad);
    }

    /**
     * 当前登录人已被移出群（成员状态1）
     */
    public boolean isExited() {
        // Only status 1 counts as exited, so isMemberActive treats every other value, including
        // the default 0, as active.
        return memberStatus == 1;
    }

    public void setLastReadMessageId(long msgId) {
        this.lastReadMessageId = msgId;
    }

    /**
     * 当前登录人是否为活跃
     */
    public boolean isMemberActive() {
        return !isExited();
    }

    /**
     * 群是否处于活跃状态
     */
    public boolean isGroupActive() {
        // Only status 1 is active; the default 0 reads as inactive.
        return groupStatus == 1;
    }

    public void setPortraitList(ArrayList<String> list) {
        // A null or empty list leaves the current one in place. A non-empty list is stored by
        // reference, not copied.
        if (list != null && !list.isEmpty()) {
            mPortraitList = list;
        }
    }

    public ArrayList<String> getPortraitList() {
        if (mPortraitList != null && !mPortraitList.isEmpty()) {
            return mPortraitList;
        } else {
            // The fallback is a new one-element list holding mHeadUrl, which may itself be null.
            ArrayList<String> list = new ArrayList<>();
            list.add(mHeadUrl);
            return list;
        }
    }

    /**
     * 副作用：设置mPortraitList
     */
    public void setPortraitListFromJson(String portraitListJson) {
        // Null or empty input leaves mPortraitList unchanged.
        if (TextUtils.isEmpty(portraitListJson)) {
            return;
        }
        ArrayList<String> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(portraitListJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                // If parsing fails partway, the entries read before the failure are kept.
                list.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
        }
        // An empty result, from "[]" or from JSON that fails to parse at the start, becomes
        // [mHeadUrl]. For example, "[\"a\",\"b\"]" gives [a, b], while "[]" gives [mHeadUrl].
        if (list.isEmpty()) {
            list.add(mHeadUrl);
        }
        if (!list.isEmpty()) {
            mPortraitList = list;
        }
    }

    public String getPortraitListJson() {
        // Returns "" when there is no list, and setPortraitListFromJson treats "" as a no-op.
        if (mPortraitList == null || mPortraitList.isEmpty()) {
            return "";
        }
        JSONArray jsonArray = new JSONArray();
        for (String url : mPortraitList) {
            jsonArray.put(url);
        }
        return jsonArray.toString();
    }

    @Override
    public void copyFrom(IMContact contact) {
        super.copyFrom(contact);
        if (contact instanceof IMChatGroupInfo) {
            IMChatGroupInfo groupInfo = (IMChatGroupInfo) contact;
            this.mGroupNotice = groupInfo.mGroupNotice;
            this.mGroupNoticeTop = groupInfo.mGroupNoticeTop;
            this.mGroupExtension = groupInfo.mGroupExtension;
            this.mGroupNickName = groupInfo.mGroupNickName;
            this.lastMessageSenderUserName = groupInfo.lastMessageSenderUserName;
            this.lastReadMessageId = groupInfo.lastReadMessageId;
            this.identity = groupInfo.identity;
            this.memberStatus = groupInfo.memberStatus;
            this.groupStatus = groupInfo.groupStatus;
            this.groupType = groupInfo.groupType;
            this.atMessage = groupInfo.atMessage;
            this.memberCount = groupInfo.memberCount;
            // The portrait list is shared by reference with the source group.
            this.mPortraitList = groupInfo.mPortraitList;
            // Each source member is copied into a new IMChatGroupMemberInfo keyed to this group's
            // mId. Because entries are only put, existing members missing from the source are
            // kept. innerlastReadMsgId and mNeedCheckLoadHistory are not copied and keep their
            // current values.
            if (!groupInfo.mGroupMemberMap.isEmpty()) {
                for (long uid : groupInfo.mGroupMemberMap.keySet()) {
                    IMChatGroupMemberInfo memberInfo = new IMChatGroupMemberInfo(this.mId, uid);
                    memberInfo.copyFrom(groupInfo.mGroupMemberMap.get(uid));
                    this.mGroupMemberMap.put(uid, memberInfo);
                }
            }
            this.ownerShopId = groupInfo.ownerShopId;
        }
    }

    @Override
    public int getContactType() {
        return 3;
    }
}
