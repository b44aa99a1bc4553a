/*
 * Caches conversation objects in two static concurrent maps keyed by contact id: one for
 * conversations that appear in the list, and one for temporary ones such as live groups,
 * sub-accounts and WeChat sessions. Lookups try the list map, then the temporary map, and
 * otherwise load stored messages from RoamingPointManager and build a conversation whose subclass
 * depends on chat type, group type and reserved contact ids. Save, update and delete methods route
 * message changes into these objects and into the database and notification layers. Changes reach
 * the UI as broadcasts: one for the conversation list and one for a single chat screen.
 */
package com.fenvolin.lib.im;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.fenvolin.lib.im.audio.AutoPlayManager;
import com.fenvolin.lib.im.db.ChatRecord;
import com.fenvolin.lib.im.db.RoamingPointManager;
import com.fenvolin.lib.im.db.dao.ImDbManager;
import com.fenvolin.lib.im.extension.ExtensionConfigManager;
import com.fenvolin.lib.im.factory.MsgContentFactory;
import com.fenvolin.lib.im.group.IMChatGroupInfo;
import com.fenvolin.lib.im.notify.IMNotificationManager;
import com.fenvolin.lib.im.request.IRespCallback;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.ui.subaccount.IMSubAccountConversation;
import com.fenvolin.lib.im.ui.subaccount.OfflineMsgFolderConversation;
import com.fenvolin.lib.im.ui.wechatmsg.IMWeChatConversation;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.others.AppUtils;
import com.fenvolin.lib.im.util.others.SystemUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Desc 缓存 Conversation
 */

public class IMConversationManager {

    public interface LoadCompleteListener {
        void onLoadComplete();
    }

    /**
     * Conversations shown in the list, keyed by contact id alone, so chat type is not part of the
     * key. createConversation and addConversation write here, and clear() swaps in a new map
     * instance.
     */
    private static Map<Long, IMConversation> mConversations = new ConcurrentHashMap<>();
    // 临时会话（直播群、子账号、微信会话等），不出现在会话列表中
    private static Map<Long, IMConversation> mMemoryTempConversations = new ConcurrentHashMap<>();

    /**
     * Only static members are used, so the class is never instantiated.
     */
    private IMConversationManager() {

    }

    /**
     * 创建会话对象
     */
    private static IMConversation createConversation(long contactId, int chatType, List<IMMessage> msgList) {
        // The checks are independent ifs rather than an else-chain, so if more than one matched,
        // the last one would win; when none match, a plain IMConversation holding msgList is
        // built.
        IMConversation conversation = null;
        // For chatType 1 this cast requires IMContactManager to return an IMChatGroupInfo; group
        // type 7 is what the code's own comments elsewhere label a live group.
        if (chatType == 1 && ((IMChatGroupInfo) IMContactManager.getContact(contactId, chatType)).groupType == 7) {
            conversation = new ChatGroupConversation(contactId);
        }

        if (chatType == 0 && contactId == IMConstants.CHAT_CONTACT_NEW_SPACE) {
            conversation = new NewSpaseConversation(contactId);
        }

        // 微信汇总会话
        if (chatType == 0 && contactId == IMConstants.CHAT_CONTACT_WECHAT_USER) {
            conversation = new WeChatFolderConversation(contactId);
        }

        if (chatType == 0 && contactId == IMConstants.CHAT_CONTACT_WECHAT_APP_USER) {
            conversation = new WeChatFolderConversation(contactId);
        }

        // 离线消息汇总会话
        if (chatType == 0 && contactId == IMConstants.CHAT_CONTACT_OFFLINE_MSG) {
            conversation = new OfflineMsgFolderConversation(contactId);
        }

        if (conversation == null) {
            conversation = new IMConversation(contactId, msgList, chatType);
        }
        // Stamps the creation time on the new object; the conversation may still have no messages
        // at this point.
        conversation.mEmptyConversationTimeTag = System.currentTimeMillis();
        // Every conversation built here, special folders included, lands in the list map and
        // replaces any entry with the same id.
        mConversations.put(contactId, conversation);
        return conversation;
    }

