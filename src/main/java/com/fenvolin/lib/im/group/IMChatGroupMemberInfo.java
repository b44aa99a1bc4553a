/*
 * Serializable record for one group member, keyed by group id and uid. getName picks the name to
 * display, and copyFrom overwrites every remaining field from another record.
 */
package com.fenvolin.lib.im.group;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 群成员信息，对应im_group_memb_info表
 */
public class IMChatGroupMemberInfo implements Serializable {

    public long gid;
    /**
     * Holds the uid passed to the constructor.
     */
    public long mId;
    public String sid;
    public String shopId;
    public String mName;
    public String mGroupNickName;
    public String mHeadUrl;
    // 身份：0 普通成员，1 群主，2 管理员
    public int mIdentity;
    public int mMemberStatus;
    // 是否官方客服
    public boolean isOffical;

    public IMChatGroupMemberInfo(long gid, long uid) {
        this.gid = gid;
        this.mId = uid;
    }

    /**
     * 群昵称优先，其次是名称
     */
    public String getName() {
        // TextUtils.isEmpty treats null and "" alike, so an empty group nickname falls back to
        // mName, which may itself be null.
        if (!TextUtils.isEmpty(mGroupNickName)) {
            return mGroupNickName;
        }
        return mName;
    }

    /**
     * gid and mId keep this object's values.
     */
    public void copyFrom(IMChatGroupMemberInfo from) {
        // A null source leaves this record unchanged instead of clearing it.
        if (from == null) {
            return;
        }
        sid = from.sid;
        shopId = from.shopId;
        mName = from.mName;
        mGroupNickName = from.mGroupNickName;
        mHeadUrl = from.mHeadUrl;
        mIdentity = from.mIdentity;
        mMemberStatus = from.mMemberStatus;
        isOffical = from.isOffical;
    }

    @Override
    public String toString() {
        // Only the group id, uid, name and identity are printed; the nickname, head url and status
        // are left out.
        return "gid:" + gid + ",uid:" + mId + ",name:" + mName + ",identity:" + mIdentity;
    }
}
