package com.fenvolin.lib.im;

import android.text.TextUtils;

import com.fenvolin.lib.im.channel.BusinessType;
import com.fenvolin.lib.im.channel.ChannelRegistration;
import com.fenvolin.lib.im.channel.NotifyChannel;
import com.fenvolin.lib.im.connection.MessageDispatcher;
import com.fenvolin.lib.im.connection.PacketListener;
import com.fenvolin.lib.im.factory.MsgContentFactory;
import com.fenvolin.lib.im.packet.Packet;
import com.fenvolin.lib.im.request.IRespCallback;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.handler.ExchangeUidHandler;
import com.fenvolin.lib.im.request.handler.IMDefaultHandler;
import com.fenvolin.lib.im.request.handler.SetTopContactHandler;
import com.fenvolin.lib.im.request.handler.listener.CommonNotifyListener;
import com.fenvolin.lib.im.request.handler.listener.ReceiveChatMsgListener;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.request.http.bean.IMMessageJsonBean;
import com.fenvolin.lib.im.request.tcp.OfflineMessagePacketFactory;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.wire.customservice.CCSChangeServiceSyncNotify;
import com.fenvolin.lib.im.wire.follow.CFollowAddBlockReq;
import com.fenvolin.lib.im.wire.follow.CFollowDeleteBlockReq;
import com.fenvolin.lib.im.wire.follow.CFollowSetContactRelationReq;
import com.fenvolin.lib.im.wire.msg.CMsgSetStatusReq;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okio.ByteString;

/**
 * 单聊管理：登记单聊推送的处理，未读、已读、置顶、屏蔽、转接，三方id换uid
 */
public class IMChatManager {

	private static final IMChatManager INSTANCE = new IMChatManager();

	private final List<IChatContactRemove> mContactRemoveListeners = new CopyOnWriteArrayList<>();

	private IMChatManager() {
	}

	public static IMChatManager getInstance() {
		return INSTANCE;
	}

	/**
	 * 登录后登记单聊相关的推送：新消息、输入状态与已读通知、会话被转接
	 */
	public void init() {
		MessageDispatcher dispatcher = MessageDispatcher.getInstance();
		dispatcher.addHandler(new ReceiveChatMsgListener(),
				new ChannelRegistration(new NotifyChannel("msg_notify"), new BusinessType("msg")));
		dispatcher.addListener(new CommonNotifyListener(), new NotifyChannel("cm_notify"));
		dispatcher.addListener(new ServiceChangeListener(), new NotifyChannel("cs_change_notify"));
	}

	/**
	 * 三方id换取im uid，结果为 Long
	 */
	public void exchangeUid(String id, IMConstants.LoginUserType type, IRespCallback<Object> callback) {
		exchangeUid(id, type, null, null, callback);
	}

	public void exchangeUid(String id, IMConstants.LoginUserType type, String realId, String realIdType,
							final IRespCallback<Object> callback) {
		Packet packet = OfflineMessagePacketFactory.createExchangeUidPacket(id, type, realId, realIdType);
		RequestManager.sendPacketWithHandler(packet, new ExchangeUidHandler() {
			@Override
			public void onUidExchanged(Long uid) {
				if (callback == null) {
					return;
				}
				if (uid == null || uid <= 0) {
					callback.onError(-1, "uid exchange failed");
				} else {
					callback.onSuccess(uid);
				}
			}

			@Override
			public void onError(int errorCode, String description) {
				if (callback != null) {
					callback.onError(errorCode, description);
				}
			}
		});
	}

	/**
	 * 历史消息（HTTP 返回的 JSON）转成 IMMessage；来自会话对方 contactId 的是收到的消息，其余是发出的
	 */
	public IMMessage parseChatMessage(long contactId, IMMessageJsonBean json) {
		if (json == null) {
			return null;
		}
		long fromUid = parseLong(json.fromUid);
		IMMessage msg;
		if (fromUid == contactId) {
			msg = IMMessage.createReceiveMessage(json.msgMediaType);
		} else {
			msg = IMMessage.createSendMessage(json.msgMediaType);
			msg.mMsgStatus = 1;
		}
		msg.mFromContact = new IMContact(fromUid);
		msg.mToContact = new IMContact(parseLong(json.toUid));
		msg.mMsgID = parseLong(json.msgid);
		msg.mMsgTime = parseLong(json.time);
		msg.mMsgType = json.msgType;
		msg.mMsgShowType = json.msgMediaType;
		msg.mChatType = 0;
		msg.mServerMsgID = parseLong(json.servMsgid);
		msg.mInnerUid = parseLong(json.innerUid);
		msg.mMsgSource = json.msgSource;
		msg.mUserData = json.userData;
		msg.mStrongWeakNotify = json.strongWeakNotify;
		msg.mIsHistoryMsg = true;
		msg.isAcked = true;
		msg.mMsgContent = MsgContentFactory.createMsgContent(msg.mMsgType, json.msgMediaType, json.msgData,
				IMUtils.parseAttributes(json.detail));
		msg.setBlockFlag(json.blockFlag);
		return msg;
	}

