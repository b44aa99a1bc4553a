/*
 * Pulls the current user's group conversation list from the server page by page and merges each
 * page into the contact, recent-contact, conversation and message stores. It also rebuilds group
 * sessions from the database and fetches group history messages. Conversation loading recurses
 * through loadConversationPage while a page holds 100 groups, then saves the server time, reports
 * completion and sends a broadcast. The next loadConversations passes that saved time to the
 * server as its timestamp. History loads send the server request, sync sender member info through
 * IMChatGroupManager, then add the messages to the conversation. A failed member sync still adds
 * the messages.
 */
package com.fenvolin.lib.im.group;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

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
import com.fenvolin.lib.im.RecentContactCache;
import com.fenvolin.lib.im.db.dao.ImDbManager;
import com.fenvolin.lib.im.factory.MsgContentFactory;
import com.fenvolin.lib.im.request.IRespCallback;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.request.http.bean.group.GetGroupListResponse;
import com.fenvolin.lib.im.request.http.bean.group.GroupHistoryBean;
import com.fenvolin.lib.im.request.http.bean.group.GroupHistoryMsgBean;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.others.AppUtils;
import com.fenvolin.lib.im.util.others.SystemUtils;
import com.fenvolin.lib.im.util.others.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 群组会话加载器
 */
public class GroupConversationLoader {

    /**
     * Shared loader, created on the first call to getInstance and reused afterwards.
     */
    public static GroupConversationLoader instance;

    /**
     * Reports the end of a whole conversation load. onLoadContactComplete runs after the last
     * page. onLoadFail carries the error code and message of whichever page request failed.
     */
    public interface LoadContactCallback {
        void onLoadContactComplete();

        void onLoadFail(int ecode, String emsg);
    }

    /**
     * Reports history results. onLoadPullAll means the server returned no messages, onLoadError
     * means the request failed or its body was null, and onLoadComplete receives the parsed
     * messages after they were handed to the conversation.
     */
    public interface HistoryLoadCallback {
        void onLoadPullAll();

        void onLoadError();

        void onLoadComplete(List<IMMessage> list);
    }

    public static GroupConversationLoader getInstance() {
        if (instance == null) {
            instance = new GroupConversationLoader();
        }
        return instance;
    }

    // ==================== 会话加载 ====================

    public void loadConversations(final LoadContactCallback callback) {
        // When called on the main thread, the load re-runs itself on the single-thread executor,
        // so the settings read and the first request start off the UI thread.
        if (AppUtils.isMainThread()) {
            AppUtils.executeSingle(new Runnable() {
                @Override
                public void run() {
                    loadConversations(callback);
                }
            });
            return;
        }

        // Timestamp for an incremental load. It stays 0 when nothing is stored or the stored text
        // is not a number; a stored "abc", for example, falls into the catch and gives 0.
        long lastLoadTime = 0;
        String lastTime = ImDbManager.queryString("load_conversation_time_group");
        if (!TextUtils.isEmpty(lastTime)) {
            try {
                lastLoadTime = Long.parseLong(lastTime);
            } catch (NumberFormatException e) {
                lastLoadTime = 0;
            }
        }

        // Pages are 1-based, and the same timestamp is passed to every page of this load.
        loadConversationPage(1, lastLoadTime, callback);
    }

