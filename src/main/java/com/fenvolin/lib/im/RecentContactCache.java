package com.fenvolin.lib.im;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.fenvolin.lib.im.db.DatabaseSchema;
import com.fenvolin.lib.im.db.dao.ImDbManager;
import com.fenvolin.lib.im.notify.IMNotificationManager;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.Logger2;
import com.fenvolin.lib.im.util.others.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cached objects are updated in place with copyFrom, so references handed out earlier stay
 * current.
 */
public class RecentContactCache {

    /**
     * 最近联系人信息的缓存
     */
    private static Map<Long, RecentContact> recentContacts = new ConcurrentHashMap<Long, RecentContact>();

    /**
     * A null contact counts as success. The contact is always cached, but these four uids are
     * never written to the rc table and still return true.
     */
    public static boolean updateRecentContact(RecentContact rct){
        if(null == rct){
            return true;
        }

        Logger2.logRecent("update rct:"+rct.toString());
        cacheContact(rct);
        //这些特殊id不存到rc表
        if (rct.uid == IMConstants.CHAT_CONTACT_SUBACCOUNT_USER || rct.uid == IMConstants.CHAT_CONTACT_WECHAT_USER || rct.uid == IMConstants.CHAT_CONTACT_WECHAT_APP_USER || rct.uid == IMConstants.CHAT_CONTACT_OFFLINE_MSG) {
            return true;
        }
        List<RecentContact> rcList = new ArrayList<RecentContact>();
        rcList.add(rct);

        return ImDbManager.insertRecords(rcList);
    }

    /**
     * @param list 需要存盘的更新
     */
    public static boolean updateRecentContacts(List<RecentContact> list){
        // Only the cache and the records are updated here; the special uids filtered in
        // updateRecentContact are not filtered.
        if(null == list || list.isEmpty()){
            return true;
        }
        Logger2.logRecent("server::request contact list:server give rct id:"+uidsToString(list));
        cacheContacts(list);
        return ImDbManager.updateRecords(list,true);
    }

    private static String uidsToString(List<RecentContact> list){
        StringBuilder builder = new StringBuilder();
        if(null == list || list.isEmpty()){
            return builder.toString();
        }
        for(RecentContact rc:list){
            builder.append(rc.uid + "" + ",");
        }
        return builder.toString();
    }

    /**
     * An existing entry keeps its identity and takes the new values; put is used only when no
     * entry exists.
     */
    public static synchronized void cacheContact(RecentContact rc){
        if (recentContacts.containsKey(rc.uid)) {
            RecentContact originRc = recentContacts.get(rc.uid);
            if (null != originRc) {
                originRc.copyFrom(rc);
            } else {
                recentContacts.put(rc.uid, rc);
            }
        }else {
            recentContacts.put(rc.uid, rc);
        }
    }

    public static synchronized void cacheContacts(List<RecentContact> list){
        if (null != list && list.size() > 0) {
            for (RecentContact rc : list) {
                RecentContact originRc = recentContacts.get(rc.uid);
                if (null != originRc) {
                    originRc.copyFrom(rc);
                }else{
                    recentContacts.put(rc.uid, rc);
                }
            }
        }
    }

    public static RecentContact getRecentContact(long id){
        return recentContacts.get(id);
    }

    /**
     * 根据服务端推送的消息更新最近联系人
     */
    public static RecentContact onReceiveMessage(long id, int chatType, IMMessage message, int peerRelation, int sourceType, boolean needVerify) {
        Logger2.logRecent("server::receive chat message listener:server give rct id:" + id);
        RecentContact rct = recentContacts.get(id);
        if(null == rct){
            rct = ImDbManager.findRecord(id,chatType);
            if(peerRelation == 1) rct.mUserFriendRelation = peerRelation;
        }
        // For mMsgDirect 2 without a contact_source_type extra, sourceType 2 maps to 4 and
        // sourceType 3 maps to 3. For example, sourceType 2 sets mConsultSourceFrom to 4. Other
        // values leave it unchanged.
        if(message.mMsgDirect == 2) {
            int consultType = message.getUserDataIntExt("contact_source_type");
            if(consultType == 0) {
                if(sourceType == 2) consultType = 4;
                else if(sourceType == 3) consultType = 3;
            }
            if(consultType != 0) rct.mConsultSourceFrom = consultType;
            rct.mUserSourceType = sourceType;
        }
        rct.mChatType = chatType;

        if(rct.mLastMsgId != message.mMsgID){
            rct.mLastMsgId = message.mMsgID;
            rct.mRcLastMessage = message;
        }

        // A relation is applied only when positive and needVerify is true. On a cache miss,
        // relation 1 was already applied above regardless of needVerify.
        if(peerRelation > 0 && needVerify) rct.mUserFriendRelation = peerRelation;

        updateRecentContact(rct);
        return rct;
    }

