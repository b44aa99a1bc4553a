/*
 * Decodes a follow-info response that must hold exactly one contact into an IMChatContact and
 * hands it to the overridable onContactObtained hook. parsePacket runs first and turns the packet
 * into the contact; onSuccess then receives that object and casts it back, so both methods depend
 * on the same type. Null comes back when decoding throws or when the list does not hold exactly
 * one entry.
 */
package com.fenvolin.lib.im.request.handler;

import com.fenvolin.lib.im.IMChatContact;
import com.fenvolin.lib.im.packet.Packet;
import com.fenvolin.lib.im.request.ITcpRespHandler;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.wire.follow.CContactInfo;
import com.fenvolin.lib.im.wire.follow.CFollowGetInfosResp;

import java.io.IOException;
import java.util.List;

/**
 * 获取某一个联系人信息回调
 *
 */
@Deprecated
public class ContactInfoHandler implements ITcpRespHandler {
    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onSuccess(Object content) {
        // The cast holds because parsePacket returns either an IMChatContact or null.
        onContactObtained((IMChatContact) content);
    }

    @Override
    public void onError(int errorCode, String description) {

    }

    @Override
    public Object parsePacket(Packet packet) {
        return parseContact(packet);
    }

    public void onContactObtained(IMChatContact contact) {

    }

    public final IMChatContact parseContact(Packet packet) {
        return decodeContact(packet);
    }

    private IMChatContact decodeContact(Packet packet) {
        try {
            CFollowGetInfosResp resp = CFollowGetInfosResp.ADAPTER.decode(packet.mContent);
            List<CContactInfo> infos = resp.follow_infos;
            // A missing list, an empty one, or one with two or more entries all give null rather
            // than the first entry.
            if (infos == null || infos.size() != 1) {
                return null;
            }
            CContactInfo info = infos.get(0);
            IMChatContact contact = new IMChatContact(info.uid);
            contact.mName = info.name;
            contact.mHeadUrl = info.headimg;
            contact.mSid = info.sid;
            contact.mMemo = info.memo;
            // The block flag is true only when the converted isblock value equals 1; any other
            // value means not blocked.
            contact.mChatConfig.mIsBlock = IMUtils.convertInteger(info.isblock) == 1;
            contact.pressExInfo(info.ex_info);
            contact.mBuyerId = info.buyer_id;
            contact.mShopName = info.shop_name;
            contact.mDealCount = IMUtils.convertInteger(info.deal_count);
            contact.mUdcName = info.udc_name;
            Logger2.logContact("ContactInfoHandler-obtain contact info:[" + contact.toString() + "]");
            return contact;
        } catch (IOException e) {
            Logger2.error("parse get contact info error", e);
        }
        return null;
    }
}
