/*
 * Models one chat contact as a serializable record: uid, real uid, name, description, avatar URL,
 * member status, a private contact type and a nested ChatConfig. The constructor sets the type to
 * 10099 only when the uid equals IMConstants.CHAT_CONTACT_NEW_SPACE; otherwise it stays 0.
 * ChatConfig round-trips its two flags through a JSON string with toJsonStr and parse.
 */
package com.fenvolin.lib.im;

import android.text.TextUtils;

import com.fenvolin.lib.im.util.Logger2;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class IMContact implements Serializable {
    public long mId; // uid
    public long mRealUid; // 真实id
    public String mName;
    public String mDescription; // 描述
    public String mHeadUrl; // 头像
    public int mMemberStatus = 0; // 成员状态
    private int mContactType = 0;
    public ChatConfig mChatConfig = new ChatConfig(); // 聊天设置(免打扰等)

    public IMContact(long uid) {
        mId = uid;
        if (uid == IMConstants.CHAT_CONTACT_NEW_SPACE) {
            mContactType = 10099;
        }
    }

    /** 获取联系人名称 */
    public String getName() {
        return mName;
    }

    public int getContactType() {
        return mContactType;
    }

    public void setContactType(int contactType) {
        mContactType = contactType;
    }

    public static class ChatConfig implements Serializable {
        public boolean isDisturb; // 免打扰
        public boolean mIsBlock; // 是否强制屏蔽

        public String toJsonStr() {
            String config = "";
            try {
                JSONObject argObj = new JSONObject();
                argObj.put("isDisturb", isDisturb);
                argObj.put("block", mIsBlock);
                config = argObj.toString();
            } catch (Exception e) {
                Logger2.error("ChatConfig toJsonStr fail");
            }
            return config;
        }

        /**
         * Null or empty input returns the defaults (both false) without parsing. Malformed JSON is
         * caught and also gives the defaults, and a missing key reads as false through optBoolean.
         * So the empty string from a failed toJsonStr parses back to both flags false.
         */
        public static ChatConfig parse(String str) {
            ChatConfig config = new ChatConfig();
            if (TextUtils.isEmpty(str)) {
                return config;
            }
            try {
                JSONObject argObj = new JSONObject(str);
                config.isDisturb = argObj.optBoolean("isDisturb");
                config.mIsBlock = argObj.optBoolean("block");
            } catch (JSONException e) {
            }
            return config;
        }
    }

    /**
     * The other contact's ChatConfig is assigned by reference, so later changes to one object's
     * flags show up in the other. A null config is replaced with a new default one.
     */
    public void copyFrom(IMContact contact) {
        if (contact == null) {
            return;
        }
        mId = contact.mId;
        mRealUid = contact.mRealUid;
        mName = contact.mName;
        mDescription = contact.mDescription;
        mHeadUrl = contact.mHeadUrl;

        // 仅当当前类型为0时才采用传入联系人的类型
        if (mContactType != contact.mContactType && mContactType == 0) {
            mContactType = contact.mContactType;
        }
        mMemberStatus = contact.mMemberStatus;
        ChatConfig config = contact.mChatConfig;
        if (config == null) {
            config = new ChatConfig();
        }
        mChatConfig = config;
    }

    @Override
    public String toString() {
        return "id:" + mId + ",name:" + mName;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof IMContact))
            return false;

        if (((IMContact) o).mId == mId)
            return true;
        else
            return false;
    }

    @Override
    public int hashCode() {
        return Long.valueOf(mId).hashCode();
    }
}
