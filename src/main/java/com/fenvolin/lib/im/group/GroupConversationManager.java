/*
 * Keeps group chats in step with the server through two flows. The list flow reads a saved sync
 * time and pages the group list 100 at a time. It deletes removed groups and writes contacts,
 * recent-contact rows, last messages and @ state, then stores the server time after the last page.
 * The history flow starts from Long.MAX_VALUE or from the first or last message's server id,
 * fetches a page, treats an empty page as the end, and syncs member info for the senders. It adds
 * the messages whether or not that sync succeeds, and results go back through
 * GroupListLoadCallback or HistoryLoadCallback.
 */
package com.fenvolin.lib.im.group;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fenvolin.lib.im.RecentContactCache;
import com.fenvolin.lib.im.ChatGroupConversation;
import com.fenvolin.lib.im.IMChatGroupManager;
import com.fenvolin.lib.im.IMChatManager;
import com.fenvolin.lib.im.IMContact;
import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.RecentContact;
import com.fenvolin.lib.im.factory.MsgContentFactory;
import com.fenvolin.lib.im.db.ChatRecord;
import com.fenvolin.lib.im.db.dao.ImDbManager;
import com.fenvolin.lib.im.request.IRespCallback;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.request.http.bean.group.GetGroupListResponse;
import com.fenvolin.lib.im.request.http.bean.group.GroupHistoryBean;
import com.fenvolin.lib.im.request.http.bean.group.GroupHistoryMsgBean;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.others.AppUtils;
import com.fenvolin.lib.im.util.common.ThreadUtil;
import com.fenvolin.lib.im.util.others.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 群会话管理器
 * 
 * @see IMConversationManager
 */
public class GroupConversationManager {

	// ==================== 回调接口 ====================
	
	/**
	 * 会话列表加载完成回调接口
	 */
	public interface GroupListLoadCallback {
		/** 联系人/群组数据加载成功 */
		void onLoadContactComplete();
		/** 加载失败 */
		void onLoadFail(int errorCode, String errorMessage);
	}

	/**
	 * 群历史消息加载回调接口
	 */
	public interface HistoryLoadCallback {
		/**
		 * 加载完成
		 *
		 * @param msgList 加载到的消息列表
		 */
		void onLoadComplete(List<IMMessage> msgList);

		/** 加载失败 */
		void onLoadError();

		/** 已拉取全部历史消息（到达历史顶部） */
		void onLoadPullAll();
	}
	
	// ==================== 单例 ====================
	
	public static GroupConversationManager instance;
	
	/**
	 * Creates the instance lazily on the first call and returns that same instance on every later
	 * call; there is no explicit constructor, so no state is set up here.
	 */
	public static GroupConversationManager getInstance() {
		if (instance == null) {
			instance = new GroupConversationManager();
		}
		return instance;
	}
	
	// ==================== 会话列表管理 ====================
	
	/**
	 * 加载会话列表
	 * 
	 * @param callback 回调
	 */
	public void loadGroupConversations(final GroupListLoadCallback callback) {
		// A call on the main thread reposts this same method to the general executor, so the
		// settings read and the paging below always start off the main thread, in the else branch.
		if (AppUtils.isMainThread()) {
			// 子线程中调用
            AppUtils.executeGeneral(new Runnable() {

                @Override
                public void run() {
                	loadGroupConversations(callback);
                }
            });			
		} else {
			// The stored value is the server time of the last finished sync; a missing, empty or
			// non-numeric value leaves lastTime at 0, and page 1 is requested with that.
			long lastTime = 0;
			String time = ImDbManager.queryString("load_conversation_time_group");
			if (!TextUtils.isEmpty(time)) {
				try {
					lastTime = Long.parseLong(time);
				} catch (NumberFormatException ex) {		
				}
			}
			// Paging always starts at page 1; loadGroupListPage chains the following pages itself
			// through its response handler.
			loadGroupListPage(1, lastTime, callback);
		}
	}
	
