/*
 * Pulls the recent-contact list from the server one page at a time and applies each page to local
 * memory caches, the contact store and the database, then reports completion through a
 * LoadCallback. fetchContactPage sends the request, and parseContactResponse turns the response
 * bean into a ContactSyncData. A non-empty page is wrapped in a SaveTask and run on the
 * singleton's single save thread, while the response callback blocks on the future. On success the
 * next page is requested. A page with nothing to apply, or a special account, ends the chain in
 * onContactsLoaded, which may store the server time used as the start time of the next load.
 * Separate static helpers rebuild conversations from the database in the background and compare
 * stored counts with the in-memory conversation set.
 */
package com.fenvolin.lib.im;

import android.content.ContentValues;
import android.text.TextUtils;

import com.fenvolin.lib.im.db.ChatRecord;
import com.fenvolin.lib.im.db.RoamingPointManager;
import com.fenvolin.lib.im.db.dao.ImDbManager;
import com.fenvolin.lib.im.extension.ExtensionConfigManager;
import com.fenvolin.lib.im.factory.MsgContentFactory;
import com.fenvolin.lib.im.request.IRespCallback;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.request.http.bean.RecentContactListBean;
import com.fenvolin.lib.im.ui.subaccount.OfflineMsgFolderConversation;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.MessageResendManager;
import com.fenvolin.lib.im.util.others.AppUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * Singleton that owns the save executor; the fetching, parsing and database-loading helpers are
 * static and reach the executor through getInstance.
 */
public class RecentContactLoader {

    /**
     * Created lazily by the first getInstance call and then reused, so every page of a load
     * submits to the same executor.
     */
    public static RecentContactLoader instance = null;
    /**
     * Backed by a single worker thread, so SaveTasks run one at a time in the order they are
     * submitted, and two pages are never applied concurrently.
     */
    private Executor executor;

    /**
     * Marked as a daemon so a pending save does not keep the JVM from exiting; the name makes the
     * thread easy to find in thread dumps and logs.
     */
    private static Thread newSaveThread(Runnable r) {
        Thread th = new Thread(r);
        th.setName("saveContactList");
        th.setDaemon(true);
        return th;
    }

    /**
     * Private so that instances are only made through getInstance; the executor is built here with
     * newSaveThread as its thread factory.
     */
    private RecentContactLoader(){
        executor = Executors.newSingleThreadExecutor(
                runnable -> newSaveThread(runnable));
    }
    /**
     * 登录后、拉取联系人列表之前调用：准备保存线程
     */
    public static void init() {
        // Called only for its side effect of creating the singleton, and with it the save
        // executor, before the first page arrives.
        getInstance();
    }

    public static RecentContactLoader getInstance() {
        if (instance == null) {
            instance = new RecentContactLoader();
        }
        return instance;
    }
    /**
     * 异步保存联系人及会话初始化
     */
    public static class SaveRequest {
        /**
         * saveContacts dereferences data without a check, so a non-null request must carry
         * non-null data.
         */
        public ContactSyncData data;
        public int changeType = 0;
    }

    /**
     * Every flag starts true. saveContacts clears contactsSaved or conversationsSaved when a store
     * call reports failure. It clears success only for a null request or when the session is
     * logged out before or after the work.
     */
    public static class SaveResult {
        public boolean success = true;
        public boolean contactsSaved = true;
        public boolean conversationsSaved = true;
    }

    /**
     * parseContactResponse fills every list field with a non-null list, possibly empty, except
     * specialEntries, which it sets to null. The single folder and sub-account entries are null
     * when the response has no matching bean.
     */
    public static class ContactSyncData {
        public List<ChatRecord> updateEntries;
        public List<ChatRecord> deleteEntries;
        public List<ChatRecord> topEntries;
        public List<ChatRecord> specialEntries;   // 特殊账号
        public List<ChatRecord> modifyEntries;

        public List<ChatRecord> customizedEntries;
        public ChatRecord subAccountEntry;
        public ChatRecord wechatFolderEntry;      // 微信文件夹，可能为空
        public ChatRecord secondFolderEntry;      // 二级文件夹
        public ChatRecord offlineFolderEntry;     // 离线文件夹

        public long serverTime;
        public long clearAllUnreadTime;
    }

    /**
     * Gives the caller a typed future, so that after executor.execute it can block on get() for
     * the SaveResult that the task returns.
     */
    public static class SaveFuture extends FutureTask<SaveResult> {

        public SaveFuture(SaveTask task) {
            super(task);
        }
    }

    /**
     * Raw Callable whose call returns a SaveResult; SaveFuture hands that object back from get().
     */
    public static class SaveTask implements Callable {
        private SaveRequest request;
        public SaveTask(SaveRequest request){
            this.request = request;
        }
        @Override
        public Object call() throws Exception {
            return saveContacts();
        }

