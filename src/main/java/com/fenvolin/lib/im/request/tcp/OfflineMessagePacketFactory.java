/*
 * Builds the outgoing packets of the IM connection: login by credentials or by IM token, message
 * and group acks, the system offline message fetch and its ack, a common notify and the
 * third-party id to uid exchange. Each static method fills the packet's header fields (a command
 * number, a module such as "msg", "user" or "group", and a sub command), encodes a Wire request
 * made with its builder into mContent, and returns the packet unsent. Nothing is shared between
 * calls. Both login builders map the user type the same way and stamp the app version, read
 * through IMHelper's app context when the packet is built.
 */
package com.fenvolin.lib.im.request.tcp;

import android.text.TextUtils;

import com.fenvolin.lib.im.IMConstants;
import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.packet.Packet;
import com.fenvolin.lib.im.util.others.AppUtils;
import com.fenvolin.lib.im.wire.group.CGroupMsgAckReq;
import com.fenvolin.lib.im.wire.msg.CMsgAckContent;
import com.fenvolin.lib.im.wire.msg.CMsgCommonContent;
import com.fenvolin.lib.im.wire.msg.CMsgGetOfflineMsgAckReq;
import com.fenvolin.lib.im.wire.msg.CMsgGetOfflineMsgReq;
import com.fenvolin.lib.im.wire.user.CUserExchangeUIDReq;
import com.fenvolin.lib.im.wire.user.CUserLoginReq;
import com.fenvolin.lib.im.wire.user.EConstPBUserTypes;

import okio.ByteString;

public class OfflineMessagePacketFactory {

    public static Packet createLoginPacket(final IMConstants.LoginUserType userType, String sid,
                                          String duid, String uss, String userToken) {
        Packet packet = new Packet();
        // Only the two login builders set mCustomOfflineSend to false; every other packet here
        // keeps the default that Packet gives it.
        packet.mCustomOfflineSend = false;
        packet.mCmdOfCsHeader = 4;
        packet.mCmdOfPBHeader = "user";
        packet.mSubCmd = "login";

        // Seller is the default, so any user type other than USER_TYPE_BUYERS, null included, is
        // sent as a seller login.
        EConstPBUserTypes pbUserType = EConstPBUserTypes.PB_USER_TYPE_SELLER;
        if (userType == IMConstants.LoginUserType.USER_TYPE_BUYERS) {
            pbUserType = EConstPBUserTypes.PB_USER_TYPE_BUYERS;
        }

        CUserLoginReq.Builder req = new CUserLoginReq.Builder();
        // Null or empty credentials are left out of the request rather than sent as empty strings;
        // for example, passing only sid and userToken encodes just those two, plus the user type
        // and client version.
        if (!TextUtils.isEmpty(sid)) {
            req.sid(sid);
        }
        if (!TextUtils.isEmpty(duid)) {
            req.duid(duid);
        }
        if (!TextUtils.isEmpty(uss)) {
            req.uss(uss);
        }
        if (!TextUtils.isEmpty(userToken)){
            req.user_token(userToken);
        }
        req.user_type(pbUserType);
        req.client_version(AppUtils.getAppVersion(IMHelper.getInstance().getAppContext()));
        // The encoded CUserLoginReq bytes become the packet body that follows the header fields
        // set above.
        packet.mContent = ByteString.of(CUserLoginReq.ADAPTER.encode(req.build()));
        return packet;
    }

    /**
     * Shares the header and user type mapping of createLoginPacket, but its only credential is the
     * IM token. imToken must not be null, because getBytes is called on it, and its bytes use the
     * platform default charset.
     */
    public static Packet createTokenLoginPacket(final IMConstants.LoginUserType userType, String imToken) {
        Packet packet = new Packet();
        packet.mCustomOfflineSend = false;
        packet.mCmdOfCsHeader = 4;
        packet.mCmdOfPBHeader = "user";
        packet.mSubCmd = "login";

        EConstPBUserTypes pbUserType = EConstPBUserTypes.PB_USER_TYPE_SELLER;
        if (userType == IMConstants.LoginUserType.USER_TYPE_BUYERS) {
            pbUserType = EConstPBUserTypes.PB_USER_TYPE_BUYERS;
        }

        CUserLoginReq.Builder req = new CUserLoginReq.Builder();
        req.user_type(pbUserType);
        req.im_token(ByteString.of(imToken.getBytes()));
        req.client_version(AppUtils.getAppVersion(IMHelper.getInstance().getAppContext()));
        packet.mContent = ByteString.of(CUserLoginReq.ADAPTER.encode(req.build()));
        return packet;
    }

