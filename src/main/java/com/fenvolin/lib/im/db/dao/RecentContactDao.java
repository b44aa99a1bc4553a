/*
 * Maps RecentContact rows of recentcontact to and from ContentValues, and serves the conversation
 * list, counts and unread totals through DaoSupport. List reads share SELECT, which adds last_time
 * from the chat table, and the ROWS parser. toRecords then turns each row into a ChatRecord,
 * loading its last message through MessageDao and, for chat type 0, its contact through
 * ContactDao, which costs extra queries for each row. Writes build Replace, Update or Delete
 * operations wrapped in NoopRequest and run synchronously. List-taking writes and lookups return
 * early on null or empty input, while filters given as empty lists are simply left out of the SQL.
 */
package com.fenvolin.lib.im.db.dao;

import android.content.ContentValues;

import com.fenvolin.lib.im.IMChatContact;
import com.fenvolin.lib.im.RecentContact;
import com.fenvolin.lib.im.db.ChatRecord;
import com.fenvolin.lib.im.db.DatabaseSchema;
import com.fenvolin.lib.im.db.base.request.DeleteOperation;
import com.fenvolin.lib.im.db.base.request.ReplaceOperation;
import com.fenvolin.lib.im.db.base.request.UpdateOperation;
import com.fenvolin.lib.im.db.base.task.CursorParser;
import com.fenvolin.lib.im.db.base.task.DbRequest;
import com.fenvolin.lib.im.db.base.task.NoopRequest;
import com.tencent.wcdb.Cursor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 最近联系人表 recentcontact 的读写，不对外开放
 */
class RecentContactDao {

    private static final String TABLE = "recentcontact";
    // 每一行附带最后一条消息的时间，用于排序
    private static final String SELECT = "select r.*, (select max(c.msg_time) from chat c where c.msg_id = r.rc_last_msg_id) as last_time"
            + " from recentcontact r";

    /**
     * Writes every column from the object, so a whole-row replace stores whatever the object
     * holds; tagUnread is stored as 1 or 0.
     */
    static ContentValues toContentValues(RecentContact rc) {
        ContentValues cv = new ContentValues();
        cv.put("rc_contact_uid", rc.uid);
        cv.put("rc_last_msg_id", rc.mLastMsgId);
        cv.put("rc_top_status", rc.mTopStatus);
        cv.put("rc_unread_count", rc.mUnreadCount);
        cv.put("rc_chat_type", rc.mChatType);
        cv.put("rc_consult_source_from", rc.mConsultSourceFrom);
        cv.put("rc_user_source_type", rc.mUserSourceType);
        cv.put("rc_user_friend_relation", rc.mUserFriendRelation);
        cv.put("rc_user_read_msg_id", rc.mReadMsgId);
        cv.put(DatabaseSchema.RecentContactColumns.userGroupAtType, rc.atType);
        cv.put(DatabaseSchema.RecentContactColumns.tagUnread, rc.tagUnread ? 1 : 0);
        return cv;
    }

    /**
     * A null list gives an empty list rather than null.
     */
    public static List<ContentValues> toContentValuesList(List<RecentContact> list) {
        List<ContentValues> values = new ArrayList<>();
        if (list != null) {
            for (RecentContact rc : list) {
                values.add(toContentValues(rc));
            }
        }
        return values;
    }

    /**
     * Columns are found by name, so the query must return the rc_ columns, as SELECT's r.* does;
     * the extra last_time column is not read here.
     */
    private static RecentContact readRow(Cursor cursor) {
        RecentContact rc = new RecentContact(cursor.getLong(cursor.getColumnIndex("rc_contact_uid")));
        rc.mLastMsgId = cursor.getLong(cursor.getColumnIndex("rc_last_msg_id"));
        rc.mTopStatus = cursor.getInt(cursor.getColumnIndex("rc_top_status"));
        rc.mUnreadCount = cursor.getInt(cursor.getColumnIndex("rc_unread_count"));
        rc.mChatType = cursor.getInt(cursor.getColumnIndex("rc_chat_type"));
        rc.mConsultSourceFrom = cursor.getInt(cursor.getColumnIndex("rc_consult_source_from"));
        rc.mUserSourceType = cursor.getInt(cursor.getColumnIndex("rc_user_source_type"));
        rc.mUserFriendRelation = cursor.getInt(cursor.getColumnIndex("rc_user_friend_relation"));
        rc.mReadMsgId = cursor.getLong(cursor.getColumnIndex("rc_user_read_msg_id"));
        rc.atType = cursor.getInt(cursor.getColumnIndex(DatabaseSchema.RecentContactColumns.userGroupAtType));
        rc.tagUnread = cursor.getInt(cursor.getColumnIndex(DatabaseSchema.RecentContactColumns.tagUnread)) == 1;
        return rc;
    }