        /**
         * Applies one page in a fixed order: unread clear, deletions, relation changes, top
         * entries, changed and customized entries, the three folder entries, then the sub-account
         * entry. Top entries are processed before changed entries because step 5 skips uids
         * already recorded in topStatusMap. A failing store call only clears a flag, and
         * processing continues with the next step.
         */
        public SaveResult saveContacts() throws Exception {
            SaveResult result = new SaveResult();
            if(request == null)
            {
                result.success = false;
                return result;
            }
            // If the session has already ended, the conversation and recent-contact memory caches
            // are emptied so that no data from the old session survives, and nothing is written.
            if (!IMSessionManager.getInstance().isLogin()) {
                IMConversationManager.clear();
                RecentContactCache.clearCache();
                result.success = false;
                return result;
            }
            Logger2.debug("wf-request-list:in callable to exec");

            // The lists are read by reference, so merging customized entries in step 5 also
            // changes the list held by request.data.
            ContactSyncData data = request.data;
            List<ChatRecord> updateEntries = data.updateEntries;
            List<ChatRecord> deleteEntries = data.deleteEntries;
            List<ChatRecord> topEntries = data.topEntries;
            List<ChatRecord> specialEntries = data.specialEntries;
            List<ChatRecord> modifyEntries = data.modifyEntries;
            List<ChatRecord> customizedEntries = data.customizedEntries;
            ChatRecord subEntry = data.subAccountEntry;
            ChatRecord wechatFolderEntry = data.wechatFolderEntry;
            ChatRecord secondFolderEntry = data.secondFolderEntry;
            ChatRecord offlineFolderEntry = data.offlineFolderEntry;

            // 1. 处理全部未读清理的信息
            if (data.clearAllUnreadTime > 0) {
                // Only the presence of a positive clear time matters here; the time itself is not
                // passed on, and the call always uses 0.
                IMChatManager.getInstance().clearAllUnreadByLocal(0);
            }

            // 2. 删除联系人的处理
            if (deleteEntries != null && !deleteEntries.isEmpty()) {
                // Entries without a message are left out of the batch, and all remaining uids are
                // deleted in a single deleteConversationList call.
                List<Long> delList = new ArrayList<>();
                for (ChatRecord delEntry : deleteEntries) {
                    Logger2.debug("wf-request-list:delete-contact:" + delEntry.message.uid);
                    if (delEntry.message != null) {
                        delList.add(delEntry.message.uid);
                    }
                }
                IMConversationManager.deleteConversationList(delList, 0);
            }

            // 3.关系变化处理
            if (modifyEntries != null && modifyEntries.size() > 0) {
                // Three passes over modifyEntries: collect uids with relation 2, look up their
                // stored top status in one query, then build and write per-uid column values.
                Map<Long, Integer> relationMap = new HashMap<Long, Integer>();
                Map<Long, Integer> topMap = new HashMap<Long, Integer>();
                List<Long> uidList = new ArrayList<>();

                // Only uids whose relation is 2 are sent to getTopStatusByUids. Other uids never
                // appear in topStatusByUid.
                for (ChatRecord entry : modifyEntries) {
                    if (entry.message.mUserFriendRelation == 2) {
                        uidList.add(entry.message.uid);
                    }
                }

                // Every looked-up uid is checked with containsKey before get, so a uid missing
                // from the database result is treated as not topped.
                Map<Long, Integer> topStatusByUid = ImDbManager.getTopStatusByUids(uidList);
                for (ChatRecord entry : modifyEntries) {
                    long uid = entry.message.uid;
                    // A uid that has relation 2 and is stored as topped gets top status 0 queued.
                    // For example, uid 7 with relation 2 and stored status 1 yields topMap {7:0},
                    // while uid 8 with relation 1 is not queried and keeps its stored top status.
                    if (topStatusByUid.containsKey(uid) && topStatusByUid.get(uid) == 1) {
                        topMap.put(uid, 0);
                    }
                    // Keyed by uid, so if one uid appears twice in modifyEntries the later entry's
                    // relation wins.
                    relationMap.put(uid, entry.message.mUserFriendRelation);

                    // The cached RecentContact is changed only when the contact is found in memory
                    // or the database and is an IMChatContact; otherwise only the database row
                    // below is updated.
                    IMContact contact = IMContactManager.getContactOnlyFromMemoryAndDb(uid, 0);
                    RecentContact recentContact = RecentContactCache.getOrLoadRecentContact(uid, 0);
                    if (contact != null && contact instanceof IMChatContact) {
                        recentContact.mUserFriendRelation = entry.message.mUserFriendRelation;
                        Logger2.info("-lz-saveContent-1- friendChangeContactInfoList 1" + modifyEntries.toString());
                        if (!RecentContactCache.updateRecentContact(recentContact)) {
                            Logger2.info("-lz-saveContent-1- friendChangeContactInfoList 2");
                            result.contactsSaved = false;
                        }
                    }
                }

                // Collects one ContentValues per uid so that all relation and top changes go to
                // the database in a single updateSessions call.
                Map<Long, ContentValues> recentMap = new HashMap<Long, ContentValues>();
                for (ChatRecord record : modifyEntries) {
                    long uid = record.message.uid;
                    ContentValues values = new ContentValues();
                    values.put("rc_user_friend_relation",
                            relationMap.get(uid));
                    // The relation column is always written. rc_top_status is written only for
                    // uids present in topMap.
                    if (topMap.containsKey(uid)) {
                        values.put("rc_top_status", topMap.get(uid));
                    }
                    recentMap.put(uid, values);
                }
                Logger2.info("-lz-saveContent-1- recentMap 1" + recentMap.toString());
                if (!ImDbManager.updateSessions(recentMap)) {
                    Logger2.info("-lz-saveContent-1- recentMap 2");
                    result.contactsSaved = false;
                }
            }

            // 4. 置顶处理
            Map<Long, Integer> topStatusMap = new HashMap<Long, Integer>();
            if (topEntries != null && !topEntries.isEmpty()) {
                List<IMChatContact> topContactList = new ArrayList<>();
                List<RecentContact> topUserList = new ArrayList<>();
                for (ChatRecord record : topEntries) {
                    Logger2.debug("wf-request-list:top-contact:" + record.message.uid);
                    // Records each top uid's top status, which also marks that uid for step 5 to
                    // skip in its contact and cache updates.
                    topStatusMap.put(record.message.uid, record.message.mTopStatus);
                    topContactList.add(record.contact);
                    topUserList.add(record.message);
                }
                Logger2.info("-lz-saveContent-1- topContactList 1" + topContactList.toString());
                // The contact store and the recent-contact cache are updated separately, and
                // either failure clears contactsSaved without stopping the other.
                if (!IMContactManager.addOrUpdateContact(topContactList, 0)) {
                    Logger2.info("-lz-saveContent-1- topContactList 2");
                    result.contactsSaved = false;
                }
                if (!RecentContactCache.updateRecentContacts(topUserList)) {
                    Logger2.info("-lz-saveContent-1- topContactList 3");
                    result.contactsSaved = false;
                }
                for (IMChatContact contact : topContactList) {
                    // Called only for its effect on IMConversationManager for each top contact;
                    // the returned conversation is discarded.
                    IMConversationManager.getConversation(contact.mId, 0, false);
                }
            }


            // 5. 变更联系人精简处理
            if (customizedEntries != null && !customizedEntries.isEmpty()) {
                // Customized entries join the ordinary update path. When updateEntries already
                // exists they are appended to that list in place.
                if (updateEntries == null) {
                    updateEntries = customizedEntries;
                } else {
                    updateEntries.addAll(customizedEntries);
                }
            }
            if (updateEntries != null && !updateEntries.isEmpty()) {
                List<RoamingPointManager.RoamingPoint> points = new ArrayList<>();
                List<IMChatContact> changeContactList = new ArrayList<>();
                List<RecentContact> changeUserList = new ArrayList<>();
                for (ChatRecord entry : updateEntries) {
                    Logger2.debug("wf-request-list:change-contact:" + entry.contact.mId);
                    // Entries already handled as top contacts skip the contact, cache and
                    // remind-flag updates, but they still get a roaming point below and are still
                    // handled in the conversation loop.
                    if (!topStatusMap.containsKey(entry.message.uid)) {
                        changeContactList.add(entry.contact);
                        RecentContact contact = entry.message;
                        IMContact imContact = IMContactManager.getContactOnlyFromMemoryAndDb(entry.contact.mId, 0);
                        // A contact missing from both memory and the database is put into memory
                        // before getConversation is called for its uid.
                        if (imContact == null) {
                            IMContactManager.addOrUpdateContactOnlyInMemory(entry.contact.mId, entry.contact);
                        }
                        IMConversation con = IMConversationManager.getConversation(contact.uid, 0, false);
                        // The remind flag comes from the bean's remindFlag, which buildFollowEntry
                        // copies into entry.count.
                        con.setRemindFlag(entry.count);
                        // update last message
                        if (contact.mRcLastMessage != null && con.getLastMsg() != null
                                && contact.mRcLastMessage.mServerMsgID < con.getLastMsg().mServerMsgID) {
                            // The newer message by server id wins. If the server's last message
                            // has server id 100 and the local conversation already holds id 120,
                            // the cached contact keeps the local message.
                            contact.mRcLastMessage = con.getLastMsg();
                        }
                        changeUserList.add(contact);
                    }
                    // Every update entry adds a roaming point at its server last-message id. The
                    // entries come from buildFollowEntries, which only builds beans that carry a
                    // last message, so mRcLastMessage is set here.
                    points.add(new RoamingPointManager.RoamingPoint(entry.message.uid,
                            entry.message.mRcLastMessage.mServerMsgID));
                }
                if (!points.isEmpty()) {
                    RoamingPointManager.getInstance().addRoamingPoints(points);
                }
                Logger2.info("-lz-saveContent-1- contactList 1" + changeContactList.toString());
                if (!IMContactManager.addOrUpdateContact(changeContactList, 0)) {
                    Logger2.info("-lz-saveContent-1- contactList 2");
                    result.contactsSaved = false;
                }
                // Only non-top entries go into the cache here; top entries were cached in step 4.
                RecentContactCache.cacheContacts(changeUserList);

                // 会话处理
                List<IMMessage> lastMessageList = new ArrayList<>();
                List<Long> uidList = new ArrayList<>();
                IMConversation con = null;
                List<IMMessage> msgList;
                // Runs over all update entries, including top ones, to attach each server last
                // message to its conversation and to pick which last messages to persist.
                for (int i = 0; i < updateEntries.size(); i++) {
                    ChatRecord record = updateEntries.get(i);
                    RecentContact contact = record.message;
                    uidList.add(contact.uid);
                    con = IMConversationManager.getConversation(contact.uid, 0, false);
                    msgList = new ArrayList<IMMessage>();
                    if (record.message.mRcLastMessage != null) {
                        // The server message is persisted when the conversation has no last
                        // message or the server id is at least the local one. With a local id of
                        // 50, a server id of 50 is saved while 49 is not. In both cases the
                        // message is still passed to the conversation below.
                        if (con.getLastMsg() == null
                                || (record.message.mRcLastMessage.mServerMsgID
                                >= con.getLastMsg().mServerMsgID)) {
                            lastMessageList.add(record.message.mRcLastMessage);
                        }
                        msgList.add(record.message.mRcLastMessage);
                    }
                    IMConversationManager.getConversation(contact.uid, 0, msgList, false);
                }
                // 会话数据存入
                int saveResult = ImDbManager.saveMessages(lastMessageList, changeUserList);
                if (saveResult < 0) {
                    result.conversationsSaved = false;
                    Logger2.debug("wf-request-list:changeContactList save last message error");
                } else {
                    result.conversationsSaved = true;
                    Logger2.debug("wf-request-list:changeContactList save last message success");
                }
            }

            // 6. 微信文件夹处理
            if (wechatFolderEntry != null) {
                WeChatFolderConversation conversation = (WeChatFolderConversation) IMConversationManager.getConversation(
                        wechatFolderEntry.message.uid, 0, false);
                if (conversation instanceof WeChatFolderConversation) {
                    conversation.setClearTime(wechatFolderEntry.time);
                    conversation.setRemindFlag(wechatFolderEntry.count);
                    conversation.setSenderName(wechatFolderEntry.text);
                }
                RecentContact user = wechatFolderEntry.message;
                IMChatContact contact = wechatFolderEntry.contact;
                RecentContactCache.cacheContact(user);
                if (!IMContactManager.addOrUpdateContact(contact, 0)) {
                    result.contactsSaved = false;
                }
            }

            // 7. 二级文件夹处理
            if (secondFolderEntry != null) {
                WeChatFolderConversation conversation = (WeChatFolderConversation)
                        IMConversationManager.getConversation(secondFolderEntry.message.uid, 0, false);
                if (conversation instanceof WeChatFolderConversation) {
                    conversation.setClearTime(secondFolderEntry.time);
                    conversation.setRemindFlag(secondFolderEntry.count);
                    conversation.setSenderName(secondFolderEntry.text);
                }
                RecentContact user = secondFolderEntry.message;
                IMChatContact contact = secondFolderEntry.contact;
                RecentContactCache.cacheContact(user);
                if (!IMContactManager.addOrUpdateContact(contact, 0)) {
                    result.contactsSaved = false;
                }
            }

            // 8. 离线文件夹处理
            if (offlineFolderEntry != null) {
                OfflineMsgFolderConversation conversation = (OfflineMsgFolderConversation)
                        IMConversationManager.getConversation(offlineFolderEntry.message.uid, 0, false);
                if (conversation instanceof OfflineMsgFolderConversation) {
                    conversation.setContactCount(offlineFolderEntry.state);
                }
                RecentContact user = offlineFolderEntry.message;
                IMChatContact contact = offlineFolderEntry.contact;
                RecentContactCache.cacheContact(user);
                if (!IMContactManager.addOrUpdateContact(contact, 0)) {
                    result.contactsSaved = false;
                }
            }

            // 9. 子账号消息处理
            if (subEntry != null) {
                RecentContact user = subEntry.message;
                IMChatContact contact = subEntry.contact;
                user.mUnreadCount = 0;
                RecentContactCache.cacheContact(user);
                if (!IMContactManager.addOrUpdateContact(contact, 0)) {
                    result.contactsSaved = false;
                }
            }

            // Listeners are notified here only when a first folder, second folder or sub-account
            // entry was present; an offline folder entry or list changes alone do not trigger this
            // call.
            if (wechatFolderEntry != null || subEntry != null || secondFolderEntry != null) {
                IMConversationManager.notifyConversationChange();
            }
            Logger2.debug("wf-request-list:in callable to exec end!");
            // The session may have ended while this page was being written, so the check is
            // repeated. A logout empties the caches again and returns success false, which makes
            // the paging caller stop and report failure.
            if(!IMSessionManager.getInstance().isLogin()){
                IMConversationManager.clear();
                RecentContactCache.clearCache();
                result.success = false;
            }
            return result;
        }
    }