    public static Packet createAckPacket(final IMMessage m) {
        Packet packet = new Packet();
        packet.mCmdOfCsHeader = 2;
        packet.mCmdOfPBHeader = "msg";
        packet.mSubCmd = "send_ack";
        CMsgAckContent.Builder ackContent = new CMsgAckContent.Builder();
        ackContent.ack_source_type(m.mFromSourceType);

        // 有内部uid时优先使用，否则使用发送方id
        long ackUid = m.mInnerUid > 0 ? m.mInnerUid : m.mFromContact.mId;
        // If mInnerUid is 0 or negative, the ack names m.mFromContact.mId instead, so mFromContact
        // must be set on any message that has no inner uid.
        ackContent.ack_uid(ackUid);
        ackContent.ack_msgid(m.mMsgID);
        CMsgAckContent content = ackContent.build();
        packet.mContent = ByteString.of(content.encode());
        return packet;
    }

    /**
     * A group ack carries only the group id and the message id, with no source type or uid, unlike
     * the one-to-one ack above.
     */
    public static Packet createGroupAckPacket(long gid, long msgid) {
        Packet packet = new Packet();
        packet.mCmdOfCsHeader = 2;
        packet.mCmdOfPBHeader = "group";
        packet.mSubCmd = "msg_send_ack";
        CGroupMsgAckReq.Builder builder = new CGroupMsgAckReq.Builder();
        builder.gid(gid);
        builder.ack_msgid(msgid);
        CGroupMsgAckReq content = builder.build();
        packet.mContent = ByteString.of(content.encode());
        return packet;
    }

    /**
     * Requests at most 20 system offline messages, starting from msgId and msgTime. msg_type 0
     * matches the ack built by createOfflineMsgRequest.
     */
    public static Packet createSystemOfflinePacket(long msgId, long msgTime) {
        Packet packet = new Packet();
        packet.mCmdOfCsHeader = 2;
        packet.mCmdOfPBHeader = "msg";
        packet.mSubCmd = "get_sys_offline_msg";
        // 100（指令）类型发出即算成功，要等回包的请求走普通发送
        packet.mPacketType = Packet.PacketType.MSG_PACKET_TYPE_TEXT_VALUE;
        CMsgGetOfflineMsgReq.Builder builder = new CMsgGetOfflineMsgReq.Builder();
        // The start time and start message id mark the point the fetch resumes from, so a caller
        // can page through messages by passing the id and time of the last message it received.
        builder.msg_type(0);
        builder.start_time(msgTime);
        builder.start_msgid(msgId);
        builder.limit(20);

        CMsgGetOfflineMsgReq req = builder.build();
        packet.mContent = ByteString.of(req.encode());
        return packet;
    }

    /**
     * Acknowledges msgId on the same msg_type 0 used by createSystemOfflinePacket.
     */
    public static Packet createOfflineMsgRequest(long msgId) {
        Packet packet = new Packet();
        packet.mCmdOfCsHeader = 2;
        packet.mCmdOfPBHeader = "msg";
        packet.mSubCmd = "get_sys_offline_msg_ack";
        CMsgGetOfflineMsgAckReq.Builder builder = new CMsgGetOfflineMsgAckReq.Builder();
        builder.msg_type(0);
        builder.ack_msg_id(msgId);

        CMsgGetOfflineMsgAckReq req = builder.build();
        packet.mContent = ByteString.of(req.encode());
        return packet;
    }

    /**
     * @param fromUid
     * @param toUid
     * @param subCommType
     */
    public static Packet createNotifyPacket(long fromUid, long toUid, int subCommType) {
        Packet packet = new Packet();
        packet.mCmdOfCsHeader = 2;
        packet.mCmdOfPBHeader = "msg";
        packet.mSubCmd = "cm";
        CMsgCommonContent.Builder builder = new CMsgCommonContent.Builder();
        builder.from_uid(fromUid);
        builder.to_uid(toUid);
        // comm_type is fixed at 2 for every notify packet; only the sender, the receiver and
        // subCommType come from the caller.
        builder.comm_type(2);
        builder.sub_comm_type(subCommType);
        CMsgCommonContent content = builder.build();
        packet.mContent = ByteString.of(content.encode());
        return packet;
    }

    /**
     * 三方id换取uid，realId和realIdType可为空
     */
    public static Packet createExchangeUidPacket(String id, IMConstants.LoginUserType userType, String realId, String realIdType) {
        Packet packet = new Packet();
        packet.mCmdOfCsHeader = 2;
        packet.mCmdOfPBHeader = "user";
        packet.mSubCmd = "exchange_uid";
        // Like the offline fetch, this request waits for the server's answer, because the
        // exchanged uid arrives in that answer; so it takes the text packet type rather than the
        // send-only command type.
        packet.mPacketType = Packet.PacketType.MSG_PACKET_TYPE_TEXT_VALUE;
        CUserExchangeUIDReq.Builder builder = new CUserExchangeUIDReq.Builder();
        builder.id(id);
        // Uses the same buyer-or-seller mapping as the login packets, so any other user type is
        // sent as a seller.
        builder.user_type(userType == IMConstants.LoginUserType.USER_TYPE_BUYERS
                ? EConstPBUserTypes.PB_USER_TYPE_BUYERS : EConstPBUserTypes.PB_USER_TYPE_SELLER);
        builder.real_id(realId);
        builder.real_id_type(realIdType);
        packet.mContent = ByteString.of(builder.build().encode());
        return packet;
    }
}