    /**
     * 先取内存缓存，缓存中没有有效的lastMsgId时从db加载；加锁：与cacheContact(s)互斥，否则合并的db旧记录会盖掉另一线程刚写入的新值
     * @param id
     * @param chatType int
     */
    public static synchronized RecentContact getOrLoadRecentContact(long id, int chatType){
        RecentContact contact = recentContacts.get(id);
        // A cached entry counts as a hit only if it has a positive last message id; otherwise the
        // db record is merged into the same object.
        if(null != contact && contact.mLastMsgId > 0){
            return contact;
        }

        //需要加载，先去db找
        RecentContact dbRC = ImDbManager.findRecord(id, chatType);
        if(null == contact){
            contact = dbRC;
        }else{
            //这里copyFrom是为了保持内存对象的不变性
            contact.copyFrom(dbRC);
        }
        contact.mChatType = chatType;
        // Still no last id: fall back to the newest message by sequence. If one is found it is
        // persisted; if not, the contact is only cached.
        if(contact.mLastMsgId <= 0){
            reportMissingRecent(contact.uid, "get_recent_contact");
            Logger2.logRecent("error::query rct id fail,because lastMsgId is 0:" + contact.uid);
            IMMessage msg = ImDbManager.getMessageBySeq(id, chatType);
            if(null != msg){
                contact.mLastMsgId = msg.mMsgID;
                contact.mRcLastMessage = msg;
                updateRecentContact(contact);
            }else {
                cacheContact(contact);
            }
        }else{
            cacheContact(contact);
        }

        return contact;
    }

    /**
     * Every uid gets a db update, but only uids already cached have their in-memory relation
     * changed.
     */
    public static void updateFriendRelations(Map<Long, Integer> relations) {
        Map<Long, ContentValues> mapCVs = new HashMap<Long, ContentValues>();
        for (long uid : relations.keySet()) {
            RecentContact r = getRecentContact(uid);
            if (r != null) {
                r.mUserFriendRelation = relations.get(uid);
            }
            ContentValues cv = new ContentValues();
            cv.put("rc_user_friend_relation", relations.get(uid));
            mapCVs.put(uid, cv);
        }
        ImDbManager.updateSessions(mapCVs);
    }

    public static void updateReadMsgId(long contactId, long lastIndex, boolean isFromCMNotify) {
        // A zero read id from a CM notify is replaced with last server id + 1 (120 becomes 121),
        // taken from memory if a conversation exists, otherwise from the db. An empty in-memory
        // conversation leaves it at 0.
        if (lastIndex == 0 && isFromCMNotify) {
            Logger2.logState("readMsgId:update but is zero and from cmnotify");
            if (IMConversationManager.hasConversation(contactId)) {
                IMConversation conversation = IMConversationManager.getConversation(contactId, 0);
                IMMessage m = conversation.getLastMsg();
                if (null != m) {
                    lastIndex = m.mServerMsgID + 1;
                    Logger2.logState("readMsgId:update but is zero and from cmnotify memory:" + lastIndex);
                }
            } else {
                lastIndex = ImDbManager.getLatestMessageId(contactId) + 1;
                Logger2.logState("readMsgId:update but is zero and from cmnotify db:" + lastIndex);
            }
        }

        final RecentContact r = recentContacts.get(contactId);
        if (null != r) {
            r.mReadMsgId = lastIndex;
        }
        ContentValues cv = new ContentValues();
        cv.put("rc_user_read_msg_id", lastIndex);
        ImDbManager.updateSession(contactId, cv);
        IMConversationManager.notifyChatUIChange(contactId);
    }