    /**
     * Executes the future on the single save thread; the caller must then call get() to wait for
     * and read the SaveResult.
     */
    public void submit(SaveFuture task) {
        if(null != executor) {
            executor.execute(task);
        }
    }

    /**
     * Only builds the future. Nothing runs until it is passed to submit.
     */
    public SaveFuture buildSaveTask(SaveRequest request) {
        return new SaveFuture(new RecentContactLoader.SaveTask(request));
    }

    /**
     * The database read in loadRecentContactsOnThread is moved off the main thread; callers
     * already on a background thread run it directly.
     */
    public static void loadRecentContacts(LoadCallback callback) {

        if(AppUtils.isMainThread()) {
            AppUtils.executeSingle(()-> loadRecentContactsOnThread(callback));
        } else {
            loadRecentContactsOnThread(callback);
        }
    }

    private static void loadRecentContactsOnThread(LoadCallback callback) {

        // The stored time from the last complete load is the start time of the request. If the
        // setting is missing, empty or not a number, the request uses 0.
        long time = 0;
        String value = ImDbManager.queryString("load_conversation_time");
        if (!TextUtils.isEmpty(value)) {
            try {
                time = Long.parseLong(value);
            } catch (NumberFormatException exception) {
            }
        }
        // The preference flag is reset before the first page is requested.
        IMUtils.getPreferenceEntry().putBoolean("has_load_top_contact", false);
        // Each load starts at page 1 with needClearOldData true; that flag only stays true across
        // pages while every page's conversations save successfully.
        requestContactPage(1, time, IMUtils.getSourceTypeValue(IMHelper.getInstance().getAppContext()), true, callback);
    }

