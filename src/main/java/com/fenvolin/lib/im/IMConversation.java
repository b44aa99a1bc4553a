package com.fenvolin.lib.im;

import android.content.ContentValues;

import com.fenvolin.lib.im.db.DatabaseSchema;
import com.fenvolin.lib.im.db.dao.ImDbManager;
import com.fenvolin.lib.im.factory.MsgContentFactory;
import com.fenvolin.lib.im.group.AtTypeState;
import com.fenvolin.lib.im.group.IMChatGroupInfo;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.others.SystemUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 会话：一个联系人（或群）的内存消息列表、最近联系人记录和加载状态。
 * mMsgList 按时间升序保存，第一条最旧，最后一条最新（系统通知uid 100的会话反之）。
 */
public class IMConversation {

	/**
	 * 会话数据变化回调
	 */
	public interface ConversationDataChangeListener {
		void onConversationDataChanger(boolean needRefresh);

		void onContactSourceChange();
	}

	/**
	 * 与ConversationDataChangeListener相同，聊天页使用此名称
	 */
	public interface ConversationDataListener extends ConversationDataChangeListener {
	}

	// 内存模式下保留的最近消息条数
	private static final int PAGE_SIZE = 20;

	public IMContact mParticipant;
	public RecentContact mRecentContact;
	public int mChatType;
	public int mConversationType;
	// 会话创建时间，无消息时用于排序
	public long mEmptyConversationTimeTag;
	// 被屏蔽用户的消息从此服务端id开始显示屏蔽提示
	public long mNeedBlockServerMsgId;
	public List<IMMessage> mMsgList = new CopyOnWriteArrayList<IMMessage>();
	public ConversationDataChangeListener mIConversationDataChangeListener;

	private int mRemindFlag;
	private boolean mLoadAuto = true;
	private boolean mLoadServerFail;
	private long mLoadErrorPointMsgId;
	// 单聊中"以下为新消息"分隔线所在的服务端消息id
	private long mLastReadMsgId = -1;
	// 群聊中最后已读消息的服务端id
	private long mGroupLastReadMsgId;
	private AtTypeState mAtTypeState = new AtTypeState();
	private long mLastSendServerMsgId;

	/**
	 * 联系人和最近联系人先取内存，再取数据库；都没有时使用新建的记录
	 */
	public IMConversation(long participant, List<IMMessage> msgList, int chatType) {
		mChatType = chatType;
		mParticipant = IMContactManager.getContact(participant, chatType);
		mRecentContact = RecentContactCache.getOrLoadRecentContact(participant, chatType);
		if (msgList != null && !msgList.isEmpty()) {
			mMsgList.addAll(new LinkedHashSet<IMMessage>(msgList));
		}
	}

	public IMConversation(long participant, int chatType) {
		this(participant, null, chatType);
	}

	/**
	 * 不读取联系人和数据库的会话（如列表尾部的推荐项）
	 */
	protected IMConversation(IMContact participant, int chatType) {
		mChatType = chatType;
		mParticipant = participant;
		mRecentContact = new RecentContact(participant.mId);
		mRecentContact.mChatType = chatType;
	}

	public IMContact getParticipant() {
		return mParticipant;
	}

	public void setConversationDataChangeListener(ConversationDataChangeListener listener) {
		mIConversationDataChangeListener = listener;
	}

	// ==================== 消息读取 ====================

	public List<IMMessage> getAllMessage() {
		return mMsgList;
	}

	public int getMessageCount() {
		return mMsgList.size();
	}

	public IMMessage getMessage(int index) {
		return mMsgList.get(index);
	}

	public int getMessageIndex(IMMessage msg) {
		return mMsgList.indexOf(msg);
	}

	public IMMessage findMessage(long msgId) {
		for (IMMessage msg : mMsgList) {
			if (msg.mMsgID == msgId) {
				return msg;
			}
		}
		return null;
	}

	public IMMessage getFirstMsg() {
		List<IMMessage> list = mMsgList;
		return list.isEmpty() ? null : list.get(0);
	}

	public IMMessage getLastMsg() {
		List<IMMessage> list = mMsgList;
		return list.isEmpty() ? null : list.get(list.size() - 1);
	}