    /**
     * 按照置顶状态、会话最后一条消息时间进行排序，最新消息排到最前面
     */
    public static void sort(List<IMConversation> conversationList) {
        // Sorts in place. The system property is process-wide, and an IllegalArgumentException
        // thrown by the sort is caught below and only logged, leaving the list in whatever order
        // it had reached.
        try {
            // 使用旧的归并排序实现
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");

            // Precedence, highest first: offline-message folder, then the sub-account entry (only
            // for a child customer-service session), then the WeChat folders, then the new-space
            // entry, then higher mTopStatus, then newer last message time. For example, two
            // unpinned conversations with last times 100 and 200 compare as 1, so the one at 200
            // comes first.
            Collections.sort(conversationList, new Comparator<IMConversation>() {
                @Override
                public int compare(IMConversation imConversation, IMConversation otherObject) {
                    // 离线消息会话强制放在第一位
                    if (imConversation instanceof OfflineMsgFolderConversation || imConversation.mRecentContact.uid == IMConstants.CHAT_CONTACT_OFFLINE_MSG) {
                        return -1;
                    }
                    if (otherObject instanceof OfflineMsgFolderConversation || otherObject.mRecentContact.uid == IMConstants.CHAT_CONTACT_OFFLINE_MSG) {
                        return 1;
                    }

                    if (IMSessionManager.getInstance().isChildCustomService()) {
                        // 客服（非组长）强制放第一或（第二）位
                        if (imConversation.mRecentContact.uid == IMConstants.CHAT_CONTACT_SUBACCOUNT_USER) {
                            // Besides ranking first, this marks the sub-account entry as pinned on
                            // its RecentContact, so sorting has a side effect on the data.
                            imConversation.mRecentContact.changeTopStatus(1);
                            return -1;
                        }
                        if (otherObject.mRecentContact.uid == IMConstants.CHAT_CONTACT_SUBACCOUNT_USER) {
                            otherObject.mRecentContact.changeTopStatus(1);
                            return 1;
                        }
                    }

                    // 微信汇总会话
                    if (imConversation instanceof WeChatFolderConversation || imConversation.mRecentContact.uid == IMConstants.CHAT_CONTACT_WECHAT_USER) {
                        return -1;
                    }
                    if (otherObject instanceof WeChatFolderConversation || otherObject.mRecentContact.uid == IMConstants.CHAT_CONTACT_WECHAT_USER) {
                        return 1;
                    }
                    // Any WeChatFolderConversation has already returned above, so in practice this
                    // pair only matches the WeChat app-user id.
                    if (imConversation instanceof WeChatFolderConversation || imConversation.mRecentContact.uid == IMConstants.CHAT_CONTACT_WECHAT_APP_USER) {
                        return -1;
                    }
                    if (otherObject instanceof WeChatFolderConversation || otherObject.mRecentContact.uid == IMConstants.CHAT_CONTACT_WECHAT_APP_USER) {
                        return 1;
                    }

                    // 群会话强制置顶
                    if (imConversation.mRecentContact.uid == IMConstants.CHAT_CONTACT_NEW_SPACE) {
                        // The new-space entry is pinned as a side effect of being compared, in the
                        // same way as the sub-account entry.
                        imConversation.mRecentContact.changeTopStatus(1);
                        return -1;
                    }
                    if (otherObject.mRecentContact.uid == IMConstants.CHAT_CONTACT_NEW_SPACE) {
                        otherObject.mRecentContact.changeTopStatus(1);
                        return 1;
                    }
                    // A larger mTopStatus sorts earlier: a status of 1 against 0 returns -1, so
                    // the pinned conversation goes first.
                    if (otherObject.mRecentContact.mTopStatus < imConversation.mRecentContact.mTopStatus) {
                        return -1;
                    }
                    if (otherObject.mRecentContact.mTopStatus > imConversation.mRecentContact.mTopStatus) {
                        return 1;
                    }
                    // Same pin state: the later last-message time goes first, and equal times give
                    // 0.
                    if (otherObject.getLastMsgTime() < imConversation.getLastMsgTime()) {
                        return -1;
                    }
                    if (otherObject.getLastMsgTime() > imConversation.getLastMsgTime()) {
                        return 1;
                    }
                    return 0;
                }
            });

        } catch(IllegalArgumentException e){
            // 比较规则不一致导致排序失败时只记录日志
            Logger2.logInfo("get all conversation fail");
        }

    }


    /**
     * Group messages (chatType 1) are keyed by the recipient, which is the group id. All other
     * chats are keyed by getParticipantUid, so a message sent to user 42 and one received from
     * user 42 land in the same conversation.
     */
    public static long getConversationTargetUid(IMMessage msg) {
        long targetUid;
        if (msg.mChatType == 1) {
            targetUid = msg.mToContact.mId;
        } else {
            targetUid = msg.getParticipantUid();
        }
        return targetUid;
    }


    /**
     * Always returns a new, empty ChatGroupConversation and drops any earlier temporary entry
     * under this id. The result lives only in the temporary map, so getAllConversation never lists
     * it, but getConversation still finds it when the list map has no entry.
     */
    public static ChatGroupConversation forceCreateLiveGroupConversation(long contactId) {
        ChatGroupConversation conversation;
        IMConversation oldConversation = mMemoryTempConversations.get(contactId);
        if (oldConversation != null) {
            Logger2.logWarn("force create livegroup conversation and delete old ");
            deleteMemoryTempConversation(contactId);
        }
        conversation = new ChatGroupConversation(contactId);
        mMemoryTempConversations.put(contactId, conversation);
        return conversation;
    }

    /**
     * Same replace-then-store pattern as the live-group variant, producing a new
     * IMSubAccountConversation in the temporary map.
     */
    public static IMSubAccountConversation forceCreateSubAccountConversation(long contactId) {
        IMSubAccountConversation conversation;
        IMConversation oldConversation = mMemoryTempConversations.get(contactId);
        if (oldConversation != null) {
            Logger2.logWarn("force create livegroup conversation and delete old ");
            deleteMemoryTempConversation(contactId);
        }
        conversation = new IMSubAccountConversation(contactId);
        mMemoryTempConversations.put(contactId, conversation);
        return conversation;
    }

    /**
     * Same replace-then-store pattern; the WeChat conversation type must be set here because the
     * constructor takes only the id.
     */
    public static IMWeChatConversation forceCreateWeChatConversation(long contactId, int wechatConversationType) {
        IMWeChatConversation conversation;
        IMConversation oldConversation = mMemoryTempConversations.get(contactId);
        if (oldConversation != null) {
            Logger2.logWarn("force create livegroup conversation and delete old ");
            deleteMemoryTempConversation(contactId);
        }
        conversation = new IMWeChatConversation(contactId);
        conversation.mConversationType = wechatConversationType;
        mMemoryTempConversations.put(contactId, conversation);
        return conversation;
    }

