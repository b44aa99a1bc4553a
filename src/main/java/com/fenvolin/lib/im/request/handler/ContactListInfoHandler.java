/*
 * Decodes a follow-info response into a list of IMChatContact, one per entry and in the same
 * order, and hands the list to the overridable onContactListObtained hook. parsePacket builds the
 * list and onSuccess casts the same object back, so both sides depend on the List type. The result
 * depends on the case: an absent or empty list in the response gives null, an IOException while
 * decoding gives an empty list, and otherwise every entry is converted.
 */
package com.fenvolin.lib.im.request.handler;

import com.fenvolin.lib.im.IMChatContact;
import com.fenvolin.lib.im.IMContact;
import com.fenvolin.lib.im.packet.Packet;
import com.fenvolin.lib.im.request.ITcpRespHandler;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.wire.follow.CContactInfo;
import com.fenvolin.lib.im.wire.follow.CFollowGetInfosResp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取联系人信息回调
 *
 */
@Deprecated
public class ContactListInfoHandler implements ITcpRespHandler {

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onSuccess(Object content) {
        onContactListObtained((List<IMChatContact>) content);
    }

    @Override
    public void onError(int errorCode, String description) {

    }

    @Override
    public Object parsePacket(Packet packet) {
        return parseContactList(packet);
    }

    public void onContactListObtained(List<IMChatContact> contacts) {
    }

    public final List<IMChatContact> parseContactList(Packet packet) {
        return decodeContactList(packet);
    }

    private List<IMChatContact> decodeContactList(Packet packet) {
        // Created before decoding so that an IOException falls through to the return of this empty
        // list rather than null.
        List<IMChatContact> contacts = new ArrayList<IMChatContact>();
        try {
            CFollowGetInfosResp resp = CFollowGetInfosResp.ADAPTER.decode(packet.mContent);
            List<CContactInfo> respContacts = resp.follow_infos;
            if (respContacts == null || respContacts.isEmpty()) {
                Logger2.warn("can't obtain contacts info");
                // Null here, not the empty list, so callers get different values for "no entries"
                // and "decode failed".
                return null;
            }
            for (int index = 0; index < respContacts.size(); index++) {
                CContactInfo info = respContacts.get(index);
                IMChatContact contact = new IMChatContact(info.uid);
                contact.mName = info.name;
                contact.mHeadUrl = info.headimg;
                contact.mSid = info.sid;
                contact.mMemo = info.memo;
                // A fresh ChatConfig per contact carries only the block flag and replaces whatever
                // config the contact already had; unlike the single-contact handler, buyer_id is
                // not copied here.
                IMContact.ChatConfig config = new IMContact.ChatConfig();
                config.mIsBlock = IMUtils.convertInteger(info.isblock) == 1;
                contact.mChatConfig = config;
                contact.pressExInfo(info.ex_info);
                contact.mShopName = info.shop_name;
                contact.mDealCount = IMUtils.convertInteger(info.deal_count);
                contact.mUdcName = info.udc_name;
                contacts.add(contact);
                Logger2.logContact("obtain contact info:[" + contact.toString() + "]");
            }
        } catch (IOException e) {
            Logger2.error("parse get contact info error", e);
        }
        return contacts;
    }
}