	/**
	 * 最后一条消息的时间；内存中没有消息时取最近联系人的最后一条，再没有时取会话创建时间
	 */
	public long getLastMsgTime() {
		IMMessage last = getLastMsg();
		if (last == null && mRecentContact != null) {
			last = mRecentContact.mRcLastMessage;
		}
		return last != null ? last.mMsgTime : mEmptyConversationTimeTag;
	}

	/**
	 * 会话列表中显示的最后一条消息摘要
	 */
	public String getLastMsgContent() {
		IMMessage last = mRecentContact != null && mRecentContact.mRcLastMessage != null
				? mRecentContact.mRcLastMessage : getLastMsg();
		if (last == null || last.mMsgContent == null) {
			return "";
		}
		String summary = last.mMsgContent.getSummary();
		return summary == null ? "" : summary;
	}

	public List<IMMessage> getCurrentImageMessage() {
		List<IMMessage> imgMsgList = new ArrayList<IMMessage>();
		for (IMMessage msg : mMsgList) {
			if (msg.getMediaType() == 2) {
				imgMsgList.add(msg);
			}
		}
		return imgMsgList;
	}

	/**
	 * 新发送消息使用的临时服务端id：比当前最后一条和上次发出的都大1，使其排在最后且不与已有消息相等
	 * （IMMessage按服务端id判断相等）；发送成功后换成服务端给的id
	 */
	public synchronized long getSendMsgServerId() {
		IMMessage last = getLastMsg();
		if (last == null && mRecentContact != null) {
			last = mRecentContact.mRcLastMessage;
		}
		long base = last != null && last.mServerMsgID > 0 ? last.mServerMsgID : 0;
		mLastSendServerMsgId = Math.max(base, mLastSendServerMsgId) + 1;
		return mLastSendServerMsgId;
	}

	// ==================== 消息写入 ====================

	public int addMessage(IMMessage msg) {
		if (msg == null) {
			return 0;
		}
		List<IMMessage> list = new ArrayList<IMMessage>();
		list.add(msg);
		return addMessages(list);
	}

	/**
	 * 新消息：去掉内存中已有的，写入数据库并更新最近联系人，收到的、数据库中原来没有的计入未读数，最后在UI线程追加到尾部。
	 * 推送和离线拉取可能同时送来同一条消息：查库和写库须在同一把锁内，否则会重复计入未读
	 */
	public synchronized int addMessages(List<IMMessage> msgs) {
		if (msgs == null || msgs.isEmpty()) {
			return 0;
		}
		List<IMMessage> list = removeRepeatMessageInMemory(new ArrayList<IMMessage>(msgs));
		if (list == null || list.isEmpty()) {
			return 0;
		}
		// 数据库中还没有的才计入未读（内存中的还可能在等待UI线程加入）
		List<IMMessage> fresh = new ArrayList<IMMessage>(ImDbManager.filterNewMessages(mChatType, mParticipant.mId, list));
		ImDbManager.saveMessages(list, null);
		IMMessage newest = list.get(list.size() - 1);
		RecentContactCache.updateLastMessage(mParticipant.mId, mChatType, newest);
		increaseUnreadCount(fresh);
		addMsgInUIThread(list, false, true);
		return list.size();
	}

	/**
	 * 只加入内存，不写数据库
	 */
	public int addMsgOnlyMemory(List<IMMessage> msgs) {
		if (msgs == null || msgs.isEmpty()) {
			return 0;
		}
		List<IMMessage> list = removeRepeatMessageInMemory(new ArrayList<IMMessage>(msgs));
		if (list == null || list.isEmpty()) {
			return 0;
		}
		addMsgInUIThread(list, false, true);
		return list.size();
	}

	/**
	 * 去掉列表内重复的消息和内存中已有的消息（按IMMessage.equals）
	 */
	public List<IMMessage> removeRepeatMessageInMemory(List<IMMessage> messages) {
		if (messages == null || messages.isEmpty()) {
			return messages;
		}
		if (messages.size() > 1) {
			messages = new ArrayList<IMMessage>(new LinkedHashSet<IMMessage>(messages));
		}
		messages.removeAll(mMsgList);
		return messages;
	}

	public void addMsgInUIThread(List<IMMessage> list, boolean isHeader) {
		addMsgInUIThread(list, isHeader, true);
	}