    /**
     * Every page request asks the server for this many contacts.
     */
    private static final int PAGE_SIZE = 100;

    // 批量拉取最近联系人列表
    private static void requestContactPage(final int page, final long time,
                                           final int sourceType, final boolean needClearOldData, final LoadCallback callback) {
        // Every page goes through this method, so all pages use the same fixed page size.
        fetchContactPage(page, PAGE_SIZE, time, sourceType, needClearOldData, callback);
    }

    private static void fetchContactPage(final int page, int pageSize, final long time,
                                         final int sourceType, final boolean needClearOldData, final LoadCallback callback) {
        // With no logged-in session the chain stops silently, and the callback is not called.
        if (!IMSessionManager.getInstance().isLogin()) {
            return;
        }
        RequestManager.sendRequest(HttpRequestFactory
                .createGetContactListByRelation(page, pageSize, time, 3,
                        sourceType),
                new IRespCallback() {

                    @Override
                    public void onSuccess(Object respObj) {
                        // The response object is expected to be a RecentContactListBean; the page
                        // is handled on whatever thread RequestManager uses to deliver it.
                        handleResponse((RecentContactListBean) respObj);
                    }

                    @Override
                    public void onProgress(int process) {

                    }

                    @Override
                    public void onError(int errId, String errStr) {
                        // Server or network errors are passed to the callback with the request's
                        // own error id and text.
                        Logger2.info("拉取最近联系人列表失败 " + errId + ", " + errStr);

                        if (callback != null) {
                            callback.onLoadFail(errId, errStr);
                        }
                    }

                    public void handleResponse(RecentContactListBean followContactInfoBean) {
                        // Logged-out responses are dropped without calling the callback.
                        if (!IMSessionManager.getInstance().isLogin()) {
                            return;
                        }
                        ContactSyncData syncData = parseContactResponse(followContactInfoBean);
                        // A parse failure (IOException in parseContactResponse) returns null and
                        // is reported as failure 1.
                        if (syncData == null) {
                            if (callback != null) {
                                callback.onLoadFail(1, "parse error");
                            }
                            return;
                        }
                        // A page with no list entries and no folder or sub-account entry ends
                        // paging, and onContactsLoaded runs without a SaveTask.
                        if ((syncData.updateEntries == null || syncData.updateEntries.isEmpty())
                                && (syncData.deleteEntries == null || syncData.deleteEntries.isEmpty())
                                && (syncData.topEntries == null || syncData.topEntries.isEmpty())
                                && (syncData.specialEntries == null || syncData.specialEntries.isEmpty())
                                && (syncData.modifyEntries == null || syncData.modifyEntries.isEmpty())
                                && (syncData.customizedEntries == null || syncData.customizedEntries.isEmpty())
                                && (syncData.subAccountEntry == null)
                                && (syncData.wechatFolderEntry == null)
                                && (syncData.secondFolderEntry == null)
                                && (syncData.offlineFolderEntry == null)) {

                            onContactsLoaded(syncData, page, needClearOldData, time, callback);
                        } else {
                            if (syncData.updateEntries != null) {
                                Logger2.debug("update Contact:" + syncData.updateEntries.size());
                            }

                            if (syncData.deleteEntries != null) {
                                Logger2.debug("delete Contact:" + syncData.deleteEntries.size());
                            }

                            // The save runs on the loader's save thread, but this callback blocks
                            // on get() until it finishes, so pages are applied strictly one after
                            // another.
                            SaveRequest req = new SaveRequest();
                            req.data = syncData;
                            SaveFuture futureTask = RecentContactLoader.getInstance().buildSaveTask(req);
                            SaveResult result = null;
                            RecentContactLoader.getInstance().submit(futureTask);
                            try {
                                // An interrupt or an exception thrown inside saveContacts leaves
                                // result null, which is reported below as the local timeout
                                // failure with code 1.
                                result = futureTask.get();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            } catch (ExecutionException e) {
                                e.printStackTrace();
                            }
                            if(result != null && result.success) {
                                //是否需要清理时间， 如果清理的不成功，或者是没有会话数据，那么不更新时间戳
                                boolean clearOldData = result.conversationsSaved && needClearOldData;
                                Logger2.info("IMMsgRoaming:has exec futureTask success,delList size:" + syncData.deleteEntries.size());
                                IMClientConfManager.ConfigInfo configInfo = IMClientConfManager.getConfigInfo();
                                long currentUid = IMSessionManager.getInstance().getCurrentUid();
                                // When the current uid is in the configured special-account list,
                                // paging stops after this page and completion is reported at once.
                                if (configInfo.specialAccountIds.isEmpty() || !configInfo.specialAccountIds.contains(currentUid)) {
                                    requestContactPage(page + 1, time, sourceType, clearOldData, callback);
                                } else {
                                    Logger2.info("这是一个特殊联系人，这里不进行下一页联系人拉取，直接完成 " + currentUid);
                                    // This path passes the incoming needClearOldData rather than
                                    // clearOldData, so this page's conversation save result does
                                    // not affect whether the server time is stored.
                                    onContactsLoaded(syncData, page, needClearOldData, time, callback);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onLoadFail(1, "local timeout");
                                }
                            }
                        }
                    }
                });
    }

