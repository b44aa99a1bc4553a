/*
 * Keeps a group conversation's messages in two lists, the inherited mMsgList and a separate
 * memoryMessages list, and the memoryMode flag, which starts true, decides which one reads,
 * lookups and duplicate checks use. Incoming batches pass through removeRepeatMessageInMemory
 * first and are then applied on the UI thread by addMsgInUIThread or addMessagesAsync, so the add
 * methods return before the lists actually change. When messages land in mMsgList, only those with
 * mMsgDirect 1 or sent by a member that isSenderManager accepts are mirrored into memoryMessages.
 * Each UI-thread update ends by notifying mIConversationDataChangeListener if one is set.
 */
package com.fenvolin.lib.im;

import com.fenvolin.lib.im.group.IMChatGroupInfo;
import com.fenvolin.lib.im.group.IMChatGroupMemberInfo;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.others.SystemUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChatGroupConversation extends IMConversation {

	/**
	 * 内存模式下使用的消息列表，与mMsgList分开保存
	 */
	private List<IMMessage> memoryMessages = new CopyOnWriteArrayList<IMMessage>();
	/**
	 * Changing it through setMemoryMode moves no messages; it only changes which list later reads
	 * use and which batches addMessagesWithMode accepts.
	 */
	private boolean memoryMode = true;

	private ChatGroupConversation(long conversationId,
			List<IMMessage> msgList, int messageNum) {
		// The cast assumes the superclass built an IMChatGroupInfo participant; every instance
		// gets groupType 7.
		super(conversationId, null, 1);
		((IMChatGroupInfo) mParticipant).groupType = 7;
	}

	public ChatGroupConversation(long conversationId) {
		// Both private constructors end in the three-argument one, so each instance starts with an
		// empty memory list and memoryMode true.
		this(conversationId, 1);
	}

	private ChatGroupConversation(long conversationId, int messageNum) {
		this(conversationId, null, 1);
	}

	@Override
	public int getMessageCount() {
		if (memoryMode) {
			return memoryMessages.size();
		} else {
			return super.getMessageCount();
		}
	}

	@Override
	public int getMessageIndex(IMMessage msg) {
		if (memoryMode) {
			return memoryMessages.indexOf(msg);
		} else {
			return super.getMessageIndex(msg);
		}
	}

	@Override
	public IMMessage getMessage(int index) {
		if (memoryMode) {
			return memoryMessages.get(index);
		} else {
			return super.getMessage(index);
		}
	}

	@Override
	public IMMessage getFirstMsg() {
		if (memoryMode) {
			if (memoryMessages != null && !memoryMessages.isEmpty()) {
				return memoryMessages.get(0);
			}
			return null;
		} else {
			if (mMsgList != null && !mMsgList.isEmpty()) {
				return mMsgList.get(0);
			}
			return null;
		}
	}

	@Override
	public IMMessage findMessage(long msgId) {
		List<IMMessage> list;
		// Linear scan by mMsgID over the active list; the first match wins and an unknown id gives
		// null.
		if (memoryMode) {
			list = memoryMessages;
		} else {
			list = mMsgList;
		}
		if (list != null && !list.isEmpty()) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).mMsgID == msgId) {
					return list.get(i);
				}
			}
		}
		return null;
	}

	@Override
	public int addMessage(IMMessage msg) {
		if (msg == null) {
			return 0;
		}
		// Wrapped in a fresh ArrayList so removeRepeatMessageInMemory can filter it in place
		// without touching the caller's object.
		List<IMMessage> list = new ArrayList<IMMessage>();
		list.add(msg);
		return addMessages(list);
	}

	@Override
	public int addMessages(List<IMMessage> list) {
		if (list != null && !list.isEmpty()) {
			List<IMMessage> noRepeatList = removeRepeatMessageInMemory(list);
			if (noRepeatList != null && !noRepeatList.isEmpty()) {
				// The count covers messages scheduled for insertion, not yet inserted. Example:
				// [A, B, A] with A already stored is reduced to [B], so 1 is returned.
				addMsgInUIThread(noRepeatList, false, true);
				return noRepeatList.size();
			} else {
				Logger2.logDebug("insert repeat(memory) messages ignored");
				return 0;
			}
		} else {
			return 0;
		}
	}

	/**
	 * 	1、批量写入通过异步执行，因此记录每次的写入模式
	 * 	2、默认模式是内存模式
	 *
	 */
	public void addMessagesWithMode(final List<IMMessage> list, final boolean inMemory) {
		if (list != null && !list.isEmpty()) {
			// A batch whose inMemory flag differs from the current memoryMode is dropped entirely,
			// without a log entry.
			if(memoryMode != inMemory) {
				return;
			}

			List<IMMessage> noRepeatList = removeRepeatMessageInMemory(list);
			if (noRepeatList != null && !noRepeatList.isEmpty()) {
				// Unlike addMessages, these always go to the head of the target list.
				addMessagesAsync(noRepeatList, inMemory);
			}else {
				Logger2.logDebug("insert repeat(memory) messages ignored");
			}
		}
	}

	@Override
	public List<IMMessage> removeRepeatMessageInMemory(List<IMMessage> messages) {
		if(messages != null && !messages.isEmpty()) {
			//除去重复消息
			if(messages.size() > 1) {
				// LinkedHashSet keeps the first occurrence of each message in input order, relying
				// on IMMessage equality; a single-message list skips this and is filtered in
				// place, so the caller's list must then be mutable.
				LinkedHashSet<IMMessage> singleMessages = new LinkedHashSet<IMMessage>(messages);
				messages = new ArrayList<IMMessage>(singleMessages);
			}

			// Duplicates are judged against memoryMessages in memory mode and against mMsgList
			// otherwise.
			if (memoryMode) {
				//除去已经存在的消息
				messages.removeAll(memoryMessages);
			} else {
				//除去已经存在的消息
				messages.removeAll(mMsgList);
			}
		}
		return messages;
	}

	@Override
	public void addMsgInUIThread(final List<IMMessage> list,
			final boolean isHeader, final boolean isEncrypted) {
		if (list != null && !list.isEmpty()) {
			SystemUtils.runInUIThread(new Runnable() {
				@Override
				public void run() {
					//重复的插入保护
					//看这条消息是否是存在的了
					if (list.size() == 1) {
                        IMMessage message = list.get(0);
                        if (mMsgList.contains(message)) {
                            return ;
                        }
                    }

					if (isHeader) {
						// In memory mode a header batch is prepended only to memoryMessages and
						// mMsgList is left unchanged.
						if (memoryMode) {
							memoryMessages.addAll(0, list);
						} else {
							mMsgList.addAll(0, list);
							//保持原有的顺序
							for (int i = list.size() - 1; i >= 0; i--) {
								IMMessage msg = list.get(i);
								if (msg.mMsgDirect == 1 || isSenderManager(msg)) {
									if (!memoryMessages.contains(msg)) {
                                        memoryMessages.add(0, msg);
                                    }
								}
							}
						}
					} else {
						// Appends go to mMsgList in both modes; only messages with mMsgDirect 1 or
						// a sender accepted by isSenderManager are also appended to
						// memoryMessages, in batch order.
						mMsgList.addAll(list);
						List<IMMessage> __list = new ArrayList<>();
						for (IMMessage msg : list) {
							if (msg.mMsgDirect == 1) {
								__list.add(msg);
							} else {
								if (isSenderManager(msg)) {
									__list.add(msg);
								}
							}
						}
						if (!__list.isEmpty()) {
							memoryMessages.addAll(__list);
						}
					}

					if (mIConversationDataChangeListener != null) {
						mIConversationDataChangeListener.onConversationDataChanger(isEncrypted);
					}
				}
			});
		}
	}

	public void addMessagesAsync(final List<IMMessage> list, final boolean inMemory) {
		if (list != null && !list.isEmpty()) {
			SystemUtils.runInUIThread(new Runnable() {
				@Override
				public void run() {
					if (inMemory) {
						memoryMessages.addAll(0, list);
					} else {
						// Same head insertion as the header path of addMsgInUIThread: everything
						// goes to mMsgList and qualifying messages are mirrored into
						// memoryMessages unless already there.
						mMsgList.addAll(0, list);
						//保持原有的顺序
						for (int i = list.size() - 1; i >= 0; i--) {
							IMMessage msg = list.get(i);
							if (msg.mMsgDirect == 1 || isSenderManager(msg)) {
								if (!memoryMessages.contains(msg)) {
                                    memoryMessages.add(0, msg);
                                }
							}
						}
					}
					if (mIConversationDataChangeListener != null) {
						// The listener always receives true here, whatever was inserted.
						mIConversationDataChangeListener.onConversationDataChanger(true);
					}
				}
			});
		}
	}

	@Override
	public List<IMMessage> getAllMessage() {
		// Returns the live list, not a copy, so callers see later UI-thread updates.
		return memoryMode ? memoryMessages : mMsgList;
	}

	public List<IMMessage> getMemoryMessages() {
		return memoryMessages;
	}

	public List<IMMessage> getListMessages() {
		return mMsgList;
	}

	@Override
	public List<IMMessage> getCurrentImageMessage() {
		List<IMMessage> imgMsgList = new ArrayList<IMMessage>();
		List<IMMessage> list;
		if (memoryMode) {
			list = memoryMessages;
		} else {
			list = mMsgList;
		}
		if (list != null && !list.isEmpty()) {
			for (IMMessage msg : list) {
				// Keeps messages whose media type is 2 in list order; a new list is always
				// returned, empty when nothing matches.
				if (msg.getMediaType() == 2) {
					imgMsgList.add(msg);
				}
			}
		}
		return imgMsgList;
	}

	public boolean isSenderManager(IMMessage message) {
		if (message == null)
			return false;
		// Looks the member up by the message's recipient id and sender id; identity 1 or 2 counts
		// as a manager, and missing member info gives false.
		IMChatGroupMemberInfo groupMemberInfo = IMChatGroupManager.getInstance().getGroupMemberInfo((message.mToContact.mId), message.mFromContact.mId, false);
		return (groupMemberInfo != null && (groupMemberInfo.mIdentity == 2
				|| groupMemberInfo.mIdentity == 1));
	}

	public void setMemoryMode(boolean mode) {
		memoryMode = mode;
	}

	@Override
	public void clear() {
		final long contactId = mParticipant.mId;
		List<Long> ids = new ArrayList<Long>();
		ids.add(contactId);
		// These entries are removed at once, while both message lists are emptied later on the UI
		// thread, so reads in between still see the old messages.
		IMConversationManager.deleteMemoryTempConversation(contactId);
		RecentContactCache.removeRecentContact(contactId);
		SystemUtils.runInUIThread(new Runnable() {
			@Override
			public void run() {
				mMsgList.clear();
				memoryMessages.clear();
				if (mIConversationDataChangeListener != null) {
					mIConversationDataChangeListener.onConversationDataChanger(true);
				}
			}
		});
	}
}
