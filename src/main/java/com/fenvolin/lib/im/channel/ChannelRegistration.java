package com.fenvolin.lib.im.channel;

import com.fenvolin.lib.im.filter.PacketFilter;
import com.fenvolin.lib.im.packet.Packet;
import com.fenvolin.lib.im.wire.EConstPackTypes;

/**
 * 收包登记：带包序号时匹配该请求的回包，否则匹配服务端在该通道（及业务类型）上的推送。
 * 给出的条件都要满足。
 */
public class ChannelRegistration implements PacketFilter {
	private PacketNumber mPacketNumber;
	private NotifyChannel mChannel;
	private BusinessType mBusinessType;

	public ChannelRegistration(PacketNumber packetNumber, NotifyChannel channel) {
		mPacketNumber = packetNumber;
		mChannel = channel;
	}

	public ChannelRegistration(NotifyChannel channel, BusinessType businessType) {
		mChannel = channel;
		mBusinessType = businessType;
	}

	public ChannelRegistration(NotifyChannel channel) {
		mChannel = channel;
	}

	@Override
	public boolean accept(Packet packet) {
		if (mPacketNumber != null) {
			if (packet.mPacketNum != mPacketNumber.number || packet.mPacketTypeOfResp == EConstPackTypes.PACK_TYPE_NOTIFY) {
				return false;
			}
		} else if (packet.mPacketTypeOfResp == EConstPackTypes.PACK_TYPE_RESP) {
			return false;
		}
		if (mChannel != null && !mChannel.matches(packet.mSubCmd)) {
			return false;
		}
		return mBusinessType == null || mBusinessType.matches(packet.mCmdOfPBHeader);
	}

	@Override
	public String toString() {
		return (mBusinessType == null ? "" : mBusinessType + "/") + mChannel
				+ (mPacketNumber == null ? "" : "#" + mPacketNumber.number);
	}
}