    private static void onContactsLoaded(ContactSyncData syncData, int page, boolean needClearOldData, long tempTime, LoadCallback callback) {
        // An existing offline-folder conversation is removed only when page 1 lacks that entry; on
        // later pages its absence has no effect.
        if (page == 1 && syncData.offlineFolderEntry == null
                && IMConversationManager.hasConversation(IMConstants.CHAT_CONTACT_OFFLINE_MSG)) {
            List<Long> delList = new ArrayList<>();
            delList.add(IMConstants.CHAT_CONTACT_OFFLINE_MSG);
            IMConversationManager.deleteConversationList(delList, 0);
        }

        // Only the last page's serverTime is stored, and only while needClearOldData is still
        // true. It becomes the time argument of the next loadRecentContactsOnThread.
        if (syncData.serverTime > 0 && needClearOldData) {
            ImDbManager.saveSetting("load_conversation_time",
                    String.valueOf(syncData.serverTime));
        }
        // Applied here as well because an empty final page never reaches SaveTask, whose step 1
        // would otherwise clear the unread counts.
        if (syncData.clearAllUnreadTime > 0) {
            IMChatManager.getInstance().clearAllUnreadByLocal(0);
        }

        // The callback is told the load is complete before resending starts and before listeners
        // get the history-loaded notification.
        if (callback != null) {
            callback.onLoadContactComplete();
        }

        MessageResendManager.getInstance().start();


        IMConversationManager.notifyLoadHistoryContactSuccess(3);
    }