	/**
	 * 分页加载群列表
	 * 
	 * @param page 页码
	 * @param lastTime 上次加载时间
	 * @param callback 回调
	 */
	private void loadGroupListPage(final int page, final long lastTime, 
								   final GroupListLoadCallback callback) {
		// Every page is requested with size 100 and the same lastTime, so the whole chain shares
		// one sync point.
		RequestManager.sendRequest(
				HttpRequestFactory.getGroupList(
						IMSessionManager.getInstance().getCurrentUid(), 
						page, 100, lastTime),
				new IRespCallback() {
                    @Override
                    public void onSuccess(Object object) {
                       handleGroupListResponse((GetGroupListResponse)object);
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        // An error on any page ends the chain: no further page is requested, the
                        // saved sync time stays as it was and only onLoadFail is reported.
                        if (callback != null) {
                        	callback.onLoadFail(errorCode, errorMsg);
                        }                      
                    }

                    @Override
                    public void onProgress(int progress) {
                       
                    }    
					
					private void handleGroupListResponse(GetGroupListResponse getGroupListResponse) {
						// A null response calls neither onLoadContactComplete nor onLoadFail.
						if (getGroupListResponse != null) {
							// A positive clearAllUnreadTime clears all local unread counts for
							// chat type 1 before any group in this page is applied.
							if (getGroupListResponse.clearAllUnreadTime > 0) {
								IMChatManager.getInstance().clearAllUnreadByLocal(1);
							}
							
							// 删除需要删除的会话
							List<Long> removeGroupIds = new ArrayList<Long>();
							if (getGroupListResponse.deleteList != null && !getGroupListResponse.deleteList.isEmpty()) { 
								List<GetGroupListResponse.GroupInfoDeleteBean> deleteList = getGroupListResponse.deleteList;
								for(GetGroupListResponse.GroupInfoDeleteBean bean : deleteList) {
									if (bean.groupId != null) {
										removeGroupIds.add(Long.valueOf(bean.groupId));
									}
								}
								
								// Deleted conversations are removed for chat type 1 before any
								// update in the same page is written.
								IMConversationManager.deleteConversationList(removeGroupIds, 1);
							}
							
							// 如果有置顶的会话对象，先更新置顶的联系人对象
							if (getGroupListResponse.topList != null && !getGroupListResponse.topList.isEmpty()) {
								List<GetGroupListResponse.GroupInfo> topGroupInfoList = new ArrayList<GetGroupListResponse.GroupInfo>();
								for(GetGroupListResponse.GroupInfo g : getGroupListResponse.topList) {
									if (removeGroupIds.contains(Long.valueOf(g.groupId))) {
										continue;
									}
									
									topGroupInfoList.add(g);
								}
								
								updateGroupContacts(topGroupInfoList, true);
							}
							
							// 更新非置顶的联系人对象
							if (getGroupListResponse.groupList != null && !getGroupListResponse.groupList.isEmpty()) {
								List<GetGroupListResponse.GroupInfo> groupInfoList = new ArrayList<GetGroupListResponse.GroupInfo>();
								for(GetGroupListResponse.GroupInfo g : getGroupListResponse.groupList) {
									if (removeGroupIds.contains(Long.valueOf(g.groupId))) {
										continue;
									}
									
									// Entries also in topList, matched with List.contains and so
									// with GroupInfo.equals, are skipped so a pinned group is not
									// written twice in one page.
									if (getGroupListResponse.topList == null) {
										groupInfoList.add(g);
									} else {
										if (!getGroupListResponse.topList.contains(g)) {
											groupInfoList.add(g);
										}
									}
								}
								
								updateGroupContacts(groupInfoList, false);
							}
							
							// 如果仍然有需要加载的数据，继续加载
							if (getGroupListResponse.groupList != null && getGroupListResponse.groupList.size() >= 100) {
								loadGroupListPage(page + 1, lastTime, callback);
							} else {
								// time must be a numeric string or parseLong throws; a value of 0
								// or less is not saved, so the next load reuses the old sync time.
								long serverLastTime = Long.parseLong(getGroupListResponse.time);
								if (serverLastTime > 0) {
									ImDbManager.saveSetting("load_conversation_time_group", String.valueOf(serverLastTime));
								}
								// onLoadContactComplete fires once, after the last page, followed
								// by the group-contact-loaded broadcast when an app context
								// exists.
								if (callback != null) {
									callback.onLoadContactComplete();
								}
								
								Context context = IMHelper.getInstance().getAppContext();
								if (context != null) {
                                    AppUtils.sendBroadcast2(context,
                                            new Intent(IMUtils.ActionUtil.getGroupContactLoadSuccessAction(context)));
                                }
							}
						}						
					}

					private void updateGroupContacts(List<GetGroupListResponse.GroupInfo> groupList, boolean isTopGroupList) {
						// Groups without a last message are skipped, so every entry added to the
						// lists below carries a non-null last message.
						if (!groupList.isEmpty()) {
							List<IMContact> contactList = new ArrayList<IMContact>();
							List<RecentContact> friendRelationList = new ArrayList<RecentContact>();
							Map<Long, Integer> groupAtInfoMap = new HashMap<Long, Integer>();
							for(GetGroupListResponse.GroupInfo g : groupList) {
								if (g.lastMessage == null) {
									// 如果没有最后一条消息，那么不加载
									continue;
								}
								
								// The cached contact is cast to IMChatGroupInfo and its fields are
								// overwritten in place with the server values; groupId must parse
								// as a long.
								IMChatGroupInfo chatGroupInfo = (IMChatGroupInfo)IMContactManager.getContact(Long.parseLong(g.groupId), 1);
								chatGroupInfo.mName = g.groupName;
								// messageRemind 1 turns do-not-disturb on; any other value turns
								// it off.
								chatGroupInfo.mChatConfig.isDisturb =  (g.messageRemind == 1);
								chatGroupInfo.lastMessageSenderUserName = g.lastMessageSenderName;
								chatGroupInfo.lastReadMessageId = g.lastReadMessageId;
								chatGroupInfo.identity = g.identity;
								chatGroupInfo.mHeadUrl = g.groupHeadImg;
								chatGroupInfo.memberStatus = g.memberStatus;
								chatGroupInfo.groupType = g.groupType;
								chatGroupInfo.atMessage = g.atMessage;
								chatGroupInfo.memberCount = g.memberCount;
								chatGroupInfo.ownerShopId = g.hostShopId;
								chatGroupInfo.mGroupNotice = g.imAnnouncement;
								chatGroupInfo.mGroupNoticeTop = g.announcementTop;
								chatGroupInfo.mGroupExtension = g.extend;
								chatGroupInfo.setPortraitList(g.portraitList); // 群头像对象
								IMMessage lastMessage = buildLastMessage(g.lastMessage);
								// The group's recent-contact row takes the server unread count and
								// the built last message, and mLastMsgId is copied from that
								// message.
								RecentContact friendRelation = RecentContactCache.getOrLoadRecentContact(Long.parseLong(g.groupId), 1);
								friendRelation.mUnreadCount = g.unreadCount;
								friendRelation.mRcLastMessage = lastMessage;
								friendRelation.mLastMsgId = lastMessage.mMsgID;
								friendRelation.mUserFriendRelation = 1;
								// Only top-list entries can change pinning; a topType other than 1
								// or 2 leaves the current state untouched.
								if (isTopGroupList) {
									if (g.topType == 1) {
										//  1 表示置顶
										friendRelation.changeTopStatus(1);
									} else if (g.topType == 2) {
										// 2 表示非置顶
										friendRelation.changeTopStatus(0);
									}
								}
								contactList.add(chatGroupInfo);
								friendRelationList.add(friendRelation);
								// The @ type is kept per group id so it can be saved once the
								// conversations exist below.
								groupAtInfoMap.put(Long.parseLong(g.groupId), g.atType);
							}
							
							// Contacts and recent-contact rows are each written as one batch after
							// the loop and before any conversation is touched.
							IMContactManager.addOrUpdateContact(contactList, 1);
							RecentContactCache.updateRecentContacts(friendRelationList);
							
							// 更新最后一条消息
							List<IMMessage> msgList = new ArrayList<IMMessage>();
							for(int i=0;i<friendRelationList.size();i++) {
								List<IMMessage> tempMsgList = new ArrayList<IMMessage>();
								if (friendRelationList.get(i).mRcLastMessage != null) {
									tempMsgList.add(friendRelationList.get(i).mRcLastMessage);
									msgList.add(friendRelationList.get(i).mRcLastMessage);
									long uid = friendRelationList.get(i).uid;
									// Each conversation is fetched or created with a one-element
									// list holding just its last message, then its @ state is
									// saved from the map filled above, looked up by the row's uid.
									IMConversation conversation = IMConversationManager.getConversation(uid, 1, tempMsgList, false);
									if (groupAtInfoMap.containsKey(uid)) {
										// 更新@状态
										conversation.saveGroupAtStatus(groupAtInfoMap.get(uid), true);
									}									
								}
							}
							// 更新会话状态和最后一条消息
							ImDbManager.replaceMessages(msgList, friendRelationList);
						}
					}
					
					// Turns the server's last-message summary into an IMMessage; null in gives
					// null out.
					private IMMessage buildLastMessage(GetGroupListResponse.LastMessage lastMsg) {
						if (lastMsg == null) {
							return null;
						}
						
						IMMessage message;
						// A sender equal to the current uid makes a send message and any other
						// sender a receive message; fromUid, gid, time, msgid and servMsgid must
						// all be numeric strings or parseLong throws.
						if (Long.parseLong(lastMsg.fromUid) == IMSessionManager.getInstance().getCurrentUid()) {
							message = IMMessage.createSendMessage(lastMsg.msgMediaType);
						} else {
							message = IMMessage.createReceiveMessage(lastMsg.msgMediaType);
						}
						message.mChatType = 1;
						message.mMsgType = lastMsg.msgType;
						message.mFromContact = new IMContact(Long.parseLong(lastMsg.fromUid));
						message.mToContact = new IMContact(Long.parseLong(lastMsg.gid));
						message.mMsgTime = Long.parseLong(lastMsg.time);
						message.mMsgID = Long.parseLong(lastMsg.msgid);
						message.mServerMsgID = Long.parseLong(lastMsg.servMsgid);
						message.mMsgContent = MsgContentFactory.createMsgContent(message.mMsgType, lastMsg.msgMediaType
								, lastMsg.msgData, IMUtils.parseAttributes(lastMsg.detail));
						message.mMsgStatus = 1;
						message.mIsHistoryMsg = true;
						message.mUserData = lastMsg.userData;
						
						return message;
					}
                });
	}
	