    /**
     * 将新消息的内容更新进rc
     */
    public static void updateLastMessage(long contactId, int chatType, IMMessage message) {
        RecentContact recentContact = getOrLoadRecentContact(contactId, chatType);
        if (null == recentContact) {
            return;
        }
        // With no last id, the incoming message is adopted without any ordering check, then
        // persisted and broadcast.
        if (recentContact.mLastMsgId <= 0) {
            reportMissingRecent(contactId, "update_rc_when_save_message");
            Logger2.logRecent("error::update rct when msg update,but rct lastMsgId is 0:" + contactId);
            recentContact.mLastMsgId = message.mMsgID;
            recentContact.mRcLastMessage = message;
            updateRecentContact(recentContact);
            notifyRecentChanged();
            return;
        } else {
            //rcMessage为空时从db加载
            if (recentContact.mRcLastMessage == null) {
                reportMissingRecent(contactId, "update_rc_when_save_message_rcmsg");
                Logger2.logRecent("error::update rct when msg update,but rct lastMessage object is null:" + contactId);
                recentContact.mRcLastMessage = ImDbManager.getMessage(contactId, recentContact.mLastMsgId, chatType);
            }

            Logger2.logDebug("--lz-- recent serverMsgId" + recentContact.mRcLastMessage.mServerMsgID + ", lastMsgId " + recentContact.mLastMsgId);
            Logger2.logDebug("--lz-- msg serverMsgId" + message.mServerMsgID + ", msgId " + message.mMsgID);

            // Replaced only when the stored server id is not newer and the local id differs. With
            // a stored id of 50, a new 50 with a different local id replaces it, while 49 does
            // not.
            if (recentContact.mRcLastMessage != null && recentContact.mRcLastMessage.mServerMsgID <= message.mServerMsgID
                    && recentContact.mLastMsgId != message.mMsgID) {
                Logger2.logRecent("update rct when msg update:" + contactId);
                recentContact.mRcLastMessage = message;
                recentContact.mLastMsgId = message.mMsgID;
                updateRecentContact(recentContact);
                notifyRecentChanged();
            }
        }
    }

    /**
     * 发送刷新最近联系人的广播
     */
    public static void notifyRecentChanged() {
        // No app context means no broadcast.
        Context context = IMUtils.getAppContext();
        if (null == context) {
            return;
        }
        Intent onlineIntent = new Intent(IMUtils.ActionUtil.getRefreshRecentAction(context));
        AppUtils.sendBroadcast2(context, onlineIntent);
    }

    /**
     * Removes both the cache entries and the db rows; removeRecentContact touches only the cache.
     */
    public static synchronized void removeRecentContacts(List<Long> contacts,int chatType){
        for(long key:contacts){
            recentContacts.remove(key);
        }
        ImDbManager.deleteByIds(contacts,chatType);
    }


    public static synchronized void removeRecentContact(Long key){
        if(recentContacts.containsKey(key)){
            recentContacts.remove(key);
        }
    }

    public static void clearUnread(long id, int chatType) {
        RecentContact r = recentContacts.get(id);
        if (r != null) {
            r.mUnreadCount = 0;
        }
        //update session
        ImDbManager.updateUnreadCount(id, 0,chatType);
        IMNotificationManager.getInstance().cancelNotification(id);
        IMContactManager.notifyUnreadCountChange();
    }

    /**
     * A true tag forces the unread count to 1 in memory and the db. A false tag clears the flag
     * but leaves the count as it is.
     */
    public static void setUnreadTag(long id, boolean tag) {
        //只有chatType为0时才设置未读tag
        RecentContact r = recentContacts.get(id);
        if(r != null && r.mChatType == 0) {
            if(tag) r.mUnreadCount = 1;
            r.tagUnread = tag;
            ContentValues cv = new ContentValues();
            if (tag) {
                cv.put("rc_unread_count", 1);
            }
            cv.put(DatabaseSchema.RecentContactColumns.tagUnread, (tag ? 1 : 0));
            ImDbManager.updateSession(id, cv);
            Logger2.logDb("save to db tagUnread:" + r.tagUnread);
            IMContactManager.notifyUnreadCountChange();
        }
    }

    public static void reportMissingRecent(long id, String desc){
        Logger2.logError("error when get recent contact no id or message:id:"+id+":desc:"+desc);
    }

    public static void clearCache() {
        recentContacts.clear();
    }
}