    /**
     * Builds every list of ContactSyncData from the bean. An IOException from any builder discards
     * the whole page and returns null, which the caller reports as a parse error.
     */
    private static ContactSyncData parseContactResponse(
            RecentContactListBean followContactInfoBean) {
        ContactSyncData res = new ContactSyncData();
        try {
            List<RecentContactListBean.ContactBean> contactList = followContactInfoBean.contacts;
            List<RecentContactListBean.ContactBean> topContactList = followContactInfoBean.topContacts;
            List<RecentContactListBean.ContactBean> delContactList = followContactInfoBean.delContacts;
            List<RecentContactListBean.ContactBean> modifyList = followContactInfoBean.modifyContacts;
            List<RecentContactListBean.ContactBean> customizedList = followContactInfoBean.customizedContacts;
            RecentContactListBean.ContactBean subFolder = followContactInfoBean.subAccountMessage;

            // A uid that appears in both the contacts and the delete list of the same page is
            // treated as changed, not deleted.
            List<RecentContactListBean.ContactBean> newDelContactList = excludeContacts(followContactInfoBean.contacts,
                    followContactInfoBean.delContacts);

            List<ChatRecord> changeContactList = buildFollowEntries(contactList, true);

            List<ChatRecord> delContacts = buildDeleteEntries(newDelContactList);

            List<ChatRecord> topEntries = buildFollowEntries(topContactList, true);

            List<ChatRecord> modifyContactList = buildRelationEntries(modifyList);

            RecentContactListBean.ContactBean weChatFolderSource = null;
            RecentContactListBean.ContactBean offlineFolderSource = null;
            RecentContactListBean.ContactBean secondFolderSource = null;

            // Folder beans are picked out by uid. If several beans share a folder uid, the last
            // one wins.
            if (customizedList == null) customizedList = new ArrayList<>();
            for (RecentContactListBean.ContactBean bean : customizedList) {
                if (Long.valueOf(bean.uid) == IMConstants.CHAT_CONTACT_WECHAT_USER) {
                    weChatFolderSource = bean;
                } else if (Long.valueOf(bean.uid) == IMConstants.CHAT_CONTACT_WECHAT_APP_USER) {
                    secondFolderSource = bean;
                } else if (Long.valueOf(bean.uid) == IMConstants.CHAT_CONTACT_OFFLINE_MSG) {
                    offlineFolderSource = bean;
                } else if (Long.valueOf(bean.uid) == IMConstants.CHAT_CONTACT_WECHAT_APP_USER) {
                    secondFolderSource = bean;
                }
            }
            ChatRecord wechatFolderEntry = null;
            if (weChatFolderSource != null) {
                // Each picked folder bean is removed from customizedList before the remaining
                // beans are built, so a folder never also appears among the customized entries.
                customizedList.remove(weChatFolderSource);
                wechatFolderEntry = buildFollowEntry(weChatFolderSource, true);
                if (wechatFolderEntry != null) {
                    // After building, each folder entry's contact type is replaced with a fixed
                    // value, overriding the type taken from the bean.
                    wechatFolderEntry.contact.setContactType(10090);
                }
            }
            ChatRecord offlineFolderEntry = null;
            if (offlineFolderSource != null) {
                customizedList.remove(offlineFolderSource);
                offlineFolderEntry = buildFollowEntry(offlineFolderSource, true);
                if (offlineFolderEntry != null) {
                    offlineFolderEntry.contact.setContactType(10091);
                }
            }
            ChatRecord secondFolderEntry = null;
            if (secondFolderSource != null) {
                customizedList.remove(secondFolderSource);
                secondFolderEntry = buildFollowEntry(secondFolderSource, true);
                if (secondFolderEntry != null) {
                    secondFolderEntry.contact.setContactType(10092);
                }
            }

            // Built with the same filter as ordinary contacts, so customized beans without a last
            // message, with deleteFlag 1, or with an unsupported type are dropped.
            List<ChatRecord> customizedEntries = buildFollowEntries(customizedList, true);
            ChatRecord subAccountEntry = null;
            // The sub-account bean is built directly with buildFollowEntry, so it bypasses the
            // last-message, delete-flag and type checks in buildFollowEntries.
            if (subFolder != null) {
                subAccountEntry = buildFollowEntry(subFolder, true);
                if (subAccountEntry != null) {
                    subAccountEntry.contact.setContactType(5);
                }
            }

            res.serverTime = IMUtils.convertLong(followContactInfoBean.time);
            res.clearAllUnreadTime = IMUtils.convertLong(followContactInfoBean.clearAllUnreadTime);
            res.updateEntries = changeContactList;
            res.deleteEntries = delContacts;
            res.topEntries = topEntries;
            // Always null, so SaveTask receives no special entries from this parser.
            res.specialEntries = null;
            res.modifyEntries = modifyContactList;
            res.customizedEntries = customizedEntries;
            res.subAccountEntry = subAccountEntry;
            res.wechatFolderEntry = wechatFolderEntry;
            res.offlineFolderEntry = offlineFolderEntry;
            res.secondFolderEntry = secondFolderEntry;
        } catch (IOException e) {
            Logger2.error("parse follow contact info error ", e);
            return null;
        }

        return res;
    }

    /**
     * Builds uid-only records whose relation is the raw friendType. Unlike buildFollowEntry, it
     * does not map values other than 1 to 2, and it returns an empty list for null or empty input.
     */
    private static List<ChatRecord> buildRelationEntries(List<RecentContactListBean.ContactBean> relationList) {
        List<ChatRecord> result = new ArrayList<>();
        if (relationList == null || relationList.isEmpty()) {
            return result;
        }

        for (int i = 0; i < relationList.size(); i++) {
            RecentContactListBean.ContactBean contactBean = relationList.get(i);
            long uid = IMUtils.convertLong(Long.valueOf(contactBean.uid));
            RecentContact user = new RecentContact(uid);
            IMChatContact contact = new IMChatContact(uid);
            user.mUserFriendRelation = IMUtils.convertInteger(Integer.valueOf(contactBean.friendType));
            ChatRecord entry = new ChatRecord();
            entry.contact = contact;
            entry.message = user;

            result.add(entry);
        }

        return result;
    }

    /**
     * Keeps only beans that have a last message, a deleteFlag other than 1, and a type that
     * ExtensionConfigManager supports. Beans that fail any of these checks are skipped silently,
     * and a null list gives an empty result.
     */
    private static List<ChatRecord> buildFollowEntries(List<RecentContactListBean.ContactBean> contactList, boolean set_top) throws IOException {
        List<ChatRecord> changeContactList = new ArrayList<>();
        if (contactList != null && !contactList.isEmpty()) {
            for (int i = 0; i < contactList.size(); ++i) {
                RecentContactListBean.ContactBean contactBean = contactList.get(i);
                if (contactBean.lastMessage != null && contactBean.deleteFlag != 1) {
                    if (ExtensionConfigManager.getInstance().supportContactType(IMUtils.convertInteger(Integer.valueOf(contactBean.type)))) {
                        ChatRecord chatRecord = buildFollowEntry(contactBean, set_top);
                        changeContactList.add(chatRecord);
                        Logger2.verbose("FollowContactInfoHandler-obtain update follow contact info:[" + chatRecord.contact.toString() + "]");
                        Logger2.trace("server-follow contact list unread:" + chatRecord.message.mUnreadCount);
                    }
                }
            }
        }

        return changeContactList;
    }