	/**
     * 从数据库读取群会话
     * @param uids 群ID集合
     * @param listener 加载完成回调
     */
    public static void loadConversationsFromDb(final Set<Long> uids, final IMConversationManager.LoadCompleteListener listener) {
		// The database load runs on the general executor, so the listener is called from that
		// thread and not from the caller's.
		AppUtils.executeGeneral(() -> createConversationsFromDb(uids, listener));
	}
	
	private static void createConversationsFromDb(Set uids, IMConversationManager.LoadCompleteListener listener) {
		// The raw Set is cast back to Set<Long>; the loaded sessions become conversations before
		// the listener is told.
		List<ChatRecord> conversations = ImDbManager.loadSessions(1, (Set<Long>) uids, 20);
		IMConversationManager.createConversationFromDb(conversations, 1);		
		if (listener != null) {
			listener.onLoadComplete();
		}
	}

	// ==================== 历史消息加载 ====================
	
	/**
	 * 加载初始历史消息（从最新消息开始往前加载）
	 * 
	 * 参数说明：msgId=Long.MAX_VALUE（从最新消息开始），requestCount=40，direction=0（向前加载）
	 * 
	 * @param conversation 群会话对象
	 */
	public void loadInitialHistory(IMConversation conversation) {
		// A conversation already holding 20 or more messages skips the fetch; otherwise 40 are
		// requested from Long.MAX_VALUE in direction 0 with forwardUI true.
		if (conversation.getAllMessage().size() >= 20) {
			return;
		}
		// The Long.MAX_VALUE start id is what applyHistoryMessages checks to treat the page as the
		// first load for conversations that are not ChatGroupConversation.
		loadGroupHistoryFromServer(conversation, Long.MAX_VALUE, 40, 0, true, new HistoryLoadCallback() {
			@Override
			public void onLoadComplete(List<IMMessage> historyList) {
			}

			// Only an error is surfaced, as a toast posted to the main thread; success and
			// end-of-history need nothing here because applyHistoryMessages has already added the
			// messages.
			@Override
			public void onLoadError() {
				// 如果从服务端加载初始历史消息失败，则弹toast，告诉用户
				ThreadUtil.runOnMainThread(() -> showRetryToast());
			}

			@Override
			public void onLoadPullAll() {				
			}

			/**
			 * 显示加载失败重试Toast
			 */
			private void showRetryToast() {
				ToastUtils.show(
						IMHelper.getInstance().getAppContext(), 
						"服务器请求失败，请重试");
			}			
		});
	}