    private static final CursorParser<List<RecentContact>> ROWS = new CursorParser<List<RecentContact>>() {
        @Override
        public List<RecentContact> parseDataWithCursor(Cursor cursor) {
            List<RecentContact> list = new ArrayList<>();
            while (cursor.moveToNext()) {
                list.add(readRow(cursor));
            }
            return list;
        }
    };

    /**
     * 最后一条消息从消息表读出（不在表中时为null）
     */
    private static void loadLastMessage(RecentContact rc, int chatType) {
        // Ids of 0 or below skip the lookup and leave mRcLastMessage as it was.
        if (rc.mLastMsgId > 0) {
            rc.mRcLastMessage = MessageDao.loadMessage(rc.uid, rc.mLastMsgId, chatType);
        }
    }

    private static List<ChatRecord> toRecords(List<RecentContact> rows, int chatType) {
        List<ChatRecord> records = new ArrayList<>();
        for (RecentContact rc : rows) {
            loadLastMessage(rc, chatType);
            ChatRecord record = new ChatRecord();
            record.message = rc;
            record.count = rc.mUnreadCount;
            // The time is 0 when no last message was loaded, for example a row whose
            // rc_last_msg_id is 0.
            record.time = rc.mRcLastMessage != null ? rc.mRcLastMessage.mMsgTime : 0;
            // Only single chats (type 0) get a contact. A contact missing from its table is
            // replaced by a bare IMChatContact that carries only the uid.
            if (chatType == 0) {
                IMChatContact contact = ContactDao.getContact(rc.uid);
                record.contact = contact != null ? contact : new IMChatContact(rc.uid);
            }
            records.add(record);
        }
        return records;
    }

    private static List<ChatRecord> queryRecords(String name, int chatType, boolean topOnly, Collection<Integer> sourceTypes,
                                                 Collection<Long> excludeUids, int limit) {
        // Filters are appended in the same order as their values are added to args. Example:
        // chatType 0, sourceTypes [2,3], excludeUids {5} and limit 20 give where r.rc_chat_type =
        // ? and r.rc_consult_source_from in (?,?) and r.rc_contact_uid not in (?) ... limit ?,
        // with the args 0, 2, 3, 5, 20.
        StringBuilder sql = new StringBuilder(SELECT).append(" where r.rc_chat_type = ?");
        List<Object> args = new ArrayList<>();
        args.add(chatType);
        if (topOnly) {
            sql.append(" and r.rc_top_status = 1");
        }
        if (sourceTypes != null && !sourceTypes.isEmpty()) {
            sql.append(" and r.rc_consult_source_from in (").append(DaoSupport.marks(sourceTypes.size())).append(")");
            args.addAll(sourceTypes);
        }
        if (excludeUids != null && !excludeUids.isEmpty()) {
            sql.append(" and r.rc_contact_uid not in (").append(DaoSupport.marks(excludeUids.size())).append(")");
            args.addAll(excludeUids);
        }
        // SQLite sorts NULL lowest, so rows whose last message is missing from chat (last_time
        // NULL) come last; rc_last_msg_id breaks ties.
        sql.append(" order by last_time desc, r.rc_last_msg_id desc");
        // A limit of 0 or less returns every matching row.
        if (limit > 0) {
            sql.append(" limit ?");
            args.add(limit);
        }
        List<RecentContact> rows = DaoSupport.query(name, sql.toString(), args.toArray(), ROWS, new ArrayList<RecentContact>());
        return toRecords(rows, chatType);
    }

    /**
     * 置顶的会话，最新的在前
     */
    public static List<ChatRecord> queryTopRecentContacts(int chatType, Set<Long> excludeUids, List<Integer> sourceTypes) {
        // Argument order differs from queryRecentContactsByType: excludeUids comes before
        // sourceTypes here.
        return queryRecords("rct_query_top", chatType, true, sourceTypes, excludeUids, 0);
    }

