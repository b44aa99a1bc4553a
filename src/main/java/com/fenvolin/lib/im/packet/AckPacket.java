/*
 * Packet that carries one outgoing chat message. The constructor picks command, subcommand and
 * packet type from the message's chat type and media type, and sets the retry count. getBytes
 * re-encodes the message into the body before the base packet serializes it. Chat type 1 is
 * encoded as a group message whose target is the group id; any other chat type is encoded as a
 * one-to-one message that also carries source types, inner uids and the message source.
 */
package com.fenvolin.lib.im.packet;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.wire.group.CGroupMsgContent;
import com.fenvolin.lib.im.wire.msg.CMsgPBContent;

import okio.ByteString;

/**
 * 消息发送包：单聊为 msg/send，群聊为 group/msg_send，服务端回包即对该消息的确认。
 * 包体在每次取字节时按消息当前内容生成，所以上传后补上的远程地址也会带上。
 */
public class AckPacket extends Packet {

	private final IMMessage mMessage;

	public AckPacket(IMMessage message) {
		mMessage = message;
		mCmdOfCsHeader = 2;
		// Only chat type 1 takes the group command; every other value, including unknown ones,
		// goes the one-to-one way.
		if (message.mChatType == 1) {
			mCmdOfPBHeader = "group";
			mSubCmd = "msg_send";
		} else {
			mCmdOfPBHeader = "msg";
			mSubCmd = "send";
		}
		// Media types not listed in toPacketType are sent with the text packet type.
		mPacketType = toPacketType(message.getMediaType());
		// 需要确认的消息超时后由 PacketRetryManager 重发
		mRetryTimes = shouldRequireAck() ? 2 : 0;
	}

	public IMMessage getMessage() {
		return mMessage;
	}

	@Override
	public byte[] getBytes() {
		// The body must be set before super.getBytes runs, because that call serializes mContent;
		// in the other order the previous body, or none, would be sent.
		mContent = encodeMessage();
		return super.getBytes();
	}

	private ByteString encodeMessage() {
		IMMessage m = mMessage;
		if (m.mChatType == 1) {
			// The group body carries no source types, inner uids or msg_source, and gid is taken
			// from the receiving contact's id.
			CGroupMsgContent.Builder group = new CGroupMsgContent.Builder();
			group.from_uid(m.mFromContact.mId);
			group.gid(m.mToContact.mId);
			group.time(m.mMsgTime);
			group.msgid(m.mMsgID);
			group.msg_type(m.mMsgType);
			group.msg_media_type(m.getMediaType());
			group.msg_data(m.getSendMsgBodyData());
			group.detail(m.getSendMsgDetailData());
			group.serv_msgid(m.mServerMsgID);
			group.user_data(m.mUserData);
			return ByteString.of(group.build().encode());
		}
		CMsgPBContent.Builder chat = new CMsgPBContent.Builder();
		// The sender's source type comes from the client, while the receiver's is read from the
		// message.
		chat.from_source_type(IMUtils.getSourceTypeValue());
		chat.to_source_type(m.mToSourceType);
		chat.from_uid(m.mFromContact.mId);
		chat.to_uid(m.mToContact.mId);
		chat.time(m.mMsgTime);
		chat.msgid(m.mMsgID);
		chat.msg_type(m.mMsgType);
		chat.msg_media_type(m.getMediaType());
		chat.msg_data(m.getSendMsgBodyData());
		chat.detail(m.getSendMsgDetailData());
		chat.user_data(m.mUserData);
		chat.inner_uid(m.mInnerUid);
		chat.to_inner_uid(m.toInnerUid);
		chat.serv_msgid(m.mServerMsgID);
		chat.msg_source(m.mMsgSource);
		return ByteString.of(chat.build().encode());
	}

	/**
	 * 图片、语音、短视频要先上传；其余类型按文本类直接发送
	 */
	private static int toPacketType(int mediaType) {
		// Six media types keep their own value as the packet type; any other media type comes back
		// as the text type.
		switch (mediaType) {
			case PacketType.MSG_PACKET_TYPE_IMG_VALUE:
			case PacketType.MSG_PACKET_TYPE_AUDIO_VALUE:
			case PacketType.MSG_PACKET_TYPE_SHORT_VIDEO_VALUE:
			case PacketType.MSG_PACKET_TYPE_COUPON_VALUE:
			case PacketType.MSG_PACKET_TYPE_BIG_FACE_VALUE:
			case PacketType.MSG_PACKET_TYPE_CARD_VALUE:
				return mediaType;
			default:
				return PacketType.MSG_PACKET_TYPE_TEXT_VALUE;
		}
	}
}