    private void loadConversationPage(final int pageIndex, final long timeStamp, final LoadContactCallback callback) {
        // Asks for up to 100 groups per page. That size must match the 100 checked below, which
        // decides whether another page exists.
        RequestManager.execute(HttpRequestFactory.getGroupList(
                IMSessionManager.getInstance().getCurrentUid(), pageIndex, 100, timeStamp), new IRespCallback() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess(Object o) {
                handleResponse((GetGroupListResponse) o);
            }

            @Override
            public void onError(int i, String s) {
                if (callback != null) {
                    callback.onLoadFail(i, s);
                }
            }

            public void handleResponse(GetGroupListResponse response) {
                // A null response ends the load without calling back, so the callback hears
                // neither completion nor failure.
                if (response == null) return;

                // Local unread counts are cleared once, before the first page is applied, so the
                // unreadCount values set in addGroupConversations from every page remain.
                if (pageIndex == 1 && response.clearAllUnreadTime > 0) {
                    IMChatManager.getInstance().clearAllUnreadByLocal(1);
                }

                // Ids the server marks as deleted. They are removed locally and then filtered out
                // of both lists below, so a group that appears in deleteList and also in topList
                // or groupList is not added again.
                List<Long> deletedIds = new ArrayList<>();
                if (response.deleteList != null && !response.deleteList.isEmpty()) {
                    for (GetGroupListResponse.GroupInfoDeleteBean bean : response.deleteList) {
                        if (bean.groupId != null) {
                            deletedIds.add(Long.valueOf(bean.groupId));
                        }
                    }
                    IMConversationManager.deleteConversationList(deletedIds, 1);
                }

                if (response.topList != null && !response.topList.isEmpty()) {
                    List<GetGroupListResponse.GroupInfo> topWithoutDeleted = new ArrayList<>();
                    for (GetGroupListResponse.GroupInfo info : response.topList) {
                        // deletedIds holds Long values, so the groupId string is converted before
                        // contains. Passing the raw string would never match a Long.
                        if (deletedIds.contains(Long.valueOf(info.groupId))) continue;
                        topWithoutDeleted.add(info);
                    }
                    GroupConversationLoader.this.addGroupConversations(topWithoutDeleted, true);
                }

                if (response.groupList != null && !response.groupList.isEmpty()) {
                    List<GetGroupListResponse.GroupInfo> normalWithoutDeleted = new ArrayList<>();
                    for (GetGroupListResponse.GroupInfo info : response.groupList) {
                        if (deletedIds.contains(Long.valueOf(info.groupId))) continue;
                        // Groups already in topList are skipped here so each is added only once,
                        // with its top status. The contains check uses GroupInfo.equals.
                        if (response.topList == null) {
                            normalWithoutDeleted.add(info);
                        } else if (!response.topList.contains(info)) {
                            normalWithoutDeleted.add(info);
                        }
                    }
                    GroupConversationLoader.this.addGroupConversations(normalWithoutDeleted, false);
                }

                // A full page of 100 may mean more groups remain, so the next page is fetched with
                // the same timestamp. For example, 100 groups loads page 2, while 37 groups ends
                // the load. Only the groupList size is counted, not topList.
                if (response.groupList != null && response.groupList.size() >= 100) {
                    loadConversationPage(pageIndex + 1, timeStamp, callback);
                } else {
                    // The server time is stored only after the last page. If a page request fails,
                    // the next load starts again from the previously stored timestamp. A value of
                    // 0 or less is never saved.
                    long loadTime = Long.parseLong(response.time);
                    if (loadTime > 0) {
                        ImDbManager.saveSetting("load_conversation_time_group", loadTime + "");
                    }
                    if (callback != null) {
                        callback.onLoadContactComplete();
                    }
                    // The broadcast tells receivers that the group list finished loading. It is
                    // skipped when IMHelper has no app context.
                    Context context = IMHelper.getInstance().getAppContext();
                    if (context != null) {
                        Intent intent = new Intent(IMUtils.ActionUtil.getGroupContactLoadSuccessAction(context));
                        AppUtils.sendBroadcast2(context, intent);
                    }
                }
            }
        });
    }

    /**
     * Maps each server GroupInfo onto the cached group contact and its RecentContact and stores
     * both. It then looks up or builds each conversation with its last message and writes all
     * messages and recent contacts to the database in one call. Entries without a lastMessage are
     * skipped entirely, so they update neither the contact nor the recent contact.
     */
    private void addGroupConversations(List<GetGroupListResponse.GroupInfo> groupList, boolean isTopList) {
        if (groupList.isEmpty()) return;

        List<IMContact> contactList = new ArrayList<>();
        List<RecentContact> recentContactList = new ArrayList<>();
        Map<Long, Integer> atTypeMap = new HashMap<>();

        for (GetGroupListResponse.GroupInfo info : groupList) {
            if (info.lastMessage == null) continue;

            // Relies on the contact returned for this id being an IMChatGroupInfo; the cast throws
            // otherwise.
            IMChatGroupInfo contact = (IMChatGroupInfo) IMContactManager.getContact(
                    Long.parseLong(info.groupId), 1);
            contact.mName = info.groupName;
            // messageRemind 1 turns do-not-disturb on, and any other value turns it off.
            contact.mChatConfig.isDisturb = (info.messageRemind == 1);
            contact.lastMessageSenderUserName = info.lastMessageSenderName;
            contact.lastReadMessageId = info.lastReadMessageId;
            contact.identity = info.identity;
            contact.mHeadUrl = info.groupHeadImg;
            contact.memberStatus = info.memberStatus;
            contact.groupType = info.groupType;
            contact.atMessage = info.atMessage;
            contact.memberCount = info.memberCount;
            contact.ownerShopId = info.hostShopId;
            contact.mGroupNotice = info.imAnnouncement;
            contact.mGroupNoticeTop = info.announcementTop;
            contact.mGroupExtension = info.extend;
            contact.setPortraitList(info.portraitList);

            IMMessage msg = this.toIMMessage(info.lastMessage);
            RecentContact recentContact = RecentContactCache.getOrLoadRecentContact(Long.parseLong(info.groupId), 1);
            // The server's unread count overwrites the local value. On page 1, local counts may
            // already have been cleared above.
            recentContact.mUnreadCount = info.unreadCount;
            recentContact.mRcLastMessage = msg;
            recentContact.mLastMsgId = msg.mMsgID;
            recentContact.mUserFriendRelation = 1;

            // topType is applied only to entries from topList: 1 pins the contact, 2 unpins it,
            // and any other value keeps the current top status.
            if (isTopList) {
                if (info.topType == 1) {
                    recentContact.changeTopStatus(1);
                } else if (info.topType == 2) {
                    recentContact.changeTopStatus(0);
                }
            }

            contactList.add(contact);
            recentContactList.add(recentContact);
            // Keyed by group id so the loop below can find each group's at-type through the
            // RecentContact uid.
            atTypeMap.put(Long.parseLong(info.groupId), info.atType);
        }

        IMContactManager.addOrUpdateContact(contactList, 1);
        RecentContactCache.cacheContacts(recentContactList);

        List<IMMessage> messageList = new ArrayList<>();
        // Each recent contact with a last message gets its conversation looked up or created with
        // a one-element message list. Its at-type is then saved on that conversation, and the
        // message is collected for the single database write.
        for (int i = 0; i < recentContactList.size(); i++) {
            List<IMMessage> messages = new ArrayList<>();
            if (recentContactList.get(i).mRcLastMessage != null) {
                messages.add(recentContactList.get(i).mRcLastMessage);
                messageList.add(recentContactList.get(i).mRcLastMessage);
                long gid = recentContactList.get(i).uid;
                IMConversation conv = IMConversationManager.getConversation(gid, 1, messages, false);
                if (atTypeMap.containsKey(gid)) {
                    conv.saveGroupAtStatus(atTypeMap.get(gid), true);
                }
            }
        }
        ImDbManager.replaceMessages(messageList, recentContactList);
    }

    /**
     * Builds a history-flagged group message from a list entry. It becomes a send message when
     * fromUid equals the current user and a receive message otherwise. Every numeric field arrives
     * as a string and goes through Long.parseLong, which throws on null or non-numeric text.
     */
    private IMMessage toIMMessage(GetGroupListResponse.LastMessage lastMessage) {
        if (lastMessage == null) return null;

        IMMessage imMessage;
        if (Long.parseLong(lastMessage.fromUid) == IMSessionManager.getInstance().getCurrentUid()) {
            imMessage = IMMessage.createSendMessage(lastMessage.msgMediaType);
        } else {
            imMessage = IMMessage.createReceiveMessage(lastMessage.msgMediaType);
        }

        imMessage.mChatType = 1;
        imMessage.mMsgType = lastMessage.msgType;
        imMessage.mFromContact = new IMContact(Long.parseLong(lastMessage.fromUid));
        imMessage.mToContact = new IMContact(Long.parseLong(lastMessage.gid));
        imMessage.mMsgTime = Long.parseLong(lastMessage.time);
        imMessage.mMsgID = Long.parseLong(lastMessage.msgid);
        imMessage.mServerMsgID = Long.parseLong(lastMessage.servMsgid);
        imMessage.mMsgContent = MsgContentFactory.createMsgContent(imMessage.mMsgType,
                lastMessage.msgMediaType, lastMessage.msgData, IMUtils.parseAttributes(lastMessage.detail));
        imMessage.mMsgStatus = 1;
        imMessage.mIsHistoryMsg = true;
        imMessage.mUserData = lastMessage.userData;
        return imMessage;
    }

    // ==================== 从数据库加载会话 ====================

    public static void loadConversationsFromDb(final Set<Long> uidSet, final IMConversationManager.LoadCompleteListener completeListener) {
        // The database read runs on the general executor, so completeListener is called on that
        // worker thread rather than on the caller's.
        AppUtils.executeGeneral(new Runnable() {
            @Override
            public void run() {
                createConversationsFromDb(uidSet, completeListener);
            }
        });
    }

    private static void createConversationsFromDb(Set<Long> uidSet, IMConversationManager.LoadCompleteListener completeListener) {
        // Loads up to 20 stored sessions for the ids in uidSet and turns them into conversations
        // before notifying the listener.
        IMConversationManager.createConversationFromDb(ImDbManager.loadSessions(1, uidSet, 20), 1);
        if (completeListener != null) {
            completeListener.onLoadComplete();
        }
    }

    // ==================== 历史消息加载 ====================

    /**
     * 如果需要，加载群聊历史
     */
    public void loadHistoryIfNeeded(final IMConversation conversation) {
        // Loads only when fewer than 20 messages are in memory. It asks for 40 starting from
        // Long.MAX_VALUE with direction 0, which applyHistoryToConversation handles as its
        // Long.MAX_VALUE case.
        if (conversation.getAllMessage().size() >= 20) return;
        loadHistoryFromServer(conversation, Long.MAX_VALUE, 40, 0, true, new HistoryLoadCallback() {
            @Override
            public void onLoadPullAll() {
            }

            @Override
            public void onLoadError() {
                // runInUIThread posts the toast to the UI thread, which is where a toast must be
                // shown.
                SystemUtils.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(IMHelper.getInstance().getAppContext(), "服务器请求失败，请重试");
                    }
                });
            }

            @Override
            public void onLoadComplete(List<IMMessage> list) {
            }
        });
    }

    public void loadHistoryFromFirst(IMConversation chatConversation, boolean senOnce, final HistoryLoadCallback callback) {
        // Pages from the oldest loaded message's server id. With no messages it starts from
        // Long.MAX_VALUE instead, and a request always uses direction 0.
        IMMessage firstMessage = chatConversation.getFirstMsg();
        long fromMsgId = firstMessage == null ? Long.MAX_VALUE : firstMessage.mServerMsgID;
        loadHistoryFromServer(chatConversation, fromMsgId, 40, 0, senOnce, callback);
    }

    public void loadHistoryByDirection(IMConversation chatConversation, int direction, HistoryLoadCallback callback) {
        IMMessage firstMessage = chatConversation.getFirstMsg();
        IMMessage lastMessage = chatConversation.getLastMsg();
        // Direction 0 pages from the first message's server id, and any other direction pages from
        // the last message's. An empty conversation gives Integer.MAX_VALUE or 0 respectively.
        long firstMsgId = firstMessage == null ? Integer.MAX_VALUE : firstMessage.mServerMsgID;
        long lastMsgId = lastMessage == null ? 0 : lastMessage.mServerMsgID;
        long fromMsgId = (direction == 0) ? firstMsgId : lastMsgId;
        loadHistoryFromServer(chatConversation, fromMsgId, 40, direction, false, callback);
    }

    public void loadHistoryFromServer(final IMConversation chatConversation, final long fromMsgId, int limit, final int direction, final boolean senOnce, final HistoryLoadCallback callback) {
        // The participant id is sent to the server as the group id.
        final long convId = chatConversation.mParticipant.mId;
        RequestManager.execute(HttpRequestFactory.createGetGroupHistoryMessage(
                IMSessionManager.getInstance().getCurrentUid(), convId, fromMsgId, limit, direction), new IRespCallback() {
            @Override
            public void onProgress(int i) {
            }

            @Override
            public void onSuccess(Object o) {
                handleHistory((GroupHistoryBean) o);
            }

            @Override
            public void onError(int i, String s) {
                Logger2.error("-lz- loadGroupHistoryMsgFromServer startMsgId: " + fromMsgId + ", direction: " + direction);
                if (callback != null) callback.onLoadError();
            }

            public void handleHistory(GroupHistoryBean bean) {
                if (bean == null) {
                    Logger2.error("load history msg is null");
                    if (callback != null) callback.onLoadError();
                    return;
                }
                // An empty or absent list is reported as onLoadPullAll instead of onLoadComplete.
                if (bean.getGroupMsgList() == null || bean.getGroupMsgList().isEmpty()) {
                    if (callback != null) callback.onLoadPullAll();
                    return;
                }
                // isTeacherOnly is passed as false, so a ChatGroupConversation receives these
                // messages in normal mode.
                syncMembersThenAddHistory(chatConversation, fromMsgId, senOnce, bean, callback, direction, false);
            }
        });
    }

    /**
     * 加载群聊历史消息
     */
    public void loadHistoryForGroup(ChatGroupConversation conversation, final boolean isTeacherOnly) {
        // Skips the request once 200 or more messages are held. Otherwise it asks for 200 from
        // Long.MAX_VALUE, sending 1 as the filter flag when isTeacherOnly is true and 0 otherwise.
        // Every callback event is ignored.
        if (conversation.getAllMessage().size() >= 200) return;
        long groupId = ((IMChatGroupInfo) conversation.mParticipant).mId;
        loadGroupHistoryByCondition(groupId, Long.MAX_VALUE, 200, isTeacherOnly ? 1 : 0, new HistoryLoadCallback() {
            @Override
            public void onLoadPullAll() {
            }

            @Override
            public void onLoadError() {
            }

            @Override
            public void onLoadComplete(List<IMMessage> list) {
            }
        });
    }

    /**
     * Follows the same request, null and empty checks as loadHistoryFromServer, but filtered by
     * the isTeacherOnly flag (1 or 0) and driven by a group id rather than a conversation. The
     * parsed messages go through addHistoryMessages.
     */
    public void loadGroupHistoryByCondition(final long groupId, long fromMsgId, int limit, final int isTeacherOnly, final HistoryLoadCallback callback) {
        RequestManager.execute(HttpRequestFactory.createGetGroupHistoryMessageByCondition(groupId, fromMsgId, limit, isTeacherOnly), new IRespCallback() {
            @Override
            public void onProgress(int i) {
            }

            @Override
            public void onSuccess(Object o) {
                handleHistory((GroupHistoryBean) o);
            }

            @Override
            public void onError(int i, String s) {
                Logger2.error("history message:load group history message fail");
                if (callback != null) callback.onLoadError();
            }

            public void handleHistory(GroupHistoryBean bean) {
                if (bean == null) {
                    Logger2.error("load history msg is null");
                    if (callback != null) callback.onLoadError();
                    return;
                }

                Logger2.info("-lz- 请求消息 isTeacherOnly: " + isTeacherOnly);

                if (bean.getGroupMsgList() == null || bean.getGroupMsgList().isEmpty()) {
                    if (callback != null) callback.onLoadPullAll();
                    return;
                }
                boolean teacherMode = (isTeacherOnly == 1);
                addHistoryMessages(groupId, bean, callback, teacherMode);
            }
        });
    }

    private void addHistoryMessages(final long groupId, final GroupHistoryBean histBean, final HistoryLoadCallback callback, final boolean isTeacherOnly) {
        // Messages are parsed with the group id as their conversation id.
        final List<IMMessage> messages = histBean.parseToMessage(groupId).msgList;
        if (messages.isEmpty() && callback != null) {
            callback.onLoadComplete(messages);
            return;
        }

        // Sender uids come from the raw list so their member info can be fetched before the
        // messages are added. Repeated senders are not removed here.
        List<Long> senderIds = new ArrayList<>();
        for (GroupHistoryMsgBean msgBean : histBean.getGroupMsgList()) {
            senderIds.add(Long.parseLong(msgBean.fromUid));
        }

        Long.parseLong(histBean.lastMsgId);
        Long.parseLong(histBean.lastMsgTime);

        // Messages are added only when a conversation for this group already exists. Otherwise
        // nothing is added and the callback is not called.
        if (IMConversationManager.hasConversation(groupId)) {
            final ChatGroupConversation conversation = (ChatGroupConversation) IMConversationManager.getConversation(groupId, 1);
            // Success and failure of the member fetch both add the messages and complete the
            // callback, so a failed fetch does not block the history.
            IMChatGroupManager.getInstance().syncGetGroupMemberInfo(groupId, senderIds, new IMChatGroupManager.MemberLoadListener() {
                @Override
                public void loadSuccess() {
                    conversation.addMessagesWithMode(messages, isTeacherOnly);
                    if (callback != null) callback.onLoadComplete(messages);
                }

                @Override
                public void loadFail() {
                    conversation.addMessagesWithMode(messages, isTeacherOnly);
                    if (callback != null) callback.onLoadComplete(messages);
                }
            });
        }
    }

    /**
     * Parses the history for the conversation's id, requests member info for every sender, and
     * then applies the messages whether that request succeeds or fails. tempReadMsgTag from the
     * parse is carried along as the last-read marker.
     */
    private void syncMembersThenAddHistory(final IMConversation conversation, final long startMsgId, final boolean senOnce, GroupHistoryBean histBean, final HistoryLoadCallback callback, final int direction, final boolean isTeacherOnly) {
        final long convId = conversation.mParticipant.mId;
        GroupHistoryBean.GroupHistoryParseBean parseResult = histBean.parseToMessage(convId);
        final List<IMMessage> messages = parseResult.msgList;
        final IMMessage lastReadTag = parseResult.tempReadMsgTag;

        // An empty parse result completes at once with the empty list, and no member request is
        // made.
        if (messages.isEmpty() && callback != null) {
            callback.onLoadComplete(messages);
            return;
        }

        List<Long> senderIds = new ArrayList<>();
        for (GroupHistoryMsgBean msgBean : histBean.getGroupMsgList()) {
            senderIds.add(Long.parseLong(msgBean.fromUid));
        }

        IMChatGroupManager.getInstance().syncGetGroupMemberInfo(convId, senderIds, new IMChatGroupManager.MemberLoadListener() {
            @Override
            public void loadSuccess() {
                applyHistoryToConversation(conversation, startMsgId, messages, lastReadTag, senOnce, callback, direction, isTeacherOnly);
            }

            @Override
            public void loadFail() {
                applyHistoryToConversation(conversation, startMsgId, messages, lastReadTag, senOnce, callback, direction, isTeacherOnly);
            }
        });
    }

    /**
     * A ChatGroupConversation takes the messages with the teacher-only mode. Any other
     * conversation uses addGroupMsgInUIThreadRemoveRepeat and then gets its last-read marker set.
     * When startMsgId is Long.MAX_VALUE, the first and fourth flags are true; otherwise the first
     * flag is true only for direction 0. The callback then receives the messages in both branches.
     */
    private void applyHistoryToConversation(IMConversation conversation, long startMsgId,
                                            List<IMMessage> messages, IMMessage lastReadTag, boolean senOnce,
                                            HistoryLoadCallback callback, int direction, boolean isTeacherOnly) {
        if (conversation instanceof ChatGroupConversation) {
            ((ChatGroupConversation) conversation).addMessagesWithMode(messages, isTeacherOnly);
        } else {
            if (startMsgId == Long.MAX_VALUE) {
                Logger2.error("has trgger load msgList with long maxValue");
                conversation.addGroupMsgInUIThreadRemoveRepeat(messages, true, senOnce, true, false);
            } else {
                conversation.addGroupMsgInUIThreadRemoveRepeat(messages, direction == 0, senOnce, false, false);
            }
            conversation.setGroupLastReadMsg(lastReadTag);
        }
        if (callback != null) callback.onLoadComplete(messages);
    }
}