	/**
	 * direction 0 为向前（更早）加载，其他为向后加载
	 */
	public void addMsgInUIThread(List<IMMessage> list, boolean isHeader, int direction) {
		addMsgInUIThread(list, direction == 0 ? isHeader : !isHeader, true);
	}

	/**
	 * 在UI线程插入：isHeader为true时插到头部（更早的消息），否则追加到尾部；系统通知会话顺序相反
	 */
	public void addMsgInUIThread(final List<IMMessage> list, final boolean isHeader, final boolean needRefresh) {
		if (list == null || list.isEmpty()) {
			return;
		}
		final List<IMMessage> toAdd = new ArrayList<IMMessage>(list);
		SystemUtils.runInUIThread(new Runnable() {
			@Override
			public void run() {
				toAdd.removeAll(mMsgList);
				if (toAdd.isEmpty()) {
					return;
				}
				boolean system = mParticipant != null && mParticipant.mId == IMConstants.SYSTEM_UID;
				boolean head = system ? !isHeader : isHeader;
				if (head) {
					mMsgList.addAll(0, toAdd);
				} else {
					mMsgList.addAll(toAdd);
				}
				notifyDataChanged(needRefresh);
			}
		});
	}

	/**
	 * 群历史消息：去重后插入；isFirstLoad 为首次加载（从最新消息开始）
	 */
	public void addGroupMsgInUIThreadRemoveRepeat(List<IMMessage> list, boolean isHeader, boolean needRefresh,
			boolean isFirstLoad, boolean onlyMemory) {
		List<IMMessage> noRepeat = removeRepeatMessageInMemory(list == null ? null : new ArrayList<IMMessage>(list));
		if (noRepeat == null || noRepeat.isEmpty()) {
			return;
		}
		addMsgInUIThread(noRepeat, isFirstLoad || isHeader, needRefresh);
	}

	/**
	 * 群消息（不写消息表）：已有的同一条消息就地更新，否则加入内存并计入未读数
	 */
	public void groupRemoveRepeatAndUpdateReadCount(IMMessage message, boolean isResend) {
		if (message == null) {
			return;
		}
		int index = mMsgList.indexOf(message);
		if (index >= 0) {
			IMMessage cached = mMsgList.get(index);
			if (cached != message) {
				cached.copyFrom(message);
			}
			notifyDataChanged(true);
		} else {
			List<IMMessage> list = new ArrayList<IMMessage>();
			list.add(message);
			if (!isResend) {
				increaseUnreadCount(list);
			}
			addMsgInUIThread(list, false, true);
		}
		RecentContactCache.updateLastMessage(mParticipant.mId, mChatType, message);
	}

	/**
	 * 内存中的消息替换为给定列表
	 */
	public void resetMsgDataList(List<IMMessage> msgList) {
		List<IMMessage> list = new ArrayList<IMMessage>();
		if (msgList != null) {
			list.addAll(new LinkedHashSet<IMMessage>(msgList));
		}
		mMsgList.clear();
		mMsgList.addAll(list);
	}

	/**
	 * 删除只在内存中的临时消息（如商品卡片）
	 */
	public void deleteTempMsg() {
		List<IMMessage> temp = new ArrayList<IMMessage>();
		for (IMMessage msg : mMsgList) {
			if (msg.mIsTempMsg) {
				temp.add(msg);
			}
		}
		if (!temp.isEmpty()) {
			mMsgList.removeAll(temp);
		}
	}

	/**
	 * 离开群聊页时只保留最后一条消息
	 */
	public void clearCacheWithGroup() {
		if (mChatType != 1 || mMsgList.size() <= 1) {
			return;
		}
		IMMessage last = getLastMsg();
		mMsgList.clear();
		if (last != null) {
			mMsgList.add(last);
		}
	}

	/**
	 * 离开聊天页时：手动加载过更多历史的，只保留最近一页，并恢复自动加载
	 */
	public void clearAutoLoad() {
		if (!mLoadAuto && mMsgList.size() > PAGE_SIZE) {
			List<IMMessage> keep = new ArrayList<IMMessage>(mMsgList.subList(mMsgList.size() - PAGE_SIZE, mMsgList.size()));
			mMsgList.clear();
			mMsgList.addAll(keep);
		}
		mLoadAuto = true;
		mLoadServerFail = false;
		mLoadErrorPointMsgId = 0;
	}