    /**
     * Fills a new IMChatContact and RecentContact from one bean and pairs them in a ChatRecord.
     * Only the two folder uids and the offline uid get the extra time, text or state fields.
     */
    private static ChatRecord buildFollowEntry(RecentContactListBean.ContactBean followContactBean, boolean set_top) throws IOException {
        long uid = IMUtils.convertLong(Long.valueOf(followContactBean.uid));
        RecentContact recent = new RecentContact(uid);
        IMChatContact contact = new IMChatContact(uid);
        // realUid is parsed only when present; otherwise mRealUid keeps its default.
        if (!TextUtils.isEmpty(followContactBean.realUid)) {
            contact.mRealUid = IMUtils.convertLong(Long.valueOf(followContactBean.realUid));
        }

        contact.mFirstShopName = followContactBean.firstSellerName;
        contact.mFirstUid = followContactBean.firstSellerUid;
        contact.mConsultSourceFrom = followContactBean.fromSource;
        contact.mUserSourceType = followContactBean.userSourceType;

        contact.mName = followContactBean.name;
        contact.mHeadUrl = followContactBean.headImg;
        contact.mSid = followContactBean.sid;
        contact.mBuyerId = followContactBean.buyerId;
        // The memo is filled from the bean's name, the same value as mName.
        contact.mMemo = followContactBean.name;
        contact.mUdcName = followContactBean.udcName;

        contact.setContactType(IMUtils.convertInteger(Integer.valueOf(followContactBean.type)));
        contact.pressExInfo(followContactBean.exInfo);
        if (set_top) {
            int relation = IMUtils.convertInteger(Integer.valueOf(followContactBean.relationType));
            // relationType 1 sets top status 1 and 2 sets 0. Any other value leaves the
            // RecentContact's initial top status unchanged.
            if (relation == 1) {
                recent.changeTopStatus(1);
            } else if (relation == 2) {
                recent.changeTopStatus(0);
            }
        }

        contact.mShopName = followContactBean.shopName;
        contact.mDealCount = IMUtils.convertInteger(Integer.valueOf(followContactBean.transaction));

        IMMessage lastMessage = null;
        if (followContactBean.lastMessage != null) {
            lastMessage = convertLastMessage(uid, followContactBean.lastMessage);
            recent.mLastMsgId = lastMessage.mMsgID;
        }

        recent.mConsultSourceFrom = followContactBean.fromSource;
        recent.mUserSourceType = followContactBean.userSourceType;
        // The server unread count is applied to every uid except CHAT_CONTACT_NEW_SPACE, whose
        // unread count keeps its initial value.
        if (uid != IMConstants.CHAT_CONTACT_NEW_SPACE) {
            recent.mUnreadCount = IMUtils.convertInteger(Integer.valueOf(followContactBean.unread));
        }

        // Collapses friendType to two values: 1 stays 1, and anything else, for example 0 or 3,
        // becomes 2.
        int friend_relation = (IMUtils.convertInteger(Integer.valueOf(followContactBean.friendType)) == 1) ? 1 : 2;


        recent.mReadMsgId = IMUtils.convertLong(Long.valueOf(followContactBean.minUnreadMsgId));

        // 服务端未给出已读位置时，以最后一条消息为准
        if (lastMessage != null && recent.mReadMsgId == 0) {
            // If the last message has server id 500 and minUnreadMsgId is 0, the read position
            // becomes 501.
            recent.mReadMsgId = lastMessage.mServerMsgID + 1;
        }
        recent.mUserFriendRelation = friend_relation;
        recent.tagUnread = followContactBean.markUnread == 1;

        ChatRecord entry = new ChatRecord();
        entry.contact = contact;
        entry.message = recent;
        entry.message.mRcLastMessage = lastMessage;

        // remindFlag travels in entry.count and becomes the conversation's remind flag in
        // SaveTask.
        entry.count = followContactBean.remindFlag;

        if (uid == IMConstants.CHAT_CONTACT_WECHAT_USER) {
            entry.time = followContactBean.clearUnreadTime;
            entry.text = followContactBean.lastMsgSenderName;
        }

        if (uid == IMConstants.CHAT_CONTACT_WECHAT_APP_USER) {
            entry.time = followContactBean.clearUnreadTime;
            entry.text = followContactBean.lastMsgSenderName;
        }

        if (uid == IMConstants.CHAT_CONTACT_OFFLINE_MSG) {
            entry.state = followContactBean.contactsCount;
        }

        return entry;
    }

    /**
     * Delete records carry only a RecentContact with the uid; contact stays null. SaveTask reads
     * only message.uid from them.
     */
    private static List<ChatRecord> buildDeleteEntries(List<RecentContactListBean.ContactBean> delContactList) {
        List<ChatRecord> result = new ArrayList<>();
        if (delContactList == null || delContactList.isEmpty()) {
            return result;
        }

        for (int i = 0; i < delContactList.size(); i++) {
            RecentContactListBean.ContactBean contactBean = delContactList.get(i);
            RecentContact recent = new RecentContact(IMUtils.convertLong(Long.valueOf(contactBean.uid)));

            ChatRecord entry = new ChatRecord();
            entry.message = recent;
            result.add(entry);
            Logger2.verbose("obtain delete follow contact info:[" + recent.toString() + "]");
        }

        return result;
    }