	/**
	 * 加载第一条消息之前的历史消息
	 * 
	 * 参数说明：msgId=首条消息的服务端ID（无消息时用0x7FFFFFFF），requestCount=40，direction=0
	 * 
	 * @param conversation 群会话对象
	 * @param forwardUI 是否从UI插入到最前
	 * @param callback   过程回调
	 */
	public void loadHistoryBeforeFirst(IMConversation conversation, boolean forwardUI, HistoryLoadCallback callback) {
		IMMessage firstMsg = conversation.getFirstMsg();
		// With no first message the request starts from 0x7FFFFFFF; otherwise it pages back 40
		// messages from the first message's server id.
		long serverMaxId = (firstMsg == null ? 0x7FFFFFFFL : firstMsg.mServerMsgID);
		
		loadGroupHistoryFromServer(conversation, serverMaxId, 40, 0, forwardUI, callback);	
	}
	
	/**
	 * 上下拉加载历史消息
	 * 
	 * 参数说明：direction=0（向上拉加载旧消息），msgId=首条消息服务端ID；
	 *         direction=1（向下拉加载新消息），msgId=末条消息服务端ID
	 * 
	 * @param conversation 群会话对象
	 * @param direction 加载方向，0=向上拉，1=向下拉
	 * @param callback   过程回调
	 */
	public void loadHistoryByDirection(IMConversation conversation, int direction, HistoryLoadCallback callback) {
		IMMessage firstMsg = conversation.getFirstMsg();
		IMMessage lastMsg = conversation.getLastMsg();
		// Direction 0 pages back from the first message (0x7FFFFFFF when there is none). Direction
		// 1 pages forward from the last message (0 when there is none). forwardUI is always false
		// here.
		long firstMsgId = (firstMsg == null ? 0x7FFFFFFFL : firstMsg.mServerMsgID);
		long lastMsgId = (lastMsg == null ? 0 : lastMsg.mServerMsgID);
		
		loadGroupHistoryFromServer(conversation, (direction == 0 ? firstMsgId : lastMsgId)
				, 40
				, direction
				, false
				, callback);	
	}
	