	private static long parseLong(String value) {
		if (TextUtils.isEmpty(value)) {
			return 0;
		}
		try {
			return Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 本地清空某类会话（0 单聊，1 群聊）的未读数
	 */
	public void clearAllUnreadByLocal(int chatType) {
		for (IMConversation conversation : IMConversationManager.getAllConversation()) {
			if (conversation.mChatType == chatType && conversation.mRecentContact != null
					&& conversation.mRecentContact.mUnreadCount > 0) {
				RecentContactCache.clearUnread(conversation.mParticipant.mId, chatType);
			}
		}
		IMConversationManager.notifyConversationChange();
	}

	/**
	 * 单聊未读总数（免打扰的会话不计）
	 */
	public int getUnreadCount() {
		return getUnreadCount(null);
	}

	/**
	 * @param userSourceTypes 只数这些来源类型的会话，空表示全部
	 */
	public int getUnreadCount(List<Integer> userSourceTypes) {
		int count = 0;
		for (IMConversation conversation : IMConversationManager.getAllConversation()) {
			if (conversation.mChatType != 0 || conversation.mRecentContact == null || conversation.mParticipant == null) {
				continue;
			}
			if (conversation.mParticipant.mChatConfig != null && conversation.mParticipant.mChatConfig.isDisturb) {
				continue;
			}
			if (userSourceTypes != null && !userSourceTypes.isEmpty()
					&& !userSourceTypes.contains(conversation.mRecentContact.mUserSourceType)) {
				continue;
			}
			count += conversation.mRecentContact.mUnreadCount;
		}
		return count;
	}

	/**
	 * 告诉服务端与 uid 的会话已读到最后一条
	 */
	public void clearChatUnread(long uid, IRespCallback<Object> callback) {
		clearChatUnread(uid, 1, callback);
	}

	public void clearChatUnread(long uid, int msgStatus, IRespCallback<Object> callback) {
		long lastServerMsgId = 0;
		if (IMConversationManager.hasConversation(uid)) {
			IMMessage last = IMConversationManager.getConversation(uid, 0).getLastMsg();
			if (last != null) {
				lastServerMsgId = last.mServerMsgID;
			}
		}
		sendMessageStatus(uid, lastServerMsgId, msgStatus, callback);
	}

	public void clearADSChatUnread(long uid, IRespCallback<Object> callback) {
		clearChatUnread(uid, callback);
	}

	/**
	 * 收到消息时回执已读，对方据此更新已读位置
	 */
	public void setMessageStatus(long uid, long serverMsgId) {
		sendMessageStatus(uid, serverMsgId, 1, null);
	}

	private void sendMessageStatus(long uid, long serverMsgId, int msgStatus, IRespCallback<Object> callback) {
		CMsgSetStatusReq.Builder builder = new CMsgSetStatusReq.Builder();
		builder.uid(uid);
		builder.msg_id(serverMsgId);
		builder.msg_status(msgStatus);
		sendPacket("msg", "set_status", builder.build().encode(), callback);
	}

	/**
	 * @param opType 1 置顶，2 取消置顶
	 */
	public void setTopContact(final long uid, final int opType, final IRespCallback<Object> callback) {
		CFollowSetContactRelationReq.Builder builder = new CFollowSetContactRelationReq.Builder();
		builder.uid(uid);
		builder.op_type(opType);
		Packet packet = createPacket("follow", "set_contact_relation", builder.build().encode());
		RequestManager.sendPacketWithHandler(packet, new SetTopContactHandler() {
			@Override
			protected void onSetTopSucceeded() {
				RecentContact recentContact = RecentContactCache.getRecentContact(uid);
				if (recentContact != null) {
					recentContact.changeTopStatus(opType == 1 ? 1 : 0);
					RecentContactCache.updateRecentContact(recentContact);
				}
				IMConversationManager.notifyConversationChange(true);
				if (callback != null) {
					callback.onSuccess(opType);
				}
			}

			@Override
			public void onError(int errorCode, String description) {
				if (callback != null) {
					callback.onError(errorCode, description);
				}
			}
		});
	}

	/**
	 * 把会话标为未读（只在本地）
	 */
	public void setTagUnread(long uid, long serverMsgId, IRespCallback<Object> callback) {
		Logger2.logUnread("tag unread, uid:" + uid + ", serverMsgId:" + serverMsgId);
		RecentContactCache.setUnreadTag(uid, true);
		IMConversationManager.notifyConversationChange(true);
		if (callback != null) {
			callback.onSuccess(serverMsgId);
		}
	}

	public void addBlock(long uid, final IMResultCallback callback) {
		CFollowAddBlockReq.Builder builder = new CFollowAddBlockReq.Builder();
		builder.block_uid(uid);
		sendPacket("follow", "add_block", builder.build().encode(), new IRespCallback<Object>() {
			@Override
			public void onSuccess(Object data) {
				if (callback != null) {
					callback.onSuccess(data);
				}
			}

			@Override
			public void onError(int errorCode, String errorMsg) {
				if (callback != null) {
					callback.onFail(errorCode, errorMsg);
				}
			}

			@Override
			public void onProgress(int progress) {
			}
		});
	}

	public void deleteBlock(long uid, final IResultCallback<String> callback) {
		CFollowDeleteBlockReq.Builder builder = new CFollowDeleteBlockReq.Builder();
		builder.block_uid(uid);
		sendPacket("follow", "delete_block", builder.build().encode(), new IRespCallback<Object>() {
			@Override
			public void onSuccess(Object data) {
				if (callback != null) {
					callback.onSuccess(String.valueOf(uid));
				}
			}

			@Override
			public void onError(int errorCode, String errorMsg) {
				if (callback != null) {
					callback.onError(errorCode, errorMsg);
				}
			}

			@Override
			public void onProgress(int progress) {
			}
		});
	}

	public boolean isChildCustomerService() {
		return IMSessionManager.getInstance().isChildCustomService();
	}

	public boolean isChildCustomServiceOffline() {
		return IMSessionManager.getInstance().isChildCustomServiceOffline();
	}

	/**
	 * 子客服上下线：1 在线，2 离线，3 忙碌
	 */
	public void setCustomerServiceStatus(final int status, final IRespCallback<Object> callback) {
		RequestManager.execute(HttpRequestFactory.createSetCustomerServiceStatus(status), new IRespCallback<Object>() {
			@Override
			public void onSuccess(Object data) {
				IMSessionManager.getInstance().setChildCustomServiceStatus(status);
				if (callback != null) {
					callback.onSuccess(data);
				}
			}

			@Override
			public void onError(int errorCode, String errorMsg) {
				if (callback != null) {
					callback.onError(errorCode, errorMsg);
				}
			}

			@Override
			public void onProgress(int progress) {
			}
		});
	}

	public void setCustomerServiceStatus(boolean online, IRespCallback<Object> callback) {
		setCustomerServiceStatus(online ? 1 : 2, callback);
	}

	/**
	 * 把与 contactUid 的会话转给子账号 toUid；成功后本地移除该会话
	 */
	public void changeCustomerService(long toUid, final long contactUid, final IRespCallback<Object> callback) {
		RequestManager.execute(HttpRequestFactory.createChangeCustomerService(toUid, contactUid), new IRespCallback<Object>() {
			@Override
			public void onSuccess(Object data) {
				if (callback != null) {
					callback.onSuccess(data);
				}
				notifyContactRemoved(contactUid);
			}

			@Override
			public void onError(int errorCode, String errorMsg) {
				if (callback != null) {
					callback.onError(errorCode, errorMsg);
				}
			}

			@Override
			public void onProgress(int progress) {
			}
		});
	}

	public void addChatContactRemoveListener(IChatContactRemove listener) {
		if (listener != null && !mContactRemoveListeners.contains(listener)) {
			mContactRemoveListeners.add(listener);
		}
	}

	public void removeChatContactRemoveListener(IChatContactRemove listener) {
		mContactRemoveListeners.remove(listener);
	}

	/**
	 * 会话已转接给别人：删掉本地会话
	 */
	public void handConvertServiceOnSuccess(long contactId) {
		IMConversationManager.deleteConversation(contactId, 0, false);
	}

	private void notifyContactRemoved(long contactUid) {
		for (IChatContactRemove listener : mContactRemoveListeners) {
			listener.onRemove(contactUid);
		}
	}

	private static Packet createPacket(String cmd, String subCmd, byte[] content) {
		Packet packet = new Packet();
		packet.mCmdOfCsHeader = 2;
		packet.mCmdOfPBHeader = cmd;
		packet.mSubCmd = subCmd;
		packet.mContent = ByteString.of(content);
		// 要等服务端回包，不按发出即成功的指令包发送
		packet.mPacketType = Packet.PacketType.MSG_PACKET_TYPE_TEXT_VALUE;
		return packet;
	}

	private static void sendPacket(String cmd, String subCmd, byte[] content, final IRespCallback<Object> callback) {
		RequestManager.sendPacketWithHandler(createPacket(cmd, subCmd, content), new IMDefaultHandler() {
			@Override
			public void onSuccess(Object data) {
				if (callback != null) {
					callback.onSuccess(data);
				}
			}

			@Override
			public void onError(int errorCode, String errorMsg) {
				if (callback != null) {
					callback.onError(errorCode, errorMsg);
				}
			}
		});
	}

	/**
	 * 与某联系人的会话被转走（本机转接成功，或服务端通知）
	 */
	public interface IChatContactRemove {
		void onRemove(long contactId);
	}

	private final class ServiceChangeListener implements PacketListener {
		@Override
		public void onPacket(Packet packet) throws IOException {
			CCSChangeServiceSyncNotify notify = CCSChangeServiceSyncNotify.ADAPTER.decode(packet.mContent);
			long uid = IMUtils.convertLong(notify.change_uid);
			if (uid > 0) {
				handConvertServiceOnSuccess(uid);
				notifyContactRemoved(uid);
			}
		}
	}
}