    /**
     * 获取或者新建会话
     */
    public static IMConversation getConversation(long contactId, int chatType) {
        // Shorthand that broadcasts a conversation-list change whenever a new conversation has to
        // be created.
        return getConversation(contactId, chatType, true);
    }

    /**
     * 获取或者新建会话；加锁：推送和离线拉取可能同时为同一联系人新建会话，两个会话对象各自去重会重复计入未读
     */
    public static synchronized IMConversation getConversation(long contactId, int chatType, boolean needNotifyChange) {
        // The list map wins over the temporary map, so a temporary conversation is hidden whenever
        // a list conversation shares its id.
        IMConversation conversation = mConversations.get(contactId);
        if (conversation == null) {
            conversation = mMemoryTempConversations.get(contactId);
        }
        if (conversation == null) {
            // A new conversation is seeded with the messages RoamingPointManager loads for this
            // contact and chat type.
            List<IMMessage> msgList = RoamingPointManager.getInstance().loadMessages(contactId, chatType);
            conversation = createConversation(contactId, chatType, msgList);

            // Callers creating many conversations in a row pass false and broadcast once at the
            // end, as createConversationFromDb does.
            if (needNotifyChange) {
                notifyConversationChange();
            }
        }
        // The participant is filled lazily on every lookup, not only on creation, so conversations
        // built elsewhere also get one the first time they pass through here.
        if (conversation.mParticipant == null) {
            conversation.mParticipant = IMContactManager.getContact(contactId, chatType);
        }
        return conversation;
    }


    /**
     * Reads only the temporary map and never creates anything, so it returns null when no
     * temporary conversation exists.
     */
    public static IMConversation getTempConversation(long contactId) {
        return mMemoryTempConversations.get(contactId);
    }

    /**
     * A null or empty list falls back to plain get-or-create. Otherwise an existing list
     * conversation has its messages replaced by msgList and its RecentContact reloaded. Only the
     * list map is checked, so an id present just in the temporary map gets a new list
     * conversation.
     */
    public static synchronized IMConversation getConversation(long contactId, int chatType, List<IMMessage> msgList, boolean needNotifyChange) {
        if (msgList == null || msgList.isEmpty()) {
            return getConversation(contactId, chatType, needNotifyChange);
        }
        IMConversation conversation = null;
        if (mConversations.containsKey(contactId)) {
            // Re-entering another synchronized static method is fine because Java monitors are
            // re-entrant. The key is known to exist, so no creation broadcast fires here.
            conversation = getConversation(contactId, chatType);
            conversation.resetMsgDataList(msgList);
            conversation.mRecentContact = RecentContactCache.getOrLoadRecentContact(contactId, chatType);
        } else {
            conversation = createConversation(contactId, chatType, msgList);
        }

        if (needNotifyChange) {
            notifyConversationChange();
        }
        return conversation;
    }

    /**
     * True if either map holds the id; saveMessages uses this to learn whether a conversation is
     * brand new.
     */
    public static boolean hasConversation(long contactId) {
        return mConversations.containsKey(contactId) || mMemoryTempConversations.containsKey(contactId);
    }

    /**
     * Builds a new list from the list map only, leaving out the current user's own conversation,
     * live groups, sub-account conversations, WeChat conversations and the two reserved folder
     * ids. Every entry must already have a non-null mParticipant, because it is read without a
     * check.
     */
    public static List<IMConversation> getAllConversation() {
        List<IMConversation> conversationList = new ArrayList<>();
        for (IMConversation conversation : mConversations.values()) {
            // 排除自己
            if (conversation.mParticipant.mId == IMSessionManager.getInstance().getCurrentUid()) {
                continue;
            }
            // 排除直播群
            if (conversation.mChatType == 1
                    && ((conversation instanceof ChatGroupConversation) || ((IMChatGroupInfo) conversation.mParticipant).groupType == 7)) {
                continue;
            }

            // 排除客服组
            if (conversation instanceof IMSubAccountConversation) {
                continue;
            }
            // 排除微信会话和客服的msgFolder会话
            if (conversation instanceof IMWeChatConversation
                    || conversation.mParticipant.mId == IMConstants.CHAT_CONTACT_FOLD_USER
                    || conversation.mParticipant.mId == IMConstants.CHAT_CONTACT_SPECIAL_USER) {
                continue;
            }

            conversationList.add(conversation);
        }
        return conversationList;
    }

    /**
     * Returns the ConcurrentHashMap key view itself, not a copy. It reflects later puts and
     * removes, but after clear() it still points at the old map.
     */
    public static Set<Long> getAllConvesationKey() {
        return mConversations.keySet();
    }

    /**
     * Collects participant ids rather than map keys, into a new set, for conversations of the
     * given chat type in the list map.
     */
    public static Set<Long> getConvesationKeyByType(int chatType) {
        Set<Long> conversationKeyList = new HashSet<>();

        for (IMConversation conversation : mConversations.values()) {
            if (conversation.mChatType == chatType) {
                conversationKeyList.add(conversation.mParticipant.mId);
            }
        }

        return conversationKeyList;
    }


    /**
     * Sums unread counts over list conversations only, skipping those with no participant and
     * those whose chat config has isDisturb set. For example, counts 3 and 5 with the second muted
     * give 3.
     */
    public static int getAllUnreadCount() {
        int count = 0;
        for (IMConversation conversation : mConversations.values()) {
            if (conversation.mParticipant == null) {
                continue;
            }
            if ((conversation.mParticipant.mChatConfig == null) || !conversation.mParticipant.mChatConfig.isDisturb) {
                count += conversation.mRecentContact.mUnreadCount;
                continue;
            }
        }
        return count;
    }