	/**
	 * 从服务端加载群历史消息
	 * 
	 * @param conversation 群会话对象
	 * @param serverStartId 服务端起始消息ID
	 * @param pageSize 分页大小
	 * @param type 0=向上拉加载更早消息, 1=向下拉加载更新消息
	 * @param forwardUI 是否从UI插入到最前
	 * @param callback   过程回调
	 */
	public void loadGroupHistoryFromServer(final IMConversation conversation
								  , final long serverStartId 
								  , final int pageSize
								  , final int type
								  , final boolean forwardUI
								  , final HistoryLoadCallback callback) {
		// The group id is taken from the conversation's participant and sent with the current uid,
		// start id, page size and direction.
		final long groupID = conversation.mParticipant.mId;
		RequestManager.sendRequest(
				HttpRequestFactory.createGetGroupHistoryMessage(IMSessionManager.getInstance().getCurrentUid()
						, groupID
						, serverStartId
						, pageSize
						, type),
				new IRespCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        handleHistoryBean((GroupHistoryBean)object);                        
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        // Network errors are logged with the start id and direction, then reported
                        // as onLoadError.
                        Logger2.info("-lz- loadGroupHistoryMsgFromServer startMsgId: " + serverStartId + ", direction: " + type);
                        if (callback != null) {
                        	callback.onLoadError();
                        }                     
                    }

                    @Override
                    public void onProgress(int progress) {
                       
                    }    
					
					private void handleHistoryBean(GroupHistoryBean historyBean) {
						// 解析返回数据
						if (historyBean == null) {
							Logger2.info("load history msg is null");
							if (callback != null) {
								callback.onLoadError();
							}							
						} else if (historyBean.getGroupMsgList() == null || historyBean.getGroupMsgList().isEmpty()) {
							// 结束
							if (callback != null) {
								callback.onLoadPullAll();
							}
						} else {
						    // 解析数据并更新本地
                            syncMembersThenLoad(conversation, serverStartId, forwardUI, historyBean, callback, type, false);
						}
					}
					
                });	
	}

	/**
	 * 加载指定条件下群历史消息
	 * @param conversation 群会话对象
	 * @param isTeacherOnly 是否只看老师
	 */
	public void loadGroupHistory(ChatGroupConversation conversation, boolean  isTeacherOnly) {
		// Skips the request once the conversation holds 200 or more messages; otherwise fetches up
		// to 200 from Long.MAX_VALUE, sending flag 1 for teacher-only and 0 otherwise.
		if (conversation.getAllMessage().size() >= 200) {
			return;
		}
		
		IMChatGroupInfo groupInfo = (IMChatGroupInfo) conversation.mParticipant;
		loadHistoryByCondition(groupInfo.mId, Long.MAX_VALUE,  200, (isTeacherOnly ? 1 : 0), new HistoryLoadCallback() {
			// These callbacks do nothing; the messages reach the conversation inside
			// parseAndSaveHistory.
			@Override
			public void onLoadComplete(List<IMMessage> historyList) {

			}

			@Override
			public void onLoadError() {

			}

			@Override
			public void onLoadPullAll() {

			}
		});
	}

	/**
	 * 按条件加载群历史消息（向前翻页）
	 *
	 * @param groupID 群聊ID
	 * @param serverMsgId 历史消息拉取基准ID
	 * @param count 拉取条数
	 * @param isTeacherOnly 是否只拉取老师发送的消息
	 * @param callback 回调
	 */
	public void loadHistoryByCondition(final long groupID, final long serverMsgId, int count, int isTeacherOnly, HistoryLoadCallback callback) {
		RequestManager.sendRequest(HttpRequestFactory.createGetGroupHistoryMessageByCondition(groupID, serverMsgId, count, isTeacherOnly), new IRespCallback() {
			@Override
			public void onProgress(int progress) {

			}

			@Override
			public void onSuccess(Object obj) {
				GroupHistoryBean groupHistoryBean = (GroupHistoryBean) obj;
				// Same three outcomes as handleHistoryBean: null is an error, an empty list ends
				// paging, otherwise the page is parsed and saved.
				if(groupHistoryBean == null) {
					Logger2.info("load history msg is null");
					if (callback != null) {
						callback.onLoadError();
					}
				}else {
					Logger2.debug("-lz- 请求消息 isTeacherOnly: " + isTeacherOnly);
					if (groupHistoryBean.getGroupMsgList() == null || groupHistoryBean.getGroupMsgList().isEmpty()) {
						// 结束
						if (callback != null) {
							callback.onLoadPullAll();
						}
					}else {
						// The int flag is sent to the server as given and turned into a boolean
						// only for addMessagesWithMode.
						boolean isTeacher = (isTeacherOnly == 1 ? true : false);
						parseAndSaveHistory(groupID, groupHistoryBean, callback, isTeacher);
					}
				}
			}

			@Override
			public void onError(int errorCode, String errorMsg) {
				Logger2.info("history message:load group history message fail");
				if (callback != null) {
					callback.onLoadError();
				}
			}
		});
	}

	/**
	 * 解析历史消息响应，同步群成员信息后回写到会话
	 *
	 * @param groupID 群聊ID
	 * @param historyBean 历史消息响应 bean
	 * @param callback 回调
	 * @param isTeacherOnly 是否只拉取老师发送的消息
	 */
	private void parseAndSaveHistory(long groupID, GroupHistoryBean historyBean, HistoryLoadCallback callback, boolean isTeacherOnly) {
		// Parsing can drop entries, so emptiness is judged on the parsed list while the uid list
		// is built from every raw bean.
		List<IMMessage> messages = historyBean.parseToMessage(groupID).msgList;

		// An empty parsed list with a callback returns without calling it; with no callback the
		// code goes on and still syncs members.
		if(messages.isEmpty() && callback != null) {
			return;
		}else {
			List<Long> uidList = new ArrayList<Long>();
			for(GroupHistoryMsgBean msgBean : historyBean.getGroupMsgList()) {
				uidList.add(Long.parseLong(msgBean.fromUid));
			}
			// lastMsgId and lastMsgTime must be numeric strings or parseLong throws before
			// anything is applied.
			long lastMsgId = Long.parseLong(historyBean.lastMsgId);
			long lastMsgTime = Long.parseLong(historyBean.lastMsgTime);
			// Messages are applied only to a conversation that already exists; otherwise nothing
			// is added and the callback is never called.
			if (IMConversationManager.hasConversation(groupID)) {
				final ChatGroupConversation groupConversation = (ChatGroupConversation) IMConversationManager.getConversation(groupID, 1);
				// The member sync is only a step before applying: loadSuccess and loadFail both
				// add the messages and report onLoadComplete, so a failed member fetch never holds
				// back history.
				IMChatGroupManager.getInstance().syncGetGroupMemberInfo(groupID, uidList, new IMChatGroupManager.GroupMemberCallback() {

					@Override
					public void loadSuccess() {
						groupConversation.addMessagesWithMode(messages, isTeacherOnly);
						if (callback != null) {
							callback.onLoadComplete(messages);
						}
					}

					@Override
					public void loadFail() {
						groupConversation.addMessagesWithMode(messages, isTeacherOnly);
						if (callback != null) {
							callback.onLoadComplete(messages);
						}
					}
				});
			}
		}
	}
	
	/**
	 * 同步拉取群成员信息后再处理群历史消息（先同步成员信息，再应用历史消息到会话）
	 * @param conversation 群会话对象
	 * @param serverMaxMsgId 上次加载到的最老消息服务端id
	 * @param forwardUI 是否从头部插入
	 * @param historyBean 服务端返回的群历史消息bean对象
	 * @param callback   过程回调
	 * @param type 拉取群消息方向，0=向前拉取，1=向后拉取
	 */
	private void syncMembersThenLoad(final IMConversation conversation
			, final long serverMaxMsgId 
			, final boolean forwardUI
			, GroupHistoryBean historyBean
			, final HistoryLoadCallback callback
			, final int type, boolean isTeacherOnly) {
		final long groupID = conversation.mParticipant.mId;
		// One parse supplies both the message list and tempReadMsgTag, which is passed on as the
		// last-read message.
		final GroupHistoryBean.GroupHistoryParseBean parseBean = historyBean.parseToMessage(groupID);
		final List<IMMessage> messages = parseBean.msgList;
		
		// As in parseAndSaveHistory, an empty parsed list with a callback ends here without any
		// callback.
		if(messages.isEmpty() && callback != null) {
			return;
		}else {
			List<Long> uidList = new ArrayList<Long>();
			for(GroupHistoryMsgBean msgBean : historyBean.getGroupMsgList()) {
				uidList.add(Long.parseLong(msgBean.fromUid));
			}
			// Member info for every sender is requested before the page is applied, and either
			// outcome applies it.
			IMChatGroupManager.getInstance().syncGetGroupMemberInfo(groupID, uidList, new IMChatGroupManager.GroupMemberCallback() {
					
				@Override
				public void loadSuccess() {
					// 应用刚刚从服务器获取的历史消息列表
					applyHistoryMessages(conversation
			                   , serverMaxMsgId 
			                   , messages 
			                   , parseBean.tempReadMsgTag
			                   , forwardUI
			                   , callback
			                   , type, isTeacherOnly);
				}

				@Override
				public void loadFail() {
					// 应用刚刚从服务器获取的历史消息列表
					applyHistoryMessages(conversation
			                   , serverMaxMsgId 
			                   , messages 
			                   , parseBean.tempReadMsgTag
			                   , forwardUI
			                   , callback
			                   , type, isTeacherOnly);
				}
			});
		}
	}
	
	/**
	 * 回写群历史消息到会话
	 * @param conversation 群会话对象
	 * @param serverMaxMsgId 上次加载到的最老消息服务端id
	 * @param historyMsgList 刚刚从服务器获取的消息列表
	 * @param lastReadMsg 从服务器端解析出的最后阅读的消息
	 * @param forwardUI 是否从头部插入
	 * @param callback   过程回调
	 * @param direction 0=向前拉取，1=向后拉取
	 */
	private void applyHistoryMessages(final IMConversation conversation
			  , final long serverMaxMsgId 
			  , final List<IMMessage> historyMsgList
			  , final IMMessage lastReadMsg
			  , final boolean forwardUI
			  , HistoryLoadCallback callback
			  , int direction, boolean isTeacherOnly) {
		// 直接开始回写收到的群消息
		if (conversation instanceof ChatGroupConversation) {
			((ChatGroupConversation) conversation).addMessagesWithMode(historyMsgList, isTeacherOnly);
		} else {
			// A start id of Long.MAX_VALUE, as sent by loadInitialHistory, takes the first-load
			// form; other pages pass direction == 0 as the second argument, so direction 1 gives
			// false.
			if (serverMaxMsgId == Long.MAX_VALUE) {
				Logger2.info("has trgger load msgList with long maxValue");
				// 表示初次载入
				conversation.addGroupMsgInUIThreadRemoveRepeat(historyMsgList, true, forwardUI, true, false);
			} else {
				conversation.addGroupMsgInUIThreadRemoveRepeat(historyMsgList, direction == 0, forwardUI, false, false);
			}
			// The last-read marker is set only on this path; ChatGroupConversation ignores it, along
			// with the start id, the direction and forwardUI.
			conversation.setGroupLastReadMsg(lastReadMsg);
		}
		// onLoadComplete receives the whole page on both branches, after the messages have been
		// added.
		if (callback != null) {
			callback.onLoadComplete(historyMsgList);
		}
	}
	
}
