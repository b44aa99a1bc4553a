/*
 * Syncs the recent-contact list from the server into the local conversation store, page by page.
 * loadContactList moves off the main thread, reads the saved sync timestamp and starts
 * fetchContactList at page 1 with 100 contacts per page. parseContactList turns each response into
 * a ContactSyncData, which is wrapped in a SaveRequest and run by SaveCallable on a single
 * background thread while the response thread blocks on the SaveTask. A successful save requests
 * the next page, and the first page with no changes ends the loop, stores the server time and
 * reports completion through LoadCallback. Separate helpers page stored conversations into memory
 * and compare database counts with the in-memory list.
 */
package com.fenvolin.lib.im;

import android.content.ContentValues;
import android.text.TextUtils;

import com.fenvolin.lib.im.content.MessageContentBuilder;
import com.fenvolin.lib.im.db.ContactChangeItem;
import com.fenvolin.lib.im.db.MessageDbManager;
import com.fenvolin.lib.im.db.dao.ConversationDao;
import com.fenvolin.lib.im.extension.ExtensionConfigManager;
import com.fenvolin.lib.im.request.IRespCallback;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.request.http.bean.RecentContactListBean;
import com.fenvolin.lib.im.request.http.bean.RecentContactListBean.ContactBean;
import com.fenvolin.lib.im.request.http.bean.RecentContactListBean.LastMessage;
import com.fenvolin.lib.im.ui.subaccount.OfflineMsgFolderConversation;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.LoadStateTracker;
import com.fenvolin.lib.im.util.others.AppUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;

/**
 * 联系人管理类
 */
public class RecentContactManager2 {

