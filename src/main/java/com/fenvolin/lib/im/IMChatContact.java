/*
 * Chat-contact model that adds session, buyer, shop and seller fields and parsed label data to the
 * base IMContact. copyFrom clones another contact's fields into this one, including ExInfo copied
 * field by field. getName picks a display name by fallback. isSelf compares the id with the
 * current session uid and, for child customer service sessions, the session's shop id. pressExInfo
 * parses a JSON string into the shared ExInfo instance, applying override rules between the label
 * keys.
 */
package com.fenvolin.lib.im;

import android.text.TextUtils;

import com.fenvolin.lib.im.util.Logger2;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class IMChatContact extends IMContact {
    public String mSid;             // 聊天SessionID，表示当前与那个渠道的咨询会话
    public String mUserID;          // 身份识别，第三方提供的主键ID
    public String mBuyerId;         // 买家ID
    public String mMemo;            // 用户备注
    /**
     * Created once per contact and never reassigned in this class, so pressExInfo and copyFrom
     * both write into this same instance.
     */
    public ExInfo mExInfo = new ExInfo();
    public String mShopName;        // 卖家所在店铺
    public int mDealCount;
    public String mUdcName;         // 渠道名称
    public String mSubAccountName;  // 名称
    public long mOtherUid;          // im下发的3大类中的除了3b之外的另一个
    public long mMiniUid;           // 迷你群ID
    public long mFirstUid;          // 最新聊过的卖家ID
    public String mFirstShopName;  // 最新聊过的卖家的店铺名称
    public int mConsultSourceFrom;  // 业务信息 BUYER_BIZ_IDENTITY
    public int mUserSourceType;     // userSourceType 聊天类型1=会话列表/文案2=商品文案
    /**
     * Sets only the id through the base class. Every other field starts null or 0, and mExInfo
     * starts empty.
     */
    public IMChatContact(long uid) {
        super(uid);
    }

    @Override
    public void copyFrom(IMContact from) {
        // The base fields are always copied. The subclass fields are copied only when the source
        // is also an IMChatContact; otherwise they keep their current values.
        super.copyFrom(from);
        if (from instanceof IMChatContact) {
            IMChatContact chatContact = (IMChatContact) from;
            mSid = chatContact.mSid;
            mUserID = chatContact.mUserID;
            mBuyerId = chatContact.mBuyerId;
            mMemo = chatContact.mMemo;
            // Copies the label fields into this contact's own ExInfo rather than pointing at the
            // source's, so later parsing on one contact does not change the other.
            mExInfo.copyFrom(chatContact.mExInfo);
            mShopName = chatContact.mShopName;
            mDealCount = chatContact.mDealCount;
            mUdcName = chatContact.mUdcName;
            mSubAccountName = chatContact.mSubAccountName;
            mOtherUid = chatContact.mOtherUid;
            mMiniUid = chatContact.mMiniUid;
            mFirstShopName =chatContact.mFirstShopName;
            mFirstUid = chatContact.mFirstUid;
            mConsultSourceFrom = chatContact.mConsultSourceFrom;
            mUserSourceType = chatContact.mUserSourceType;
        }
    }

    /**
     * The memo has priority over the name, and TextUtils.isEmpty treats null as empty. For
     * example, a memo of "" with a name of "Ann" gives "Ann"; when both are empty, the fixed
     * default string is returned.
     */
    @Override
    public String getName() {
        // 用户备注名
        if(!TextUtils.isEmpty(mMemo)){
            return mMemo;
        } else if(!TextUtils.isEmpty(mName)) {
            return mName;
        }
        return "微店用户";
    }

    /*是否是自己*/
    public boolean isSelf() {
        long uid = IMSessionManager.getInstance().getCurrentUid();

        // In a normal session only an exact uid match counts as self.
        if(!IMSessionManager.getInstance().isChildCustomService()){
            return uid == mId;
        }

        long shopId = IMSessionManager.getInstance().getChildServiceShopId();

        // In a child customer service session, a contact whose id equals the session's shop id
        // also counts as self.
        return  (uid == mId) || (shopId == mId);
    }


    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("uid:")
                .append(mId)
                .append(", userName:")
                .append(mName)
                .append(",dealCount:")
                .append(mDealCount)
                .append(",shopName:")
                .append(mShopName)
                .append(",udc_name:")
                .append(mUdcName);
        return  builder.toString();
    }

    public void pressExInfo(String contactExInfo){
        // The raw string is stored before any check, so a null or empty input is normalized to ""
        // just below. A non-empty string that fails to parse keeps its raw text, while the labels
        // keep their previous values.
        mExInfo.mJsonString = contactExInfo;

        if(TextUtils.isEmpty(contactExInfo)){
            mExInfo.mJsonString = "";
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(contactExInfo);
            // optString returns "" for a missing key, so absent labels become empty strings, not
            // null.
            mExInfo.officialLable = jsonObject.optString("official_label");
            mExInfo.officialLable2 = jsonObject.optString("official_label2");
            mExInfo.officialLable3 = jsonObject.optString("official_label3");
            mExInfo.officialLable4 = jsonObject.optString("official_label4");
            mExInfo.officialLable5 = jsonObject.optString("official_label5");
            mExInfo.officialLable6 = jsonObject.optString("official_label6");
            mExInfo.officialLable8 = jsonObject.optString("official_label8");
            // Later keys override earlier ones: label4 replaces label, label5 replaces label2,
            // label6 replaces label3, and a non-empty label8 overwrites all six. Example:
            // {"official_label":"A","official_label4":"B"} gives officialLable "B"; adding
            // "official_label8":"C" sets labels one through six to "C".
            if(!TextUtils.isEmpty(mExInfo.officialLable4)){
                mExInfo.officialLable = mExInfo.officialLable4;
            }
            if(!TextUtils.isEmpty(mExInfo.officialLable5)){
                mExInfo.officialLable2 = mExInfo.officialLable5;
            }
            if(!TextUtils.isEmpty(mExInfo.officialLable6)){
                mExInfo.officialLable3 = mExInfo.officialLable6;
            }
            if(!TextUtils.isEmpty(mExInfo.officialLable8)){
                mExInfo.officialLable = mExInfo.officialLable8;
                mExInfo.officialLable2 = mExInfo.officialLable8;
                mExInfo.officialLable3 = mExInfo.officialLable8;
                mExInfo.officialLable4 = mExInfo.officialLable8;
                mExInfo.officialLable5 = mExInfo.officialLable8;
                mExInfo.officialLable6 = mExInfo.officialLable8;
            }
        } catch (JSONException e) {
            // The JSONObject constructor throws before any label is assigned, so on failure every
            // label field keeps its prior value.
            Logger2.error("pressExInfo fail json parse exception");
        }
    }

    /**
     * Implements Serializable so it can be serialized together with whatever holds it.
     */
    public static class ExInfo implements Serializable{
        public String mJsonString = "";     // 服务器取回的数据
        public String officialLable;
        public String officialLable2;
        public String officialLable3;
        public String officialLable4;
        public String officialLable5;
        public String officialLable6;
        public String officialLable8;

        /**
         * Copies each string reference one by one, and from must not be null.
         */
        public void copyFrom(ExInfo from){
            mJsonString = from.mJsonString;
            officialLable = from.officialLable;
            officialLable2 = from.officialLable2;
            officialLable3 = from.officialLable3;
            officialLable4 = from.officialLable4;
            officialLable5 = from.officialLable5;
            officialLable6 = from.officialLable6;
            officialLable8 = from.officialLable8;
        }
    }
}