    /**
     * 按最后一条消息时间倒序的一页会话，跳过已加载的uid
     */
    public static List<ChatRecord> queryRecentContactsByType(int chatType, List<Integer> sourceTypes, Set<Long> excludeUids, int limit) {
        return queryRecords("rct_query_page", chatType, false, sourceTypes, excludeUids, limit);
    }

    public static int countAllContacts() {
        return DaoSupport.queryInt("rct_count_all", "select count(*) from recentcontact");
    }

    public static int countContactsByChatType(int chatType) {
        return DaoSupport.queryInt("rct_count_type", "select count(*) from recentcontact where rc_chat_type = ?", chatType);
    }

    /**
     * 非置顶的单聊会话数（数据库清理的依据）
     */
    public static int countIdleContacts() {
        return DaoSupport.queryInt("rct_count_idle",
                "select count(*) from recentcontact where rc_chat_type = 0 and rc_top_status != 1");
    }

    /**
     * 最久没有消息的非置顶单聊会话
     */
    public static List<Long> getIdleContactIds(int limit) {
        // Ascending order puts rows with a NULL last_time first, then the oldest. Only the uids
        // are returned, and no last message is loaded.
        String sql = SELECT + " where r.rc_chat_type = 0 and r.rc_top_status != 1 order by last_time asc limit ?";
        List<RecentContact> rows = DaoSupport.query("rct_idle_ids", sql, new Object[]{limit}, ROWS, new ArrayList<RecentContact>());
        List<Long> ids = new ArrayList<>();
        for (RecentContact rc : rows) {
            ids.add(rc.uid);
        }
        return ids;
    }

    /**
     * 从不返回null：没有记录时返回只有uid和会话类型的新记录
     */
    public static RecentContact getRecentContact(long uid, int chatType) {
        // The lookup is by uid alone; chatType is used only for the fresh record and for loading
        // the last message. A failed query also yields the fresh record.
        List<RecentContact> rows = DaoSupport.query("rct_get", SELECT + " where r.rc_contact_uid = ?",
                new Object[]{uid}, ROWS, new ArrayList<RecentContact>());
        RecentContact rc;
        if (rows.isEmpty()) {
            rc = new RecentContact(uid);
            rc.mChatType = chatType;
        } else {
            rc = rows.get(0);
            loadLastMessage(rc, chatType);
        }
        return rc;
    }

    public static void deleteRecentContacts(List<Long> uids, int chatType) {
        if (uids == null || uids.isEmpty()) {
            return;
        }
        DeleteOperation delete = new DeleteOperation(TABLE, "rc_contact_uid in (" + DaoSupport.marks(uids.size()) + ")",
                DaoSupport.strings(uids));
        DaoSupport.runSync("rct_delete", DaoSupport.listOf(new NoopRequest(delete)));
    }

    public static boolean insertRecentContacts(List<RecentContact> list) {
        if (list == null || list.isEmpty()) {
            return true;
        }
        // All rows go in one ReplaceOperation, so they succeed or fail together.
        return DaoSupport.runSync("rct_insert", DaoSupport.listOf(new NoopRequest(new ReplaceOperation(TABLE, toContentValuesList(list)))));
    }

    /**
     * 整行替换
     */
    public static boolean saveRecentContacts(List<RecentContact> list, boolean updateTime) {
        return insertRecentContacts(list);
    }

    public static int getUnreadCountForContact(long uid) {
        // A uid with no row reads as 0.
        return DaoSupport.queryInt("rct_unread_one", "select rc_unread_count from recentcontact where rc_contact_uid = ?", uid);
    }

    public static int getTotalUnreadCount() {
        // Only positive counts are summed, so a negative stored count never lowers the total.
        return DaoSupport.queryInt("rct_unread_all", "select sum(rc_unread_count) from recentcontact where rc_unread_count > 0");
    }

    public static int getUnreadChatCount(List<Integer> chatTypes) {
        if (chatTypes == null || chatTypes.isEmpty()) {
            // Null or empty chatTypes counts every type rather than none.
            return getTotalUnreadCount();
        }
        return DaoSupport.queryInt("rct_unread_types", "select sum(rc_unread_count) from recentcontact where rc_unread_count > 0"
                + " and rc_chat_type in (" + DaoSupport.marks(chatTypes.size()) + ")", chatTypes.toArray());
    }