    public static void deleteConversation(final long conversationUid, final int conversationType, boolean shouldDeleteNet) {
        deleteConversation(conversationUid, conversationType, shouldDeleteNet, null);
    }

    /**
     * Called on the UI thread with a user-facing message when the server-side delete fails.
     */
    public interface FailCallback {
        void onFail(String msg);
    }

    /**
     * With shouldDeleteNet the local removal waits for the server. On success the memory and DB
     * cleanup runs on the callback thread; on error nothing is removed locally and only the
     * callback hears about it. Without shouldDeleteNet the local cleanup runs at once on the
     * calling thread.
     */
    public static void deleteConversation(final long conversationUid, final int conversationType, boolean shouldDeleteNet, final FailCallback callback) {
        final List<Long> uidList = new ArrayList<>();
        uidList.add(conversationUid);

        if (shouldDeleteNet) {
            // The delete request is built from the current uid and the conversation uid; the
            // response body is not inspected beyond the cast.
            RequestManager.sendRequest(HttpRequestFactory.createDeleteContactRequestThor(IMSessionManager.getInstance().getCurrentUid(), conversationUid), new IRespCallback() {
                @Override
                public void onSuccess(Object o) {
                    handleDeleteSuccess((String) o);
                }

                @Override
                public void onError(int i, String s) {
                    Logger2.logRequest("delete conversation from server fail:code-" + s);
                    // Failure is reported on the UI thread so the callback can touch views
                    // directly; a null callback is allowed.
                    SystemUtils.runInUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFail("删除失败，请稍后重试");
                            }
                        }
                    });

                }

                @Override
                public void onProgress(int i) {
                }