    /**
     * Runs every SaveTask on one daemon thread, so pages are written one at a time in submission
     * order, and the thread does not keep the process alive by itself.
     */
    private Executor saveExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r);
            t.setName("saveContactList");
            t.setDaemon(true);
            return t;
        }
    });

    ///---单例的实现---///
    public static RecentContactManager2 instance;

    private RecentContactManager2() {
    }


    /**
     * Creates the instance lazily on first call; the shared instance also owns saveExecutor, so
     * saves from fetchContactList all go through the same thread.
     */
    public static RecentContactManager2 getInstance() {
        if (instance == null) {
            instance = new RecentContactManager2();
        }
        return instance;
    }

    /**
     * Queues the task on the save thread; the caller then waits on the same task object through
     * get(), as fetchContactList does.
     */
    public void submitSaveTask(SaveTask task) {
        if (saveExecutor != null) {
            saveExecutor.execute(task);
        }
    }

    /**
     * Wraps the request in a SaveCallable and a SaveTask; the task does nothing until it is passed
     * to submitSaveTask.
     */
    public SaveTask createSaveTask(SaveRequest request) {
        SaveCallable callable = new SaveCallable(request);
        return new SaveTask(callable);
    }



    /**
     * 拉取最近联系人列表
     */
    public static void loadContactList(final LoadCallback callback) {
        //是否在主线程执行
        if(AppUtils.isMainThread()){
            // Called on the main thread, the method reposts itself to the general executor and
            // returns, because the paging below blocks while it waits for database saves.
            AppUtils.executeGeneral(new Runnable() {
                @Override
                public void run() {
                    loadContactList(callback);
                }
            });
            return;
        }

        //加载最近联系人需要上一次更新联系人的时间戳
        String timeStr = ConversationDao.getConfig("load_conversation_time");
        // The stored value is the server time saved by the last finished sync; a missing, empty or
        // non-numeric value leaves time at 0. For example the stored text 12345 gives time 12345,
        // while the text abc is swallowed by the catch and gives 0.
        long time = 0;
        if (!TextUtils.isEmpty(timeStr)) {
            try {
                time = Long.parseLong(timeStr);
            } catch (NumberFormatException e) {
            }
        }

        // Resets this preference flag to false at the start of every load.
        IMUtils.getPreferenceEntry().putBoolean("has_load_top_contact", false);
        //开始加载最近联系人
        int pageid = 1;
        //是否加载最后一页消息标记 默认为true
        boolean isLastLoadTag = true;
        // Source type of this app, sent with each page request and passed unchanged to every later
        // page.
        int currentSourcetype = IMUtils.getSourceTypeValue(IMHelper.getInstance().getAppContext());
        // Every sync starts at page 1 with the last-page tag set; the tag can only turn false
        // later if a page fails to save its last messages.
        requestContactList(pageid, time, currentSourcetype, isLastLoadTag, callback);
    }


    private static void requestContactList(int pageid, long time, int currentSourcetype, boolean ifLastPage, LoadCallback callback) {
        // Fixes the page size at 100 contacts; the page number, timestamp, source type and
        // last-page tag are passed straight through.
        fetchContactList(pageid, 100, time, currentSourcetype, ifLastPage, callback);
    }

    /**
     * 拉取最近联系人列表
     */
    private static void fetchContactList(final int pageId, int countPerPage, final long time, final int currentSourcetype, final boolean ifLastPageTag, final LoadCallback callback) {
        // The same timestamp is sent for every page of one sync; only pageId changes as the
        // recursion moves on. The literal 3 is passed as given.
        RequestManager.sendRequest(HttpRequestFactory.createGetContactListByRelation(pageId, countPerPage, time, 3, currentSourcetype), new IRespCallback() {
            @Override
            public void onSuccess(Object entity) {
                // The success path parses, saves and then recurses from this callback thread, so
                // each later page is requested only after the previous page has been stored.
                handleContactList((RecentContactListBean) entity);
            }

            @Override
            public void onError(int errorCode, String errorInfo) {
                // A network failure stops paging at this page; pages saved earlier stay saved, and
                // load_conversation_time is not updated, so the next load sends the old timestamp
                // again.
                Logger2.info("拉取最近联系人列表失败 " + errorCode + ", " + errorInfo);

                if (null != callback) {
                    callback.onLoadFail(errorCode, errorInfo);
                }
            }

            @Override
            public void onProgress(int progress) {

            }

            // Runs on the thread that delivers the response and blocks it in future.get() until
            // the save thread finishes, which keeps pages in strict order.
            public void handleContactList(RecentContactListBean recentContactList) {
                ContactSyncData contactSyncData = parseContactList(recentContactList);
                // A page counts as empty only when every list is null or empty and no sub-account,
                // folder or offline folder item was parsed; this is the stop condition of the
                // paging loop. specialContacts is always null from parseContactList, so it never
                // keeps the loop going.
                if ((contactSyncData.updateContacts == null || contactSyncData.updateContacts.isEmpty())
                        && (contactSyncData.deleteContacts == null || contactSyncData.deleteContacts.isEmpty())
                        && (contactSyncData.topContacts == null || contactSyncData.topContacts.isEmpty())
                        && (contactSyncData.specialContacts == null || contactSyncData.specialContacts.isEmpty())
                        && (contactSyncData.modifyContacts == null || contactSyncData.modifyContacts.isEmpty())
                        && (contactSyncData.customizedContacts == null || contactSyncData.customizedContacts.isEmpty())
                        && (contactSyncData.subAccountContact == null) && (contactSyncData.folderContact == null)
                        && (contactSyncData.offlineMsgFolderContact == null)) {
                    // On the first page only, an empty response removes the local conversation
                    // with the uid that parseContactList treats as the offline folder contact.
                    if (pageId == 1 && IMConversationManager.hasConversation(7900000000000000000L)) {
                        List<Long> contactIdList = new ArrayList<>();
                        contactIdList.add(7900000000000000000L);
                        IMConversationManager.deleteConversationList(contactIdList, 0);
                    }
                    // The server time is stored only while the last-page tag is still true, so a
                    // sync in which some page failed to save its last messages leaves the old
                    // timestamp for the next load to reuse.
                    if (contactSyncData.serverTime > 0 && ifLastPageTag) {
                        ConversationDao.saveConfig("load_conversation_time", String.valueOf(contactSyncData.serverTime));
                    }
                    // Clears unread counts locally here because the save step, which does the same
                    // check, is not run for an empty page.
                    if (contactSyncData.clearAllUnreadTime > 0) {
                        IMChatManager.getInstance().clearAllUnreadByLocal(0);
                    }

                    if (null != callback) {
                        callback.onLoadContactComplete();
                    }

                    // Completion is reported to the callback, the load tracker and the
                    // conversation manager only on this empty page, not after each saved page.
                    LoadStateTracker.getInstance().onLoadFinished();
                    IMConversationManager.notifyLoadHistoryContactSuccess(3);

                    return;
                }

                if (contactSyncData.updateContacts != null) Logger2.logSync("update Contact:" + contactSyncData.updateContacts.size());
                if (contactSyncData.deleteContacts != null) Logger2.logSync("delete Contact:" + contactSyncData.deleteContacts.size());
                //把联系人集合保存到数据库 同时还把消息保存到数据库
                SaveRequest request = new SaveRequest();
                request.data = contactSyncData;
                SaveTask future = RecentContactManager2.getInstance().createSaveTask(request);
                RecentContactManager2.getInstance().submitSaveTask(future);
                SaveResult saveResult = null;
                try {
                    saveResult = future.get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
                //数据库保存结果
                boolean success = saveResult != null && saveResult.success;
                // success follows SaveResult.success, which SaveCallable.exec sets to false only
                // for a null request; failed database writes there set dbSaved instead.
                if (success) {
                    //保存完成 再次加载下一页的联系人列表
                    boolean isLastPage = saveResult.lastMessageSaved && ifLastPageTag;
                    Logger2.info("IMMsgRoaming:has exec futureTask success,delList size:" + contactSyncData.deleteContacts.size());
                    requestContactList(pageId + 1, time, currentSourcetype, isLastPage, callback);
                } else {
                    if (null != callback) {
                        // A missing result, from an interrupt or a failed save, ends paging with
                        // error code 1.
                        callback.onLoadFail(1, "local timeout");
                    }
                }
            }
        });
    }

    /**
     * Turns one server page into ContactSyncData. Only IOException from the conversion helpers is
     * caught, and since every field is assigned at the end, a caught exception returns a result
     * with null lists and serverTime 0, which fetchContactList treats as an empty page.
     */
    private static ContactSyncData parseContactList(RecentContactListBean contentList) {
        ContactSyncData result = new ContactSyncData();
        try {
            List<ContactBean> contacts = contentList.contacts;
            List<ContactBean> topContacts = contentList.topContacts;
            List<ContactBean> delContacts = contentList.delContacts;
            List<ContactBean> specialContacts = contentList.specialContacts;
            List<ContactBean> modifyContacts = contentList.modifyContacts;
            List<ContactBean> customizedContacts = contentList.customizedContacts;

            ContactBean subAccountContact = contentList.subAccountMessage;

            // Keeps only deleted entries whose uid is not also among this page's updated contacts,
            // so a contact that is both updated and deleted in one page is kept.
            List<ContactBean> delList = subtractContacts(contentList.contacts, contentList.delContacts);

            //普通联系人更新
            List<ContactChangeItem> updateContacts = toFollowContacts(contacts, true);
            //联系人更新删除
            List<ContactChangeItem> deleteContacts = toDeleteContacts(delList);
            //消息置顶
            List<ContactChangeItem> topContactList = toFollowContacts(topContacts, true);
            // Modified contacts carry only the uid and friend relation, and toContactInfos applies
            // none of the filters of toFollowContacts.
            List<ContactChangeItem> modifyContactList = toContactInfos(modifyContacts);
            List<ContactChangeItem> customizedContactList = null;
            //从定制联系人中取出两个文件夹会话的联系人
            ContactBean folderBean = null, offlineBean = null;
            ContactChangeItem folderChangeItem = null;
            ContactChangeItem offlineChangeItem = null;
            // Picks out the two folder entries by uid; if a uid appears more than once, the last
            // match wins. They are removed from the list after the loop so they are not converted
            // again as ordinary customized contacts.
            Iterator<ContactBean> it = customizedContacts.iterator();
            while (it.hasNext()) {
                ContactBean bean = it.next();
                if (Long.valueOf(bean.uid) == 7800000000000000000L) {
                    folderBean = bean;
                    continue;
                } else if (Long.valueOf(bean.uid) == 7900000000000000000L) {
                    offlineBean = bean;
                }
            }

            // The folder entry is converted directly, without the filters of toFollowContacts, so
            // it is kept even without a last message, and then gets contact type 10090.
            if (null != folderBean) {
                customizedContacts.remove(folderBean);
                folderChangeItem = toFollowContact(folderBean, true);
                if (null != folderChangeItem) {
                    folderChangeItem.contact.setContactType(10090);
                }
            }
            // The offline folder entry is handled the same way, gets contact type 10091, and later
            // carries contactsCount.
            if (null != offlineBean) {
                customizedContacts.remove(offlineBean);
                offlineChangeItem = toFollowContact(offlineBean, true);
                if (null != offlineChangeItem) {
                    offlineChangeItem.contact.setContactType(10091);
                }
            }

            // What remains of the customized list goes through the normal filter; SaveCallable
            // later merges it into the update list.
            customizedContactList = toFollowContacts(customizedContacts, true);

            ContactChangeItem subAccountContactChangeItem = null;

            // The sub-account entry is optional; when present it is converted unfiltered and given
            // contact type 5.
            if (subAccountContact != null) {
                subAccountContactChangeItem = toFollowContact(subAccountContact, true);
                if (null != subAccountContactChangeItem) {
                    subAccountContactChangeItem.contact.setContactType(5);
                }
            }
            // serverTime is what fetchContactList stores as the next load timestamp; a
            // clearAllUnreadTime above 0 triggers a local clear of all unread counts.
            result.serverTime = IMUtils.convertLong(contentList.time);
            result.clearAllUnreadTime = IMUtils.convertLong(contentList.clearAllUnreadTime);
            result.updateContacts = updateContacts;
            result.deleteContacts = deleteContacts;
            result.topContacts = topContactList;
            result.specialContacts = null;
            result.modifyContacts = modifyContactList;
            result.customizedContacts = customizedContactList;
            result.subAccountContact = subAccountContactChangeItem;
            result.folderContact = folderChangeItem;
            result.offlineMsgFolderContact = offlineChangeItem;
        } catch (IOException e) {
            Logger2.error("parse follow contact info error ", e);
        }
        return result;
    }

    /**
     * Builds change items holding only the uid and the friend relation of each modified contact;
     * names, messages and unread counts stay at their defaults. A null or empty list gives an
     * empty list.
     */
    private static List<ContactChangeItem> toContactInfos(List<ContactBean> contactBeanList) {
        List<ContactChangeItem> changeItems = new ArrayList<ContactChangeItem>();
        if (null == contactBeanList || contactBeanList.isEmpty()) {
            return changeItems;
        }
        for (int i = 0; i < contactBeanList.size(); i++) {
            ContactBean contactBean = contactBeanList.get(i);
            long tuid = IMUtils.convertLong(contactBean.uid);
            RecentContact contact = new RecentContact(tuid);
            IMChatContact contactInfo = new IMChatContact(tuid);
            contact.mUserFriendRelation = IMUtils.convertInteger(contactBean.friendType);
            ContactChangeItem item = new ContactChangeItem();
            item.contact = contactInfo;
            item.recentContact = contact;
            changeItems.add(item);
        }
        return changeItems;
    }

    /**
     * Converts only entries that have a last message, are not flagged deleted (deleteFlag 1) and
     * whose type ExtensionConfigManager supports; other entries are dropped without a log. A null
     * or empty input gives an empty, non-null list.
     */
    private static List<ContactChangeItem> toFollowContacts(List<ContactBean> contactBeanList, boolean ifIncluTopStatus) throws IOException {
        List<ContactChangeItem> changeItems = new ArrayList<ContactChangeItem>();
        if (null == contactBeanList || contactBeanList.isEmpty()) return changeItems;
        for (int i = 0; i < contactBeanList.size(); i++) {
            ContactBean contactBean = contactBeanList.get(i);
            if (null != contactBean.lastMessage && contactBean.deleteFlag != 1 && ExtensionConfigManager.getInstance().supportContactType(IMUtils.convertInteger(contactBean.type))) {
                ContactChangeItem item = toFollowContact(contactBean, ifIncluTopStatus);
                changeItems.add(item);
                Logger2.logContact("FollowContactInfoHandler-obtain update follow contact info:[" + item.contact.toString() + "]");
                Logger2.logUnread("server-follow contact list unread:" + item.recentContact.mUnreadCount);
            }
        }
        return changeItems;
    }

    /**
     * Maps one server bean onto a RecentContact, holding unread count, read mark, top status and
     * last message, and an IMChatContact holding the profile, both linked through a
     * ContactChangeItem.
     */
    private static ContactChangeItem toFollowContact(ContactBean contactBean, boolean ifIncluTopStatus) throws IOException {
        long tuid = IMUtils.convertLong(contactBean.uid);
        RecentContact contact = new RecentContact(tuid);
        IMChatContact contactInfo = new IMChatContact(tuid);
        contactInfo.mName = contactBean.name;
        contactInfo.mHeadUrl = contactBean.headImg;
        contactInfo.mSid = contactBean.sid;
        contactInfo.mBuyerId = contactBean.buyerId;
        // mMemo takes the same value as mName.
        contactInfo.mMemo = contactBean.name;
        contactInfo.mUdcName = contactBean.udcName;
        contactInfo.setContactType(IMUtils.convertInteger(contactBean.type));
        contactInfo.pressExInfo(contactBean.exInfo);
        // relationType 1 pins the conversation and 2 unpins it; any other value leaves the top
        // status as the RecentContact constructor set it.
        if (ifIncluTopStatus) {//如果服务端数据包含置顶状态
            int relationType = IMUtils.convertInteger(contactBean.relationType);
            if (relationType == 1) {
                contact.changeTopStatus(1);
            } else if (relationType == 2) {
                //服务端关系字段 未置顶更改为0
                contact.changeTopStatus(0);
            }
        }
        contactInfo.mShopName = contactBean.shopName;
        contactInfo.mDealCount = IMUtils.convertInteger(contactBean.transaction);
        IMMessage message = null;
        if (contactBean.lastMessage != null) {
            message = toIMMessage(contactBean.lastMessage);
            contact.mLastMsgId = message.mMsgID;
        }
        contact.mUnreadCount = IMUtils.convertInteger(contactBean.unread);
        //是否好友 1是 其他不是
        int friendType = IMUtils.convertInteger(contactBean.friendType);
        int relationType = 2;
        if (friendType == 1) {
            relationType = 1;
        }
        // When the server gives no minimum unread id (0) and there is a last message, the read
        // mark is set one past that message's server id, marking everything read. Example:
        // minUnreadMsgId 0 and servMsgid 500 give mReadMsgId 501; a minUnreadMsgId of 480 is kept
        // as is.
        contact.mReadMsgId = IMUtils.convertLong(contactBean.minUnreadMsgId);//最小未读消息id
        if (null != message) {
            if (contact.mReadMsgId == 0) { //服务端没有返回未读消息id的时候就用最后一条消息的id表示消息全读
                contact.mReadMsgId = message.mServerMsgID + 1;
            }
        }
        contact.mUserFriendRelation = relationType;
        // Only markUnread 1 sets the manual unread tag.
        contact.tagUnread = contactBean.markUnread == 1 ? true : false;

        ContactChangeItem changeItem = new ContactChangeItem();
        changeItem.recentContact = contact;
        changeItem.recentContact.mRcLastMessage = message;
        changeItem.contact = contactInfo;
        // Folder-only fields are copied just for the folder uid, and the contacts count just for
        // the offline folder uid; all other items leave them at their defaults.
        if (tuid == 7800000000000000000L) {
            changeItem.remindFlag = contactBean.remindFlag;
            changeItem.clearUnreadTime = contactBean.clearUnreadTime;
            changeItem.lastMsgSenderName = contactBean.lastMsgSenderName;
        }
        if (tuid == 7900000000000000000L) {
            changeItem.contactsCount = contactBean.contactsCount;
        }
        return changeItem;
    }

    /**
     * Delete items carry only a RecentContact with the uid and leave contact null; SaveCallable
     * reads only recentContact when deleting.
     */
    private static List<ContactChangeItem> toDeleteContacts(List<ContactBean> contactBeanList) {
        List<ContactChangeItem> changeItems = new ArrayList<ContactChangeItem>();
        if (null == contactBeanList || contactBeanList.isEmpty()) return changeItems;
        for (int i = 0; i < contactBeanList.size(); i++) {
            ContactBean contactBean = contactBeanList.get(i);
            RecentContact contact = new RecentContact(IMUtils.convertLong(contactBean.uid));
            ContactChangeItem item = new ContactChangeItem();
            item.recentContact = contact;
            changeItems.add(item);
            Logger2.logContact("obtain delete follow contact info:[" + contact.toString() + "]");
        }
        return changeItems;
    }

    /**
     * Rebuilds a contact's last message as a history IMMessage. With child custom service mode on,
     * a message from the shop id or the current uid is outgoing and is attributed to the shop id;
     * otherwise only the current uid makes it outgoing.
     */
    private static IMMessage toIMMessage(LastMessage lastMessage) {

        IMMessage message = null;

        long fromUid = IMUtils.convertLong(lastMessage.fromUid);
        if (IMSessionManager.getInstance().isChildCustomService()) {
            if ((fromUid == IMSessionManager.getInstance().getChildServiceShopId()) ||
                    fromUid == IMSessionManager.getInstance().getCurrentUid()) {
                message = IMMessage.createSendMessage(IMUtils.convertInteger(lastMessage.msgMediaType));
            } else {
                message = IMMessage.createReceiveMessage(IMUtils.convertInteger(lastMessage.msgMediaType));
            }
        } else {
            if (fromUid == IMSessionManager.getInstance().getCurrentUid()) {
                message = IMMessage.createSendMessage(IMUtils.convertInteger(lastMessage.msgMediaType));
            } else {
                message = IMMessage.createReceiveMessage(IMUtils.convertInteger(lastMessage.msgMediaType));
            }
        }

        if (IMSessionManager.getInstance().isChildCustomService()) {
            if ((fromUid == IMSessionManager.getInstance().getChildServiceShopId()) ||
                    fromUid == IMSessionManager.getInstance().getCurrentUid()) {
                message.mFromContact = new IMContact(IMSessionManager.getInstance().getChildServiceShopId());
            } else {
                message.mFromContact = new IMContact(IMUtils.convertLong(lastMessage.fromUid));
            }
        } else {
            message.mFromContact = new IMContact(IMUtils.convertLong(lastMessage.fromUid));
        }
        message.mToContact = new IMContact(IMUtils.convertLong(lastMessage.toUid));

        // A missing server message id (0) is replaced by the current time in milliseconds, so the
        // message still gets a non-zero id for mLastMsgId.
        if (IMUtils.convertLong(lastMessage.msgid) == 0) {
            message.mMsgID = System.currentTimeMillis();
        } else {
            message.mMsgID = IMUtils.convertLong(lastMessage.msgid);
        }

        message.mMsgType = IMUtils.convertInteger(lastMessage.msgType);
        message.mMsgShowType = IMUtils.convertInteger(lastMessage.msgMediaType);
        message.mChatType = 0;

        // A zero time is likewise replaced by the current time; otherwise the raw server time is
        // kept.
        if (IMUtils.convertLong(lastMessage.time) == 0) {
            message.mMsgTime = System.currentTimeMillis();
        } else {
            message.mMsgTime = lastMessage.time;
        }

        // Marks the message with status 1 and, below, as a history message; the content is built
        // from type, media type, raw data and parsed attributes.
        message.mMsgStatus = 1;
        message.mToSourceType = IMUtils.getSourceType(IMHelper.getInstance().getAppContext()).getValue();
        message.mMsgContent = MessageContentBuilder.build(message.mMsgType, IMUtils.convertInteger(lastMessage.msgMediaType), lastMessage.msgData, IMUtils.parseAttributes(lastMessage.detail));
        message.mIsHistoryMsg = true;
        message.mServerMsgID = IMUtils.convertLong(lastMessage.servMsgid);
        message.mInnerUid = IMUtils.convertLong(lastMessage.innerUid);
        message.mUserData = lastMessage.userData;
        message.setBlockFlag(lastMessage.blockFlag);

        if (IMUtils.isMsgLog()) {
            Logger2.logSync("child:FollowContactListHandler:fromd_uid:" + message.mFromContact.mId + "-to_uid:" + message.mToContact.mId + "-inner_uid:" + message.mInnerUid);
        }

        Logger2.info("user_data from followContactListHandler:" + lastMessage.userData);

        return message;
    }

    /**
     * Returns the entries of subSets whose uid is not in sets, keeping the order of subSets.
     * Example: sets with uids 1 and 2 and subSets with uids 2 and 3 give the single entry with uid
     * 3.
     */
    private static List<ContactBean> subtractContacts(List<ContactBean> sets, List<ContactBean> subSets) {
        Set<Long> tempSets = new HashSet<>();
        for (ContactBean cb : sets) {
            tempSets.add(cb.uid);
        }

        List<ContactBean> tempList = new ArrayList<>();
        for (ContactBean cb : subSets) {
            if (!tempSets.contains(cb.uid)) {
                tempList.add(cb);
            }
        }
        return tempList;
    }

    /**
     * Loads up to 20 stored conversations of loadType on the general executor, skipping uids in
     * skipSet, turns them into in-memory conversations and then calls back on that worker thread.
     */
    public static void loadConversationsFromDb(final int loadType, final Set<Long> skipSet, final IMConversationManager.LoadCompleteCallback callback) {
        AppUtils.executeGeneral(new Runnable() {
            @Override
            public void run() {
                List<ContentValues> conversations = ConversationDao.loadConversations(loadType, skipSet, 20);
                IMConversationManager.createConversationFromDb(conversations, loadType);
                if (null != callback) {
                    callback.onLoadComplete();
                }
            }
        });
    }

    /**
     * True when the database holds more conversations than memory, for example 45 stored and 20
     * loaded; all chat types are counted together.
     */
    public boolean hasMoreConversations() {
        int count = ConversationDao.getConversationCount();
        List<IMConversation> allConversation = IMConversationManager.getAllConversation();
        return count > allConversation.size();
    }

    /**
     * Same comparison for one chat type: the stored rows of loadType against in-memory
     * conversations whose mChatType matches.
     */
    public boolean hasMoreConversationsOfType(int loadType) {
        int count = ConversationDao.getConversationCountByChatType(loadType);
        List<IMConversation> allConversation = IMConversationManager.getAllConversation();
        int cacheCount = 0;
        for (IMConversation c : allConversation) {
            if (c.mChatType == loadType) {
                cacheCount++;
            }
        }
        return count > cacheCount;
    }

    /**
     * One parsed page as passed from parseContactList to SaveCallable; a null list means nothing
     * of that kind, and the three single items are null when absent.
     */
    public static class ContactSyncData {
        public long serverTime;
        public long clearAllUnreadTime;
        public List<ContactChangeItem> updateContacts;
        public List<ContactChangeItem> deleteContacts;
        public List<ContactChangeItem> topContacts;
        public List<ContactChangeItem> specialContacts;
        public List<ContactChangeItem> modifyContacts;
        public List<ContactChangeItem> customizedContacts;
        public ContactChangeItem subAccountContact;
        public ContactChangeItem folderContact;
        public ContactChangeItem offlineMsgFolderContact;
    }

    /**
     * All flags start true; exec clears success only for a null request, clears dbSaved on a
     * failed write and clears lastMessageSaved when saving last messages returns a negative count.
     */
    public static class SaveResult {
        public boolean success = true;
        public boolean dbSaved = true;
        public boolean lastMessageSaved = true;
    }

    /**联系人保存请求类*/
    public static class SaveRequest {
        public int mode = 0;
        public ContactSyncData data;
    }


    /**联系人保存核心类*/
    public static class SaveCallable implements Callable {
        private SaveRequest request;

        @Override
        public Object call() throws Exception {
            return exec();
        }

        public SaveCallable(SaveRequest request) {
            this.request = request;
        }

        /**
         * Applies one page in a fixed order: clear unread, delete, modify relations, pinned
         * contacts, updated contacts with their last messages, then the folder, offline folder and
         * sub-account items. The pinned step must come before the update step because it fills
         * topStatus, which the update step uses to skip contacts already written.
         */
        public SaveResult exec() throws Exception {
            SaveResult result = new SaveResult();
            if (null == request) {
                result.success = false;
                return result;
            }
            Logger2.logSync("wf-request-list:in callable to exec");
            ContactSyncData data = request.data;
            List<ContactChangeItem> updateContacts = data.updateContacts;
            List<ContactChangeItem> deleteContacts = data.deleteContacts;
            List<ContactChangeItem> topContacts = data.topContacts;
            List<ContactChangeItem> specialContacts = data.specialContacts;
            List<ContactChangeItem> modifyContacts = data.modifyContacts;
            List<ContactChangeItem> customizedContacts = data.customizedContacts;

            ContactChangeItem subAccountContactChangeItem = data.subAccountContact;
            ContactChangeItem folderChangeItem = data.folderContact;
            ContactChangeItem offlineChangeItem = data.offlineMsgFolderContact;

            // Clearing all unread counts comes first, so unread counts written below for this
            // page's contacts are not cleared afterwards.
            if (data.clearAllUnreadTime > 0) {
                IMChatManager.getInstance().clearAllUnreadByLocal(0);
            }
            // Deletes all listed conversations in one call with chat type 0.
            if (null != deleteContacts && !deleteContacts.isEmpty()) {
                List<Long> contactIdList = new ArrayList<Long>();
                for (ContactChangeItem item : deleteContacts) {
                    Logger2.logSync("wf-request-list:delete-contact:" + item.recentContact.uid);
                    if (null != item.recentContact) {
                        contactIdList.add(item.recentContact.uid);
                    }
                }
                IMConversationManager.deleteConversationList(contactIdList, 0);
            }


            // For modified contacts, records each friend relation and unpins contacts whose new
            // relation is 2 when the database shows them pinned.
            if (null != modifyContacts && modifyContacts.size() > 0) {
                Map<Long, Integer> swaps = new HashMap<Long, Integer>();
                Map<Long, Integer> userFriendRelations = new HashMap<Long, Integer>();
                List<Long> topList = new ArrayList<Long>();

                for (ContactChangeItem item : modifyContacts) {
                    if (item.recentContact.mUserFriendRelation == 2) {
                        long uid = item.recentContact.uid;
                        topList.add(uid);
                    }
                }
                // 从数据库查询所属列表中是否有置顶的选项
                Map<Long, Integer> topMap = ConversationDao.queryTopStatus(topList);

                // Only relation-2 uids were sent to queryTopStatus, so only they can land in swaps
                // with top status 0. Example: uid 9 with relation 2 and stored top status 1 gets
                // rc_top_status 0; with relation 1 its top status is left alone.
                for (ContactChangeItem item : modifyContacts) {
                    long chatId = item.recentContact.uid;
                    // 该会话是置顶的
                    if (topMap.containsKey(chatId) && topMap.get(chatId) == 1) {
                        swaps.put(chatId, 0);
                    }

                    userFriendRelations.put(chatId, item.recentContact.mUserFriendRelation);

                    IMContact iMContact = IMContactManager.getContactOnlyFromMemoryAndDb(chatId, 0);
                    RecentContact recentContact = RecentContactManager.loadRecentContact(chatId, 0);

                    // The in-memory recent contact is updated only when the contact is known as an
                    // IMChatContact; the batch below writes the relation for every modified uid
                    // either way.
                    if (iMContact != null && iMContact instanceof IMChatContact) {
                        recentContact.mUserFriendRelation = item.recentContact.mUserFriendRelation;

                        Logger2.info("-lz-saveContent-1- friendChangeContactInfoList 1" + modifyContacts.toString());
                        if (!RecentContactManager.updateRecentContact(recentContact)) {
                            Logger2.info("-lz-saveContent-1- friendChangeContactInfoList 2");
                            result.dbSaved = false;
                        }
                    }
                }


                // 更新好友关系和置顶字段
                Map<Long, ContentValues> recentMap = new HashMap<Long, ContentValues>();
                // Builds one ContentValues per uid with the relation and, for swapped uids, the
                // top status, and then writes them all in one batch.
                for (ContactChangeItem item : modifyContacts) {
                    long chatId = item.recentContact.uid;
                    ContentValues recentValues = new ContentValues();
                    recentValues.put("rc_user_friend_relation", userFriendRelations.get(chatId));
                    // 更改置顶字段
                    if (swaps.containsKey(chatId)) {
                        recentValues.put("rc_top_status", swaps.get(chatId));
                    }
                    recentMap.put(chatId, recentValues);
                }

                Logger2.info("-lz-saveContent-1- recentMap 1" + recentMap.toString());
                if (!ConversationDao.updateRecentValues(recentMap)) {
                    Logger2.info("-lz-saveContent-1- recentMap 2");
                    result.dbSaved = false;
                }
            }

            // Filled by the pinned step with uid to top status; the update step skips any uid
            // found here so it is not written twice.
            Map<Long, Integer> topStatus = new HashMap<>();
            /*
             * 管理置顶信息
             */
            // 更新置顶状态
            if (null != topContacts && !topContacts.isEmpty()) {
                List<IMChatContact> insertContactList = new ArrayList<IMChatContact>();
                List<RecentContact> updates = new ArrayList<RecentContact>();
                for (ContactChangeItem item : topContacts) {
                    Logger2.logSync("wf-request-list:top-contact:" + item.recentContact.uid);
                    topStatus.put(item.recentContact.uid, item.recentContact.mTopStatus);
                    insertContactList.add(item.contact);
                    updates.add(item.recentContact);
                }
                Logger2.info("-lz-saveContent-1- topContactList 1" + insertContactList.toString());
                // Pinned contacts are written in full, profile and recent-contact rows, and
                // getConversation then makes sure each one has an in-memory conversation.
                if (!IMContactManager.addOrUpdateContact(insertContactList, 0)) {
                    Logger2.info("-lz-saveContent-1- topContactList 2");
                    result.dbSaved = false;
                }
                if (!RecentContactManager.updateRecentContacts(updates)) {
                    Logger2.info("-lz-saveContent-1- topContactList 3");
                    result.dbSaved = false;
                }

                for (IMChatContact contact : insertContactList) {
                    IMConversationManager.getConversation(contact.mId, 0, false);
                }
            }
            // Customized contacts are appended to the update list and take the same path; addAll
            // changes data.updateContacts itself.
            if (null != customizedContacts && !customizedContacts.isEmpty()) {
                if (updateContacts == null) {
                    updateContacts = customizedContacts;
                } else {
                    updateContacts.addAll(customizedContacts);
                }
            }

            if (null != updateContacts && !updateContacts.isEmpty()) {
                List<MessageDbManager.ContactReadMark> readMarks = new ArrayList<>();
                List<IMChatContact> insertContactList = new ArrayList<IMChatContact>();
                List<RecentContact> updates = new ArrayList<RecentContact>();
                for (ContactChangeItem item : updateContacts) {
                    Logger2.logSync("wf-request-list:change-contact:" + item.contact.mId);
                    // Pinned uids skip the profile and recent-contact writes but still get a read
                    // mark below.
                    if (!topStatus.containsKey(item.recentContact.uid)) {
                        insertContactList.add(item.contact);
                        RecentContact recentContact = item.recentContact;
                        IMContact imChatContact = IMContactManager
                                .getContactOnlyFromMemoryAndDb(item.contact.mId, 0);
                        // A contact unknown in memory and database is first put in memory so the
                        // conversation fetched next can find it.
                        if (imChatContact == null) {
                            IMContactManager.addOrUpdateContactOnlyInMemory(item.contact.mId, item.contact);
                        }
                        IMConversation conversation = IMConversationManager.getConversation(recentContact.uid, 0, false);
                        // If the local conversation already has a newer last message, by higher
                        // server id, the local one replaces the server's for the recent contact.
                        // Example: server id 100 and local id 120 keep 120.
                        if (recentContact.mRcLastMessage != null && conversation.getLastMsg() != null
                                && recentContact.mRcLastMessage.mServerMsgID < conversation.getLastMsg().mServerMsgID) {
                            recentContact.mRcLastMessage = conversation.getLastMsg();
                        }
                        updates.add(recentContact);
                    }
                    // Every updated contact gets a read mark at its last message's server id; all
                    // marks are written in one batch.
                    readMarks.add(new MessageDbManager.ContactReadMark(item.recentContact.uid, item.recentContact.mRcLastMessage.mServerMsgID));
                }
                if (!readMarks.isEmpty()) {
                    MessageDbManager.getInstance().updateReadMarks(readMarks);
                }
                Logger2.info("-lz-saveContent-1- contactList 1" + insertContactList.toString());
                if (!IMContactManager.addOrUpdateContact(insertContactList, 0)) {
                    Logger2.info("-lz-saveContent-1- contactList 2");
                    result.dbSaved = false;
                }

                // The same updates list is passed to saveLastMessages below together with the
                // selected messages.
                RecentContactManager.cacheRecentContacts(updates);

                List<IMMessage> lastMsgList = new ArrayList<IMMessage>();
                List<Long> uidList = new ArrayList<Long>();

                for (int i = 0; i < updateContacts.size(); i++) {
                    ContactChangeItem item = updateContacts.get(i);
                    RecentContact recentContact = item.recentContact;
                    uidList.add(recentContact.uid);

                    IMConversation conversation = IMConversationManager.getConversation(recentContact.uid, 0, false);
                    List<IMMessage> mapMsgs = new ArrayList<IMMessage>();//消息列表里对应会话的msg
                    // The server's last message is saved only when the conversation has none or
                    // its server id is not lower, so an equal id is saved again. It is still
                    // handed to the conversation through mapMsgs in both cases.
                    if (item.recentContact.mRcLastMessage != null) {
                        if (conversation.getLastMsg() == null
                                || item.recentContact.mRcLastMessage.mServerMsgID >= conversation.getLastMsg().mServerMsgID) {
                            lastMsgList.add(item.recentContact.mRcLastMessage);
                        }
                        mapMsgs.add(item.recentContact.mRcLastMessage);
                    }
                    IMConversationManager.getConversation(recentContact.uid, 0, mapMsgs,false);
                }

                // A negative return marks lastMessageSaved false, which makes fetchContactList
                // stop treating later pages as last.
                if (ConversationDao.saveLastMessages(lastMsgList, updates) < 0) {
                    result.lastMessageSaved = false;
                    Logger2.logSync("wf-request-list:changeContactList save last message error");
                } else {
                    result.lastMessageSaved = true;
                    Logger2.logSync("wf-request-list:changeContactList save last message success");
                }
            }

            if (null != folderChangeItem) {
                // When the conversation has the folder type it receives the clear time, remind
                // flag and sender name; the recent contact is then cached and the profile written.
                IMConversation imConversation = IMConversationManager.getConversation(folderChangeItem.recentContact.uid, 0, false);
                if ((imConversation instanceof WeChatFolderConversation)) {
                    ((WeChatFolderConversation) imConversation).setClearTime(folderChangeItem.clearUnreadTime);
                    ((WeChatFolderConversation) imConversation).setRemindFlag(folderChangeItem.remindFlag);
                    ((WeChatFolderConversation) imConversation).setSenderName(folderChangeItem.lastMsgSenderName);
                }
                RecentContact recentContact = folderChangeItem.recentContact;
                IMChatContact contact = folderChangeItem.contact;
                RecentContactManager.cacheRecentContact(recentContact);
                if (!IMContactManager.addOrUpdateContact(contact, 0)) {
                    result.dbSaved = false;
                }
            }

            // 线下消息 会话项
            if (null != offlineChangeItem) {
                // The offline folder conversation receives the server's contacts count in the same
                // way before its contact is cached and written.
                IMConversation iMConversation = IMConversationManager.getConversation(offlineChangeItem.recentContact.uid, 0, false);
                if (iMConversation instanceof OfflineMsgFolderConversation) {
                    ((OfflineMsgFolderConversation) iMConversation).setContactCount(offlineChangeItem.contactsCount);
                }
                RecentContact recentContact = offlineChangeItem.recentContact;
                IMChatContact contact = offlineChangeItem.contact;
                RecentContactManager.cacheRecentContact(recentContact);
                if (!IMContactManager.addOrUpdateContact(contact, 0)) {
                    result.dbSaved = false;
                }
            }
            //订阅账号 会话消息
            if (null != subAccountContactChangeItem) {
                // The sub-account item's unread count is forced to 0 before caching, whatever the
                // server sent.
                RecentContact recentContact = subAccountContactChangeItem.recentContact;
                IMChatContact contact = subAccountContactChangeItem.contact;
                recentContact.mUnreadCount = 0;
                RecentContactManager.cacheRecentContact(recentContact);
                if (!IMContactManager.addOrUpdateContact(contact, 0)) {
                    result.dbSaved = false;
                }
            }

            // A change notification is sent only for the folder or sub-account item; an offline
            // folder item on its own does not send one.
            if (null != folderChangeItem || null != subAccountContactChangeItem) {
                IMConversationManager.notifyConversationChange();
            }

            Logger2.logSync("wf-request-list:in callable to exec end!");
            return result;
        }

    }

    /**
     * Typed future over a SaveCallable so callers read a SaveResult from get(); it runs on
     * saveExecutor once passed to submitSaveTask.
     */
    public static class SaveTask extends FutureTask<SaveResult> {

        /**
         * Creates a {@code FutureTask} that will, upon running, execute the
         * given {@code Callable}.
         *
         * @param callable the callable task
         * @throws NullPointerException if the callable is null
         */
        public SaveTask(SaveCallable callable) {
            super(callable);
        }
    }

    /**
     * onLoadContactComplete fires only when paging reaches an empty page; onLoadFail fires with
     * the server's code on a network error or with code 1 when a save fails, and paging stops in
     * both cases.
     */
    public interface LoadCallback {
        /**
         * 加载联系人成功
         */
        void onLoadContactComplete();

        /**
         * 加载联系人失败
         *
         * @param errorCode 错误码
         * @param errorMsg  错误消息
         */
        void onLoadFail(int errorCode, String errorMsg);
    }

}
