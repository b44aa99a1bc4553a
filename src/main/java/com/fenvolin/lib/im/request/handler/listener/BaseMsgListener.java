/*
 * Handles one-to-one message pushes. It decodes the protobuf body, converts it to an IMMessage,
 * and sends an acknowledgement for live messages that are not yet acked. It then runs onReceive on
 * the message executor with the current uid and a friend relation read from the message's user
 * data. Subclasses implement onReceive; dispatchMessage and handleRecall are hooks they may call
 * or override.
 */
package com.fenvolin.lib.im.request.handler.listener;

import android.content.Intent;
import android.text.TextUtils;

import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.connection.PacketHandler;
import com.fenvolin.lib.im.packet.Packet;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.tcp.OfflineMessagePacketFactory;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.others.AppUtils;
import com.fenvolin.lib.im.wire.msg.CMsgPBContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * 单聊类推送的公共流程：解码、应答（同步回来的消息不应答），再在消息线程上交给 onReceive 存储。
 */
public abstract class BaseMsgListener implements PacketHandler {

	@Override
	public void handlePacket(Packet packet) throws IOException {
		// A decode failure reaches the caller as IOException before any ack is sent.
		CMsgPBContent content = CMsgPBContent.ADAPTER.decode(packet.mContent);
		final IMMessage msg = buildMessage(content);
		// A message that cannot be built is dropped without an ack.
		if (msg == null) {
			return;
		}
		final int syncFlag = IMUtils.convertInteger(content.sync_flag);
		// Only live pushes (syncFlag 0) that are not already acked get an ack; synced messages are
		// never acked here.
		if (syncFlag == 0 && !msg.isAcked) {
			Packet ack = OfflineMessagePacketFactory.createAckPacket(msg);
			ack.mTimeout = 2000;
			RequestManager.sendPacket(ack);
		}
		// onReceive runs later on the message executor, so msg and syncFlag are captured as
		// finals. The last argument is always false, so this path never asks for the friend
		// relation to be updated.
		AppUtils.executeMsg(() -> onReceive(IMSessionManager.getInstance().getCurrentUid(),
				friendRelation(msg), msg, syncFlag, msg.mChatType, false));
	}

	public IMMessage buildMessage(CMsgPBContent content) {
		// By default the conversion is delegated to a new ReceiveChatMsgListener; override this to
		// build the message differently.
		return new ReceiveChatMsgListener().convertToMessage(content);
	}

	/**
	 * @param friendRelation 好友关系，user_data 的 relation 为 1 时是 1，其余为 2
	 * @param syncFlag       1 为同步回来的消息
	 * @param saveFriendAble 是否要更新好友关系
	 */
	public abstract void onReceive(long currentUid, int friendRelation, IMMessage msg, int syncFlag, int chatType, boolean saveFriendAble);

	/**
	 * 撤回类消息的处理，处理了返回 true
	 */
	public boolean handleRecall(IMMessage msg) {
		return false;
	}

	/**
	 * 存储完成后发出新消息广播
	 */
	public void dispatchMessage(IMMessage msg) {
		sendNewMessageBroadcast(msg);
	}

	/**
	 * 新消息有序广播：key_msg_from 为会话对方（群消息为群id），聊天页可以截断它
	 */
	public static void sendNewMessageBroadcast(IMMessage msg) {
		// Without an application context no broadcast is sent.
		if (IMHelper.getInstance().getAppContext() == null) {
			return;
		}
		Intent intent = new Intent(IMUtils.ActionUtil.getNewMessageBroadcastAction(IMHelper.getInstance().getAppContext()));
		intent.putExtra("key_msg_from", msg.mChatType == 1 ? msg.mToContact.mId : msg.getParticipantUid());
		intent.putExtra("key_msg_id", msg.mMsgID);
		intent.putExtra("key_chat_type", msg.mChatType);
		AppUtils.sendOrderedBroadcast(IMHelper.getInstance().getAppContext(), intent, null);
	}

	private static int friendRelation(IMMessage msg) {
		// Example: user data {"relation":1} gives 1, while {"relation":3}, a missing key, empty
		// text or invalid JSON all give 2.
		if (TextUtils.isEmpty(msg.mUserData)) {
			return 2;
		}
		try {
			return new JSONObject(msg.mUserData).optInt("relation", 2) == 1 ? 1 : 2;
		} catch (JSONException e) {
			return 2;
		}
	}
}