                public void handleDeleteSuccess(String response) {
                    Logger2.logRequest("delete conversation from server success~");
                    // uidList holds just the one uid and was built before the request, which lets
                    // the anonymous callback capture it as a final variable.
                    IMConversationManager.deleteConversationFromMemory(uidList, conversationType);
                }
            });
        } else {
            deleteConversationFromMemory(uidList, conversationType);
        }
    }

    /**
     * Local-only batch delete: nothing is sent to the server, and null or empty input returns
     * before logging.
     */
    public static void deleteConversationList(final List<Long> uidList, final int conversationType) {
        if (uidList == null || uidList.size() == 0) {
            return;
        }

        Logger2.logInfo("begin to delete conversation , count = " + uidList.size());

        deleteConversationFromMemory(uidList, conversationType);
    }

    /**
     * The order is memory, database, list broadcast, then per-uid notification cancel and
     * history-reload flag, and finally an unread-count refresh. The temporary map is not touched
     * here.
     */
    private static void deleteConversationFromMemory(final List<Long> uidList, final int conversationType) {

        // 删除内存中的会话对象
        for (Long uid : uidList) {
            if (mConversations.containsKey(uid.longValue())) {
                mConversations.remove(uid.longValue());
            }
        }

        // 删除数据库中的会话数据
        deleteConversationInDb(uidList, conversationType);

        // 更新会话列表显示
        IMConversationManager.notifyConversationChange();

        // 取消通知，并标记需要重新加载历史消息
        for (Long uid : uidList) {
            IMNotificationManager.getInstance().cancelNotification(uid.longValue());
            // Marks each uid so that opening the chat again reloads history, because its stored
            // messages were just deleted.
            IMUtils.setShouldLoadHistoryMsg(uid.longValue(), true);
        }

        // 刷新未读数
        IMContactManager.notifyUnreadCountChange();
    }

    /**
     * Removes only the temporary entry; list conversations and stored data are left as they are.
     */
    public static void deleteMemoryTempConversation(long uid) {
        if (mMemoryTempConversations.containsKey(uid)) {
            mMemoryTempConversations.remove(uid);
        }
    }

    /**
     * Removes recent-contact rows, contact records, stored messages and roaming points for every
     * uid, all under the same conversation type.
     */
    private static void deleteConversationInDb(final List<Long> uidList, final int conversationType) {

        RecentContactCache.removeRecentContacts(uidList, conversationType);

        IMContactManager.deleteContact(uidList, conversationType);

        ImDbManager.deleteMessages(uidList, conversationType);

        RoamingPointManager.getInstance().removeConversations(uidList);
    }

    /**
     * Same cleanup as deleteConversationInDb except that contact records are kept.
     */
    public static void deleteConversationWithoutUserInDb(final List<Long> uidList, final int conversationType) {

        RecentContactCache.removeRecentContacts(uidList, conversationType);

        ImDbManager.deleteMessages(uidList, conversationType);

        RoamingPointManager.getInstance().removeConversations(uidList);
    }

    public static void notifyConversationChange() {
        notifyConversationChange(false);
    }

    /**
     * 通知会话改变
     *
     * @param forceRefresh 是否强制刷新
     */
    public static void notifyConversationChange(boolean forceRefresh) {
        // With no app context the change is silently dropped. The action string is derived from
        // the context, and receivers read key_forced_update to decide whether to refresh fully.
        final Context context = IMHelper.getInstance().getAppContext();
        if (context != null) {
            Intent intent = new Intent(IMUtils.ActionUtil.getConversationChangeAction(context));
            intent.putExtra("key_forced_update", forceRefresh);
            AppUtils.sendBroadcast2(context, intent);
        }
    }


    /**
     * Broadcasts that history contacts were loaded, carrying the relation under key_user_relation;
     * it is skipped when there is no context.
     */
    public static void notifyLoadHistoryContactSuccess(int userRelation) {
        final Context context = IMHelper.getInstance().getAppContext();
        if (context != null) {
            Intent intent = new Intent(IMUtils.ActionUtil.getLoadHistoryContactAction(context));
            intent.putExtra("key_user_relation", userRelation);
            AppUtils.sendBroadcast2(context, intent);
        }
    }


    /**
     * Puts into the list map, replacing any entry under uid, and sends no broadcast, so callers
     * notify when they need to.
     */
    public static void addConversation(long uid, IMConversation conv) {
        Logger2.logInfo("MultiConver:begin to add a conversation:" + uid);
        mConversations.put(uid, conv);
    }

    /**
     * Removes from the list map only and sends no broadcast.
     */
    public static void removeConversation(long uid) {
        Logger2.logInfo("MultiConver:begin to remove a conversation:" + uid);
        mConversations.remove(uid);
    }

    /**
     * Empties the list map and then replaces it with a new instance; the temporary map is
     * untouched. Key views obtained earlier from getAllConvesationKey keep referring to the old,
     * now empty map.
     */
    public static void clear() {
        if (mConversations != null) {
            mConversations.clear();
            mConversations = new ConcurrentHashMap<>();
            notifyConversationChange();
        }
    }


    /**
     * A message id of 0 is replaced with a generated unique id, which changes the caller's object
     * before it is saved.
     */
    public static void saveMessage(IMMessage msg) {
        if (msg == null) {
            return;
        }
        if (msg.mMsgID == 0) {
            msg.mMsgID = IMUtils.createUniqueMsgId();
            Logger2.logInfo("message id is null please check");
        }
        List<IMMessage> msgList = new ArrayList<IMMessage>();
        msgList.add(msg);

        saveMessages(getConversationTargetUid(msg), msg.mChatType, msgList);
    }


    /**
     * On the main thread the work is re-posted through saveMessagesBackGround, which calls this
     * method again from a worker thread, where the else branch runs. Null or empty lists are
     * ignored on both paths.
     */
    public static void saveMessages(final long contactId, final int chatType, final List<IMMessage> msgList) {
        if (msgList == null || msgList.isEmpty()) {
            return;
        }

        if (Looper.getMainLooper() == Looper.myLooper()) {
            saveMessagesBackGround(contactId, chatType, msgList);
        } else {
            Logger2.logInfo("save message,and get conversation");
            // Existence must be read before getConversation, because that call creates the
            // conversation if missing.
            boolean isAlreadyExists = hasConversation(contactId);

            // Passing false suppresses the creation broadcast; list updates here are left to
            // addMessages and the unread-count callback.
            IMConversation conversation = getConversation(contactId, chatType, false);
            if (conversation != null) {
                conversation.addMessages(msgList);
            }

            // 子账号有特殊逻辑，可能不在 IMConversation 中
            if (conversation == null || !(conversation instanceof IMSubAccountConversation)) {
                // Child customer-service sessions also copy the messages into a matching temporary
                // sub-account conversation.
                checkSubConversationNewMessage(contactId, msgList);
            }

            // Only a single chat (chatType 0) that did not exist before asks the server for its
            // unread count, because a new conversation built from local data may not have it.
            boolean isSingleNewAdd = !isAlreadyExists && chatType == 0;
            if (isSingleNewAdd) {
                checkUnreadCount(contactId, new NetworkCallbackFactory.AbsCommonCallback() {
                    @Override
                    public void onSuccess(Object unreadCount) {
                        handleUnreadCount((Integer) unreadCount);
                    }

                    public void handleUnreadCount(Integer unreadCount) {
                        // Runs later on the request callback; getConversation creates the
                        // conversation again if it was deleted in the meantime.
                        IMConversation conversation = getConversation(contactId, 0);
                        conversation.updateUnreadMsgCount(unreadCount);
                        IMConversationManager.notifyConversationChange();
                    }
                });
            }
        }
    }


    /**
     * 子账号客服时，把新消息同步到对应的子账号临时会话
     */
    private static void checkSubConversationNewMessage(long contactId, List<IMMessage> msgList) {
        // Applies only to child customer-service sessions, and only when the temporary entry is an
        // IMSubAccountConversation.
        if (!IMSessionManager.getInstance().isChildCustomService()) {
            return;
        }
        IMConversation subConversation = getTempConversation(contactId);
        if (subConversation == null || !(subConversation instanceof IMSubAccountConversation)) {
            return;
        }
        ((IMSubAccountConversation) subConversation).addMessages(msgList);
    }

    // 在子线程中添加消息
    public static void saveMessagesBackGround(final long contactId, final int chatType, final List<IMMessage> msgList) {
        // Re-enters saveMessages off the main thread, so the synchronized lookup and message merge
        // do not run on the UI thread.
        AppUtils.executeGeneral(new Runnable() {
            @Override
            public void run() {
                saveMessages(contactId, chatType, msgList);
            }
        });
    }

    /**
     * Finds the cached copy by local mMsgID. A different object with the same id is updated
     * through copyFrom; otherwise, whether it is not cached or the cached entry is this very
     * object, the message goes to addMessage. A conversation with no messages returns before the
     * recent contact is touched.
     */
    public static void updateChatMessageInMemory(IMMessage msg) {

        long conversationUid = getConversationTargetUid(msg);
        IMConversation conversation = getConversation(conversationUid, msg.mChatType);
        List<IMMessage> allChatMsgList = conversation.getAllMessage();
        if (allChatMsgList == null || allChatMsgList.isEmpty()) {
            return;
        }
        // The list preview is updated before the cached copy is changed; it is reached only when
        // the conversation already has messages.
        RecentContactCache.updateLastMessage(conversation.mParticipant.mId, conversation.mChatType, msg);


        IMMessage updatedMsg = null;
        for (IMMessage cachedMsg : allChatMsgList) {
            if (cachedMsg.mMsgID == msg.mMsgID) {
                updatedMsg = cachedMsg;
                break;
            }
        }

        if (updatedMsg != null && updatedMsg != msg) {
            updatedMsg.copyFrom(msg);
            Logger2.logDebug("copy "+msg.getSendMsgBodyData());
        } else {
            conversation.addMessage(msg);
            Logger2.logDebug(msg.getSendMsgBodyData()+updatedMsg);
        }

        // Refreshes the chat screen keyed by the participant uid and then the conversation list.
        notifyChatUIChange(msg.getParticipantUid());
        notifyConversationChange();
    }

    /**
     * Applies an edited or recalled message. When the detail's syncFlag is 0 (the default), the
     * detail's unreadCount, defaulting to 0, is written to the conversation; for example,
     * unreadCount 3 sets 3. Any non-zero syncFlag skips both the unread update and the
     * message-changed notice.
     */
    public static void updateChatMessageInMemory(IMMessage msg, boolean shouldSetSuccess, final boolean needNotifyChatUiChange) {

        long conversationUid = getConversationTargetUid(msg);
        IMConversation conversation = getConversation(conversationUid, msg.mChatType);
        int largeQuantityMessageSyncFlag = msg.mMsgContent.getIntAttributeFromDetail("syncFlag", 0);
        if (largeQuantityMessageSyncFlag == 0) {
            conversation.updateUnreadMsgCount(msg.mMsgContent.getIntAttributeFromDetail("unreadCount", 0));
        }

        // 子账号有特殊逻辑，可能不在 IMConversation 中
        if (conversation == null || !(conversation instanceof IMSubAccountConversation)) {
            checkSubConversationRecallMessage(conversationUid, msg);
        }

        // Returns null when no cached message equals msg, in which case nothing is notified.
        IMMessage updatedMsg = updateMessageContent(conversation, msg);
        if (updatedMsg == null) {
            return;
        }

        // The per-message change notice fires only when direction is 2, the caller asked for it
        // and this is not a bulk sync.
        if (msg.mMsgDirect == 2 && shouldSetSuccess && largeQuantityMessageSyncFlag == 0) {
            conversation.notifyMsgChanged(updatedMsg.mMsgID);
        }
        if (needNotifyChatUiChange) {
            notifyChatUIChange(msg.mFromContact.mId);
        }

        // If the updated message is the list preview's last message, the preview is pointed at the
        // updated object so the list shows the new content.
        IMMessage cachedLastMsg = conversation.mRecentContact.getLastMessage();
        if (cachedLastMsg != null && cachedLastMsg.equals(updatedMsg)) {
            conversation.mRecentContact.mRcLastMessage = updatedMsg;
            notifyConversationChange();
        }
    }

    /**
     * Matches by equals, unlike the mMsgID match in updateChatMessageInMemory(IMMessage). The
     * cached message keeps its identity, but its type, content and user data are overwritten from
     * msg.
     */
    private static IMMessage updateMessageContent(IMConversation conversation, IMMessage msg) {

        IMMessage updatedMsg = null;
        List<IMMessage> msgDataList = conversation.getAllMessage();
        for (IMMessage cachedMsg : msgDataList) {
            if (cachedMsg.equals(msg)) {
                updatedMsg = cachedMsg;
                break;
            }
        }

        if (updatedMsg == null) {
            return null;
        }

        updatedMsg.mMsgType = 3;
        int type = IMUtils.convertInteger(1);

        // The content is rebuilt from the incoming message's own mMsgType, body and parsed detail
        // attributes, not from the type 3 just assigned.
        updatedMsg.mMsgContent = MsgContentFactory.createMsgContent(msg.mMsgType, type, msg.getMsgBodyData(),
                IMUtils.parseAttributes(msg.getMsgDetailData()));

        // User data is shared by reference with the incoming message.
        updatedMsg.mUserData = msg.mUserData;

        return updatedMsg;
    }


    /**
     * 子账号客服时，同步更新临时会话中被撤回的消息
     */
    private static void checkSubConversationRecallMessage(long contactId, IMMessage msg) {
        // Mirrors the content change into the temporary sub-account conversation, but only for
        // child customer-service sessions.
        if (!IMSessionManager.getInstance().isChildCustomService()) {
            return;
        }
        IMConversation subConversation = getTempConversation(contactId);
        if (subConversation == null || !(subConversation instanceof IMSubAccountConversation)) {
            return;
        }

        updateMessageContent(subConversation, msg);

    }

    /**
     * Each message is updated without its own chat-screen broadcast, and one refresh for uid
     * follows; five messages give one chat refresh, though each update may still broadcast a list
     * change.
     */
    public static void updateChatMessagesInMemory(long uid, List<IMMessage> msgs) {
        for (IMMessage m : msgs) {
            updateChatMessageInMemory(m, false, false);
        }
        notifyChatUIChange(uid);
    }


    /**
     * Null is ignored; a single message is wrapped in a list and routed to its target
     * conversation.
     */
    public static void updateChatMessageInDB(IMMessage msg) {
        if (msg == null) {
            return;
        }
        List<IMMessage> msgList = new ArrayList<>();
        msgList.add(msg);
        updateChatMessagesInDB(getConversationTargetUid(msg), msg.mChatType, msgList);
    }

    /**
     * getConversation creates the conversation if missing; the stored recall update itself is left
     * to updateRecallMessagesInDB.
     */
    public static void updateChatMessagesInDB(long uid, int chatType, List<IMMessage> msgs) {
        IMConversation conv = getConversation(uid, chatType);
        if (conv != null) {
            conv.updateRecallMessagesInDB(msgs);
        }
    }


    /**
     * Adds to the in-memory conversation only, assigning a generated id when mMsgID is 0.
     */
    public static void saveMessageInMemoryOnly(IMMessage message, boolean isResend) {
        if (message == null) {
            return;
        }
        if (message.mMsgID == 0) {
            message.mMsgID = IMUtils.createUniqueMsgId();
            Logger2.logInfo("message id is null please check");
        }
        IMConversation conv = getConversation(getConversationTargetUid(message), message.mChatType);
        if (conv != null) {

            //直播群
            if (message.mChatType == 1 && ((IMChatGroupInfo) IMContactManager.getContact(getConversationTargetUid(message), message.mChatType)).groupType == 7) {
                ChatGroupConversation groupConv = (ChatGroupConversation) conv;
                groupConv.addMessage(message);
            } else {
                //普通单聊、群聊处理（同步到服务器的消息）
                conv.groupRemoveRepeatAndUpdateReadCount(message, isResend);
            }
        }
    }

    /**
     * Looks up the message by server id in both the listed and the memory-only lists of a
     * ChatGroupConversation. For other conversations the memory list is empty, so only
     * getAllMessage is searched, and nothing happens when neither list has a match.
     */
    public static void updateGroupMessageInMemoryOnly(IMMessage message) {
        IMConversation conv = getConversation(getConversationTargetUid(message), message.mChatType);
        List<IMMessage> msgList = null;
        List<IMMessage> memoryMsgList = null;
        if (conv instanceof ChatGroupConversation) {
            ChatGroupConversation groupConv = (ChatGroupConversation) conv;
            msgList = groupConv.getListMessages();
            memoryMsgList = groupConv.getMemoryMessages();
        } else {
            msgList = conv.getAllMessage();
            memoryMsgList = new ArrayList<IMMessage>();
        }
        IMMessage updateMsg = null;
        for (IMMessage msgData : msgList) {
            if (msgData.mServerMsgID == message.mServerMsgID) {
                updateMsg = msgData;
                break;
            }
        }

        IMMessage updateMemoryMsg = null;
        for (IMMessage msgData : memoryMsgList) {
            if (msgData.mServerMsgID == message.mServerMsgID) {
                updateMemoryMsg = msgData;
                break;
            }
        }

        if (updateMsg == null && updateMemoryMsg == null) {
            return;
        }

        boolean isInterruptedByResource = false;

        // The show type of the listed copy wins; the memory copy is checked only when there is no
        // listed copy.
        if ((updateMsg != null ? updateMsg.mMsgShowType : updateMemoryMsg.mMsgShowType) == 3) {
            isInterruptedByResource = true;
        } else {
            isInterruptedByResource = false;
        }
        if (isInterruptedByResource) {
            final IMMessage fUpdateMsg = updateMsg;
            final IMMessage fUpdateMemoryMsg = updateMemoryMsg;
            // For show type 3, auto-playback of that message is stopped on the UI thread before
            // the update, and the update then also runs on the UI thread; other cases update on
            // the calling thread.
            SystemUtils.runInUIThread(new Runnable() {
                public void run() {

                    // 先停止正在自动播放的消息，再更新
                    AutoPlayManager autoPlayManager = AutoPlayManager.getForegroundInstance();
                    if (autoPlayManager != null) {
                        autoPlayManager.stop(fUpdateMsg != null ? fUpdateMsg : fUpdateMemoryMsg, null);
                    }

                    updateAndNotify(conv, fUpdateMsg, fUpdateMemoryMsg, message);
                }
            });
        } else {
            updateAndNotify(conv, updateMsg, updateMemoryMsg, message);
        }
    }

    private static void updateAndNotify(IMConversation conv, IMMessage updateMsg, IMMessage updateMemoryMsg, IMMessage message) {
        // The detail's type defaults to 1; only type 105 copies the strong/weak notify flag onto
        // the cached copies.
        int type = message.mMsgContent.getIntAttributeFromDetail("type", 1);
        if (updateMsg != null) {
            updateMsg.mMsgType = 3;
            int newType = IMUtils.convertInteger(1);

            // Each cached copy, listed and memory-only, gets its own freshly built content object
            // rather than a shared one.
            updateMsg.mMsgContent = MsgContentFactory.createMsgContent(message.mMsgType, newType,
                    message.getMsgBodyData(), IMUtils.parseAttributes(message.getMsgDetailData()));
            if (type == 105) {
                updateMsg.mStrongWeakNotify = message.mStrongWeakNotify;
            }
        }
        if (updateMemoryMsg != null) {
            updateMemoryMsg.mMsgType = 3;
            int newType = IMUtils.convertInteger(1);

            updateMemoryMsg.mMsgContent = MsgContentFactory.createMsgContent(message.mMsgType, newType,
                    message.getMsgBodyData(), IMUtils.parseAttributes(message.getMsgDetailData()));
            if (type == 105) {
                updateMemoryMsg.mStrongWeakNotify = message.mStrongWeakNotify;
            }
        }

        // One change notice is sent, preferring the listed copy's id over the memory copy's.
        if (updateMsg != null) {
            conv.notifyMsgChanged(updateMsg.mMsgID);
        } else if (updateMemoryMsg != null) {
            conv.notifyMsgChanged(updateMemoryMsg.mMsgID);
        }

        // The chat refresh is keyed by the recipient id, which for group messages is the group.
        notifyChatUIChange(message.mToContact.mId);
    }

    /**
     * Writes the essence position into the matching message's user-data ext under messageEssence;
     * if no message has that server id, nothing is refreshed.
     */
    public static void updateEssenceMessageInMemoryOnly(long uid, int chatType, long serverMsgId, int essencePosition) {
        IMConversation conv = getConversation(uid, chatType);
        List<IMMessage> msgList = conv.getAllMessage();

        IMMessage updateMsg = null;
        for (IMMessage msgData : msgList) {
            if (msgData.mServerMsgID == serverMsgId) {
                updateMsg = msgData;
                break;
            }
        }
        if (updateMsg != null) {
            updateMsg.putUserDataExt("messageEssence", essencePosition);
            notifyChatUIChange(uid);
        }

    }

    public static IMConversation createVirtualConversation(long uid, int userRelation, List<IMMessage> msgList) {
        // createConversation already stores the object in the list map, so the later
        // addConversation puts the same object again.
        IMConversation conversation = createConversation(uid, 0, msgList);
        if (conversation.mRecentContact != null) {
            // Sets the friend relation on the recent contact to 1 and the contact type to
            // userRelation, when those objects exist.
            conversation.mRecentContact.mUserFriendRelation = 1;
        }

        if (conversation.mParticipant != null) {
            conversation.mParticipant.setContactType(userRelation);
        }
        // 缓存会话
        addConversation(uid, conversation);
        return conversation;
    }


    /**
     * Rebuilds list conversations from stored records, sending no broadcast per record and one at
     * the end. Group id 100 is skipped when group support is off, and the new-space entry is
     * always skipped.
     */
    public static void createConversationFromDb(List<ChatRecord> records, int chatType) {
        if (records == null || records.isEmpty()) {
            return;
        }
        for (int i = 0; i < records.size(); i++) {
            ChatRecord record = records.get(i);
            RecentContact rc = record.message;
            if (rc == null) {
                return;
            }
            // 关闭群功能，过滤群会话
            if (IMChatConfig.mSupportGroup == false && rc.uid == 100L) {
                continue;
            }
            if (rc.uid == IMConstants.CHAT_CONTACT_NEW_SPACE) {
                continue;
            }
            // 缓存会话
            RecentContactCache.cacheContact(rc);

            IMMessage lastMessage = record.message.mRcLastMessage;
            IMConversation imConversation;
            // 构造会话
            if (lastMessage != null) {
                List<IMMessage> tmpMessages = new ArrayList<>();
                tmpMessages.add(lastMessage);
                imConversation = IMConversationManager.getConversation(rc.uid, chatType, tmpMessages, false);
            } else {
                imConversation = IMConversationManager.getConversation(rc.uid, chatType);
            }

            imConversation.createGroupAtStatusFromDB(rc.atType);
            // 过滤掉不支持的联系人类型的会话
            if (imConversation.mChatType == 0 && imConversation.mParticipant != null) {
                int userRelation = imConversation.mParticipant.getContactType();
                if (!ExtensionConfigManager.getInstance().supportContactType(userRelation)) {
                    IMConversationManager.removeConversation(imConversation.mParticipant.mId);
                    continue;
                }
            }

        }
        notifyConversationChange();
    }


    /**
     * The server returns a map from uid to count, and the callback fires only when the map has an
     * entry for uid. For example, with {42: 3} and uid 42 it gets 3, and with uid 7 nothing is
     * called. Errors are ignored, so the callback may never run.
     */
    public static void checkUnreadCount(final long uid, final NetworkCallbackFactory.AbsCommonCallback<Integer> callback) {
        RequestManager.sendRequest(HttpRequestFactory.getContactUnreadCount(uid), new IRespCallback() {
            @Override
            public void onSuccess(Object unread) {
                handleUnreadCounts((Map<Long, Integer>) unread);
            }

            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onProgress(int i) {
            }

            public void handleUnreadCounts(Map<Long, Integer> allContactUnreads) {
                if (allContactUnreads != null && allContactUnreads.get(uid) != null) {
                    Integer count = allContactUnreads.get(uid);
                    int unreadCount = count.intValue();

                    callback.onSuccess(unreadCount);
                }
            }
        });
    }


    /**
     * Broadcasts a chat-screen refresh carrying uid; it is skipped when there is no app context.
     */
    public static void notifyChatUIChange(long uid) {
        final Context context = IMHelper.getInstance().getAppContext();
        if (context != null) {
            Intent intent = new Intent(IMUtils.ActionUtil.getRefreshChatAction(context));
            intent.putExtra("uid", uid);
            AppUtils.sendBroadcast2(context, intent);
        }
    }

    /**
     * Same refresh action, also carrying msgId, so the receiver can target the message being
     * resent.
     */
    public static void notifyAutoResendMessageUIChange(IMMessage msg) {
        final Context context = IMHelper.getInstance().getAppContext();
        if (context != null) {
            Intent intent = new Intent(IMUtils.ActionUtil.getRefreshChatAction(context));
            intent.putExtra("uid", msg.getParticipantUid());
            intent.putExtra("msgId", msg.mMsgID);
            AppUtils.sendBroadcast2(context, intent);
        }
    }

}