    private static IMMessage convertLastMessage(long uid, RecentContactListBean.LastMessage lastMessage) {
        IMMessage message;
        // The message counts as received when its sender is the contact itself and as sent
        // otherwise, which decides the factory used.
        if (IMUtils.convertLong(Long.valueOf(lastMessage.fromUid)) == uid) {
            message = IMMessage
                    .createReceiveMessage(IMUtils.convertInteger(Integer.valueOf(lastMessage.msgMediaType)));
        } else {
            message = IMMessage
                    .createSendMessage(IMUtils.convertInteger(Integer.valueOf(lastMessage.msgMediaType)));
        }

        message.mFromContact = new IMContact(IMUtils.convertLong(lastMessage.fromUid));
        message.mToContact = new IMContact(IMUtils.convertLong(lastMessage.toUid));
        final long serverMsgId = IMUtils.convertLong(lastMessage.msgid);
        // A missing server msgid of 0 falls back to the current time in milliseconds as the local
        // message id.
        message.mMsgID = serverMsgId == 0 ? System.currentTimeMillis() : serverMsgId;
        message.mMsgType = IMUtils.convertInteger(Integer.valueOf(lastMessage.msgType));
        message.mMsgShowType = IMUtils.convertInteger(Integer.valueOf(lastMessage.msgMediaType));
        message.mChatType = 0;


        // A time of 0 is likewise replaced with the current time.
        message.mMsgTime = IMUtils.convertLong(Long.valueOf(lastMessage.time)) == 0 ? System.currentTimeMillis() : lastMessage.time;
        message.mMsgStatus = 1;
        message.mToSourceType = IMUtils.getSourceType(IMHelper.getInstance().getAppContext()).getValue();
        message.mMsgContent = MsgContentFactory.createMsgContent(message.mMsgType,
                IMUtils.convertInteger(Integer.valueOf(lastMessage.msgMediaType)), lastMessage.msgData,
                IMUtils.parseAttributes(lastMessage.detail));
        message.mIsHistoryMsg = true;
        // The server id is kept apart from mMsgID; the last-message comparisons and roaming points
        // in SaveTask use this value.
        message.mServerMsgID = IMUtils.convertLong(lastMessage.servMsgid);

        message.mInnerUid = IMUtils.convertLong(lastMessage.innerUid);
        message.mUserData = lastMessage.userData;

        message.setBlockFlag(lastMessage.blockFlag);
        if (IMUtils.isMsgLog()) {
            Logger2.debug("child:FollowContactListHandler:fromd_uid:" + message.mFromContact.mId + "-to_uid:"
                    + message.mToContact.mId + "-inner_uid:" + message.mInnerUid);
        }
        Logger2.info("user_data from followContactListHandler:" + lastMessage.userData);

        return message;
    }

    /**
     * This keeps the delete entries whose uid is absent from contactList. For example, contacts
     * {1, 2} and deletes {2, 3} give {3}. A null list counts as empty.
     */
    private static List<RecentContactListBean.ContactBean> excludeContacts(
            List<RecentContactListBean.ContactBean> contactList, List<RecentContactListBean.ContactBean> delList) {
        // Uids are compared as strings, so only identical uid text counts as the same contact.
        Set<String> set = new HashSet<>();
        if (contactList != null) {
            for (RecentContactListBean.ContactBean bean : contactList) {
                set.add(bean.uid);
            }
        }

        List<RecentContactListBean.ContactBean> afterExcludeDelList = new ArrayList<>();
        if (delList == null) return afterExcludeDelList;

        for (RecentContactListBean.ContactBean bean : delList) {
            if (!set.contains(bean.uid)) {
                afterExcludeDelList.add(bean);
            }
        }

        return afterExcludeDelList;
    }

    /**
     * 在后台线程从数据库中加载会话（包括指定 uids 列表）。
     *
     * @param loadCompleteListener 加载完成回调
     */
    public static void loadConversationsFromDb(int sourceType, Set<Long> uids, final IMConversationManager.LoadCompleteListener loadCompleteListener) {
        // Same as the filtered load with no type filter.
        loadConversationsFromDbFiltered(sourceType, null, uids, loadCompleteListener);
    }

    /**
     * 按照过滤条件加载会话
     */
    public static void loadConversationsFromDbFiltered(int sourceType, List<Integer> types, Set<Long> uids, final IMConversationManager.LoadCompleteListener loadCompleteListener) {
        // Runs on AppUtils' general background executor; the listener is called on that thread
        // once conversations have been created.
        AppUtils.executeGeneral(() -> createConversationsFromDb(sourceType, types, uids, loadCompleteListener));
    }

    private static void createConversationsFromDb(int sourceType, List filters,
                                                  Set<Long> uids, final IMConversationManager.LoadCompleteListener loadCompleteListener) {
        // Loads stored sessions for the source type, filtered by types and uids, then turns them
        // into conversations before the listener is called.
        List<ChatRecord> conversationList = ImDbManager.loadSessions(sourceType, filters, uids, 20);
        IMConversationManager.createConversationFromDb(conversationList, sourceType);
        if (loadCompleteListener != null) loadCompleteListener.onLoadComplete();
    }


    /**
     * 检测是否有更多的会话需要加载
     */
    public boolean hasMoreConversations() {
        // Runs a database count on the caller's thread and reports more when the database holds
        // more contacts than there are in-memory conversations.
        int contactCount = ImDbManager.countAllContacts() ;
        return contactCount > IMConversationManager.getAllConversation().size();
    }

    /**
     * 检测是否有更多的会话需要加载
     */
    public boolean hasMoreConversationsOfType(int sourceType) {
        // Counts stored rows of this type and compares them with the in-memory conversations whose
        // mChatType equals sourceType; more stored rows means more can be loaded.
        int unreadCount = ImDbManager.countByType(sourceType) ;
        int size = 0;
        for(IMConversation con: IMConversationManager.getAllConversation()){
            if(con.mChatType == sourceType){
                size++;
            }
        }
        return unreadCount > size;
    }

        /**
         * onLoadFail receives the server's error id on request errors, and code 1 with the text
         * parse error or local timeout on local failures.
         */
        public interface LoadCallback{
            void onLoadContactComplete();
            void onLoadFail(int error ,String rsp);
        }

    }