	public void clear() {
		mMsgList.clear();
		notifyDataChanged(true);
	}

	/**
	 * 保存一条本地消息（不发送），如订单回访、服务窗卡片
	 */
	public IMMessage saveChatMessage(int mediaType, String text, String detail) {
		IMMessage message = IMMessage.createSendMessage(mediaType);
		message.mToContact = mParticipant;
		message.mChatType = mChatType;
		message.mMsgID = IMUtils.createUniqueMsgId();
		message.mMsgTime = System.currentTimeMillis();
		message.mServerMsgID = getSendMsgServerId();
		message.mMsgStatus = 1;
		message.mMsgType = 1;
		message.mIgnoreNotifiaction = true;
		message.mMsgContent = MsgContentFactory.createMsgContent(message.mMsgType, mediaType, text,
				IMUtils.parseAttributes(detail));
		IMConversationManager.saveMessage(message);
		return message;
	}

	/**
	 * 保存一条本地系统提示（不发送）
	 */
	public IMMessage saveSystemTipMessage(int showType, String tip) {
		IMMessage message = IMMessage.createReceiveMessage(showType);
		message.mIgnoreNotifiaction = true;
		message.isLocalMsg = true;
		message.mFromContact = mParticipant;
		message.mToContact = IMSessionManager.getInstance().getCurrentContact();
		message.mChatType = mChatType;
		message.mMsgID = IMUtils.createUniqueMsgId();
		message.mMsgTime = System.currentTimeMillis();
		message.mServerMsgID = getSendMsgServerId();
		message.mMsgType = 3;
		message.mMsgContent = MsgContentFactory.createMsgContent(message.mMsgType, showType, tip, null);
		IMConversationManager.saveMessage(message);
		return message;
	}

	// ==================== 消息更新 ====================

	public void notifyMsgChanged(long msgId) {
		if (findMessage(msgId) != null) {
			notifyDataChanged(true);
		}
	}

	/**
	 * 合并消息的扩展属性，内存与数据库一起更新
	 */
	public void updateExtraAttribute(long msgId, Map<String, Object> attributes) {
		IMMessage msg = findMessage(msgId);
		if (msg != null && msg.mMsgContent != null) {
			msg.mMsgContent.addAllExtraAttributes(attributes);
		}
		ImDbManager.updateMessageFields(msgId, attributes);
	}

	public void updateRecallMessagesInDB(List<IMMessage> msgs) {
		if (msgs == null || msgs.isEmpty()) {
			return;
		}
		ImDbManager.updateRecalledMessages(mParticipant.mId, mChatType, msgs);
	}

	/**
	 * 群消息已回执
	 */
	public void updateGroupMsgAckStatus(List<Long> msgIds) {
		if (msgIds == null || msgIds.isEmpty()) {
			return;
		}
		boolean changed = false;
		for (IMMessage msg : mMsgList) {
			if (!msg.isAcked && (msgIds.contains(msg.mServerMsgID) || msgIds.contains(msg.mMsgID))) {
				msg.isAcked = true;
				changed = true;
			}
		}
		if (changed) {
			notifyDataChanged(false);
		}
	}

	// ==================== 未读与已读 ====================

	public int getUnreadCount() {
		if (mRecentContact == null) {
			return 0;
		}
		return Math.max(mRecentContact.mUnreadCount, 0);
	}

	/**
	 * 设置未读数并存库，通知总未读数变化
	 */
	public void updateUnreadMsgCount(int count) {
		if (mRecentContact == null) {
			return;
		}
		mRecentContact.mUnreadCount = count;
		if (count == 0) {
			mRecentContact.tagUnread = false;
		}
		ContentValues cv = new ContentValues();
		cv.put("rc_unread_count", count);
		if (count == 0) {
			cv.put(DatabaseSchema.RecentContactColumns.tagUnread, 0);
		}
		ImDbManager.updateSession(mParticipant.mId, cv);
		IMContactManager.notifyUnreadCountChange();
	}