    public static int getUnreadGroupCount() {
        return DaoSupport.queryInt("rct_unread_group",
                "select sum(rc_unread_count) from recentcontact where rc_unread_count > 0 and rc_chat_type = 1");
    }

    /**
     * 免打扰群的未读数之和
     */
    public static int getMutedGroupUnreadCount() {
        // The inner join links each group conversation (type 1) to its im_group_info row, so a
        // group missing from im_group_info contributes nothing.
        return DaoSupport.queryInt("rct_unread_muted", "select sum(r.rc_unread_count) from recentcontact r, im_group_info g"
                + " where r.rc_contact_uid = g.im_group_id and r.rc_chat_type = 1 and r.rc_unread_count > 0 and g.im_group_disturb = 1");
    }

    /**
     * 清空某类会话的未读数和未读标记
     */
    public static boolean clearUnreadCount(int chatType) {
        ContentValues cv = new ContentValues();
        cv.put("rc_unread_count", 0);
        cv.put(DatabaseSchema.RecentContactColumns.tagUnread, 0);
        // Applies to every row of that chat type, not to a single conversation.
        return update("rct_clear_unread", "rc_chat_type = ?", new String[]{String.valueOf(chatType)}, cv);
    }

    /**
     * 设置一个会话的未读数，为0时同时去掉未读标记
     */
    public static void updateUnreadCount(long uid, int count, int chatType) {
        ContentValues cv = new ContentValues();
        cv.put("rc_unread_count", count);
        // A nonzero count leaves tagUnread as stored.
        if (count == 0) {
            cv.put(DatabaseSchema.RecentContactColumns.tagUnread, 0);
        }
        updateRecentContactValues(uid, cv);
    }

    public static void updateRecentContactValues(long uid, ContentValues values) {
        // Only the columns in values change; the other columns keep their stored values.
        update("rct_update_values", "rc_contact_uid = ?", new String[]{String.valueOf(uid)}, values);
    }

    public static boolean updateRecentContactsValues(Map<Long, ContentValues> valuesByUid) {
        if (valuesByUid == null || valuesByUid.isEmpty()) {
            return true;
        }
        List<DbRequest> requests = new ArrayList<>();
        for (Map.Entry<Long, ContentValues> entry : valuesByUid.entrySet()) {
            // One update per uid, all in one batch; as in DaoSupport.runSync, success is taken
            // from the last request.
            requests.add(new NoopRequest(updateOperation("rc_contact_uid = ?",
                    new String[]{String.valueOf(entry.getKey())}, entry.getValue())));
        }
        return DaoSupport.runSync("rct_update_many", requests);
    }

    /**
     * uid → 置顶状态，只含表中有的uid
     */
    public static Map<Long, Integer> getTopStatusByUids(List<Long> uids) {
        Map<Long, Integer> result = new HashMap<>();
        if (uids == null || uids.isEmpty()) {
            return result;
        }
        String sql = "select rc_contact_uid, rc_top_status from recentcontact where rc_contact_uid in ("
                + DaoSupport.marks(uids.size()) + ")";
        // The empty result map also serves as the default returned when the query fails.
        return DaoSupport.query("rct_top_status", sql, uids.toArray(), new CursorParser<Map<Long, Integer>>() {
            @Override
            public Map<Long, Integer> parseDataWithCursor(Cursor cursor) {
                Map<Long, Integer> map = new HashMap<>();
                while (cursor.moveToNext()) {
                    map.put(cursor.getLong(0), cursor.getInt(1));
                }
                return map;
            }
        }, result);
    }

    /**
     * The same where string is the key both in the values map and in argsByKey.
     */
    private static UpdateOperation updateOperation(String where, String[] whereArgs, ContentValues values) {
        Map<String, ContentValues> map = new HashMap<>();
        map.put(where, values);
        UpdateOperation operation = new UpdateOperation(TABLE, map);
        operation.argsByKey = new HashMap<>();
        operation.argsByKey.put(where, whereArgs);
        return operation;
    }

    /**
     * Returns runSync's result, which is true only if this single update reported success.
     */
    private static boolean update(String name, String where, String[] whereArgs, ContentValues values) {
        return DaoSupport.runSync(name, DaoSupport.listOf(new NoopRequest(updateOperation(where, whereArgs, values))));
    }
}