	/**
	 * 收到的非历史、非本地消息，且在对方已读位置之后的，每条加一
	 */
	private void increaseUnreadCount(List<IMMessage> list) {
		int add = 0;
		for (IMMessage msg : list) {
			if (msg.mMsgDirect == IMMessage.MsgDirect.RECEIVE && !msg.mIsHistoryMsg && !msg.isLocalMsg
					&& !msg.mIgnoreNotifiaction) {
				add++;
			}
		}
		if (add > 0 && mRecentContact != null) {
			updateUnreadMsgCount(Math.max(mRecentContact.mUnreadCount, 0) + add);
		}
	}

	/**
	 * 对方已读到的服务端消息id（0表示全部已读）
	 */
	public long getConversationReadMsgId() {
		return mRecentContact == null ? 0 : mRecentContact.mReadMsgId;
	}

	/**
	 * 自己已读到的最后一条消息的服务端id
	 */
	public long getLastReadedServerMsgId() {
		IMMessage last = getLastMsg();
		if (last == null && mRecentContact != null) {
			last = mRecentContact.mRcLastMessage;
		}
		return last == null ? 0 : last.mServerMsgID;
	}

	public long getLastReadMsgId() {
		return mLastReadMsgId;
	}

	public void setLastReadMsgId(long serverMsgId) {
		mLastReadMsgId = serverMsgId;
	}

	public void setGroupLastReadMsg(IMMessage message) {
		mGroupLastReadMsgId = message == null ? 0 : message.mServerMsgID;
	}

	public long getGroupLastReadMsgId() {
		return mGroupLastReadMsgId;
	}

	public boolean isGroupNeedCheckHistory() {
		return mParticipant instanceof IMChatGroupInfo && ((IMChatGroupInfo) mParticipant).isNeedCheckLoadHistory();
	}

	public void setRemindFlag(int remindFlag) {
		mRemindFlag = remindFlag;
	}

	public int getRemindFlag() {
		return mRemindFlag;
	}

	// ==================== 群@状态 ====================

	/**
	 * 合并新的@状态；hasReadAll为true时直接替换
	 */
	public void saveGroupAtStatus(int atType, boolean hasReadAll) {
		mAtTypeState.setAtType(mParticipant.mId, atType, hasReadAll, true);
		if (mRecentContact != null) {
			mRecentContact.atType = mAtTypeState.getAtType();
		}
	}

	public void createGroupAtStatusFromDB(int atType) {
		mAtTypeState = new AtTypeState(atType);
	}

	public void clearAtStaus() {
		mAtTypeState.clearAtType(mParticipant.mId);
		if (mRecentContact != null) {
			mRecentContact.atType = 0;
		}
	}

	public boolean isAtMe() {
		int type = mAtTypeState.getAtType();
		return type == 1 || type == 3;
	}

	public boolean isAtAll() {
		int type = mAtTypeState.getAtType();
		return type == 2 || type == 3;
	}

	public boolean isHasAtTag() {
		return mAtTypeState.hasAtType();
	}

	// ==================== 会话属性 ====================

	public int getRelationType() {
		return mRecentContact == null ? 0 : mRecentContact.mUserFriendRelation;
	}

	/**
	 * 临时会话：对方不是好友关系（关系为2）
	 */
	public boolean isTempConversation() {
		return getRelationType() == 2;
	}

	public boolean isGroupSetDisturb() {
		return mParticipant != null && mParticipant.mChatConfig != null && mParticipant.mChatConfig.isDisturb;
	}

	public boolean isBlock() {
		return mParticipant != null && mParticipant.mChatConfig != null && mParticipant.mChatConfig.mIsBlock;
	}

	// ==================== 加载状态 ====================

	public boolean isLoadAuto() {
		return mLoadAuto;
	}

	public void setLoadAuto(boolean loadAuto) {
		mLoadAuto = loadAuto;
	}

	public boolean isLoadServerFail() {
		return mLoadServerFail;
	}

	public void setLoadServerFail(boolean fail) {
		mLoadServerFail = fail;
	}

	public void setLoadErrorPointMsgId(long msgId) {
		mLoadErrorPointMsgId = msgId;
	}

	public long getLoadErrorPointMsgId() {
		return mLoadErrorPointMsgId;
	}

	protected void notifyDataChanged(final boolean needRefresh) {
		final ConversationDataChangeListener listener = mIConversationDataChangeListener;
		if (listener != null) {
			listener.onConversationDataChanger(needRefresh);
		}
	}
}
