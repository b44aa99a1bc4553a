/*
 * Static entry point to the IM local database. Most methods hand straight off to one table DAO
 * (recent contacts, messages, contacts, groups, group members, or config and roaming points).
 * Opening, closing and resetting go through the DatabaseExecutor singleton, and so do the raw-SQL
 * helpers at the end. Each helper wraps its SQL in a DbRequest whose CursorParser turns the cursor
 * into a value, submits it inside a RequestTimer carrying a tag, and then reads getResult. When
 * the result is unsuccessful or has no data, a helper returns 0, an empty list, false or null.
 * initDatabase stores the login type and clear-db listener in volatile statics that the two
 * getters expose.
 */
package com.fenvolin.lib.im.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.fenvolin.lib.im.IMChatContact;
import com.fenvolin.lib.im.IMConstants;
import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.RecentContact;
import com.fenvolin.lib.im.db.ChatRecord;
import com.fenvolin.lib.im.db.RoamingPointManager;
import com.fenvolin.lib.im.db.base.result.DbResult;
import com.fenvolin.lib.im.db.base.request.RawQueryOperation;
import com.fenvolin.lib.im.db.base.request.TableQueryOperation;
import com.fenvolin.lib.im.db.base.task.CursorParser;
import com.fenvolin.lib.im.db.base.task.DbRequest;
import com.fenvolin.lib.im.db.base.task.NoopRequest;
import com.fenvolin.lib.im.db.base.task.RequestTimer;
import com.fenvolin.lib.im.group.GroupMemberRef;
import com.fenvolin.lib.im.group.IMChatGroupInfo;
import com.fenvolin.lib.im.group.IMChatGroupMemberInfo;
import com.fenvolin.lib.im.ui.search.IMSearchGroupDBBean;
import com.fenvolin.lib.im.ui.search.IMSearchSingleDBBean;
import com.tencent.wcdb.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImDbManager {

    public static void openDatabase() {
        DatabaseExecutor.getInstance().open();
    }

    public static void closeDatabase() {
        DatabaseExecutor.getInstance().close();
    }

    public static void resetTables() {
        DatabaseExecutor.getInstance().resetTables();
    }

    /**
     * Set only by initDatabase and stays null until it runs; volatile so getUserType on another
     * thread sees the latest value.
     */
    private static volatile IMConstants.LoginUserType sUserType;
    /**
     * Clear-database callback, also set only by initDatabase; read back through
     * getClearDbListener.
     */
    private static volatile IMHelper.IClearDbListener sClearDbListener;

    /**
     * 记下登录类型和清库回调；已有登录用户（进程重启）时立即打开该用户的数据库，
     * 否则等登录成功后由openDatabase打开。appKey和appPassword不参与本地库的打开。
     */
    public static void initDatabase(Context context, IMConstants.LoginUserType userType, String appKey, String appPassword, IMHelper.IClearDbListener listener) {
        // Both statics are written before the open so anything triggered by the open can already
        // read them.
        sUserType = userType;
        sClearDbListener = listener;
        // A uid above 0 means a user session already exists, so the database can be opened now.
        // The context is only null-checked and is not passed on.
        if (context != null && IMSessionManager.getInstance().getCurrentUid() > 0) {
            DatabaseExecutor.getInstance().open();
        }
    }

    public static IMConstants.LoginUserType getUserType() {
        return sUserType;
    }

    public static IMHelper.IClearDbListener getClearDbListener() {
        return sClearDbListener;
    }

    /**
     * Passes null sourceTypes, so only chat type and excluded uids narrow the query.
     */
    public static List<ChatRecord> loadSessions(int chatType, Set<Long> excludeUids) {
        return loadSessions(chatType, excludeUids, null);
    }

    public static List<ChatRecord> loadSessions(int chatType, Set<Long> excludeUids, List<Integer> sourceTypes) {
        // The overloads without a limit use queryTopRecentContacts; the ones with a limit use
        // queryRecentContactsByType.
        return RecentContactDao.queryTopRecentContacts(chatType, excludeUids, sourceTypes);
    }

    public static List<ChatRecord> loadSessions(int chatType, Set<Long> excludeUids, int limit) {
        // The same limited query with sourceTypes left null. loadAllHistoryRecords takes this same
        // path.
        return loadSessions(chatType, null, excludeUids, limit);
    }

    public static List<ChatRecord> loadSessions(int chatType, List<Integer> sourceTypes, Set<Long> excludeUids, int limit) {
        return RecentContactDao.queryRecentContactsByType(chatType, sourceTypes, excludeUids, limit);
    }

    public static int countAllContacts() {
        return RecentContactDao.countAllContacts();
    }

    public static int countByType(int chatType) {
        return RecentContactDao.countContactsByChatType(chatType);
    }

    public static int countIdleContacts() {
        return RecentContactDao.countIdleContacts();
    }

    public static RecentContact findRecord(long uid, int chatType) {
        return RecentContactDao.getRecentContact(uid, chatType);
    }

    public static void deleteByIds(List<Long> uids, int chatType) {
        RecentContactDao.deleteRecentContacts(uids, chatType);
    }

    /**
     * Same DAO call and argument order as getMessage; the first parameter is the session or peer
     * id.
     */
    public static IMMessage findMessage(long toUid, long messageId, int chatType) {
        return MessageDao.loadMessage(toUid, messageId, chatType);
    }

    public static IMMessage findMessageById(long messageId, int chatType) {
        // Looks up by message id and chat type only, with no session id.
        return MessageDao.queryMessageById(messageId, chatType);
    }

    /**
     * 会话最新的一条消息（按服务端id）
     */
    public static IMMessage getMessageBySeq(long sessionId, int chatType) {
        return MessageDao.loadLatestMessage(sessionId, chatType);
    }

    public static IMMessage getMessage(long sessionId, long messageId, int chatType) {
        return MessageDao.loadMessage(sessionId, messageId, chatType);
    }

    /**
     * 按最后一条消息时间倒序的一页会话（置顶的也在内），跳过excludeUids
     */
    public static List<ChatRecord> loadHistoryRecords(int chatType, List<Integer> sourceTypes, Set<Long> excludeUids, int limit) {
        return loadSessions(chatType, sourceTypes, excludeUids, limit);
    }

    public static List<ChatRecord> loadAllHistoryRecords(int chatType, Set<Long> excludeUids, int limit) {
        return loadSessions(chatType, null, excludeUids, limit);
    }

    /**
     * 过滤掉数据库中已有的消息
     */
    public static List<IMMessage> filterNewMessages(int chatType, long toUid, List<IMMessage> messages) {
        // filterNewMessages, queryMessagesWith and queryMessagesByChat all call the same DAO
        // method. Their parameter orders differ, but each passes toUid before chatType to the DAO.
        return MessageDao.filterNewMessages(toUid, chatType, messages);
    }

    public static void saveValue(String key, Object value) {
        // A null value is stored as null; anything else is stored through String.valueOf. For
        // example, 42 becomes "42" and true becomes "true", so callers read it back as a string
        // via queryString.
        ExtensionDao.setConfig(key, value == null ? null : String.valueOf(value));
    }

    public static boolean insertRecords(List<RecentContact> records) {
        return RecentContactDao.insertRecentContacts(records);
    }

    public static boolean updateRecords(List<RecentContact> records, boolean updateTime) {
        return RecentContactDao.saveRecentContacts(records, updateTime);
    }

    public static List<IMMessage> queryMessages(long toUid, int chatType, long minMessageId, int msgType, int limit) {
        return MessageDao.loadMessagesByMediaType(toUid, chatType, minMessageId, msgType, limit);
    }

    public static List<IMMessage> loadFailedMessages(int chatType, long minTime) {
        return MessageDao.loadFailedMessages(chatType, minTime);
    }

    public static List<IMMessage> queryMessagesInRange(long toUid, int chatType, long minMessageId, long maxMessageId, int limit) {
        return MessageDao.loadChatMessages(toUid, chatType, minMessageId, maxMessageId, limit);
    }

    public static List<IMChatContact> getContacts(long[] uids) {
        return ContactDao.queryContactsByUids(uids);
    }

    public static IMChatContact getContact(long uid) {
        return ContactDao.getContact(uid);
    }

    public static List<IMMessage> queryMessagesWith(long toUid, int chatType, List<IMMessage> messages) {
        return MessageDao.filterNewMessages(toUid, chatType, messages);
    }

    public static int getUnreadCountForContact(long uid) {
        return RecentContactDao.getUnreadCountForContact(uid);
    }

    public static int getTotalUnreadCount() {
        return RecentContactDao.getTotalUnreadCount();
    }

    public static int getUnreadChatCount(List<Integer> chatTypes) {
        return RecentContactDao.getUnreadChatCount(chatTypes);
    }

    public static int getUnreadGroupCount() {
        return RecentContactDao.getUnreadGroupCount();
    }

    public static int getMutedGroupUnreadCount() {
        return RecentContactDao.getMutedGroupUnreadCount();
    }

    public static void updateGroup(long groupId, ContentValues values) {
        GroupInfoDao.updateGroupValues(groupId, values);
    }

    public static void updateMessages(String selection, ContentValues values) {
        MessageDao.updateMessageValues(selection, values);
    }

    /**
     * Saves messages for one conversation, identified by toUid and chatType, and returns the DAO's
     * count.
     */
    public static int saveMessages(long toUid, int chatType, List<IMMessage> messages) {
        return MessageDao.saveMessages(toUid, chatType, messages);
    }

    public static int saveMessages(List<IMMessage> messages, List<RecentContact> recentContacts) {
        // Saves messages together with their recent-contact rows in one DAO call.
        return MessageDao.saveMessagesWithContacts(messages, recentContacts);
    }

    public static int replaceMessages(List<IMMessage> messages, List<RecentContact> recentContacts) {
        // Same arguments as saveMessages(messages, recentContacts), but routed to the DAO's
        // group-message save path.
        return MessageDao.saveGroupMessages(messages, recentContacts);
    }

    public static void updateRecalledMessages(long toUid, int chatType, List<IMMessage> messages) {
        MessageDao.updateRecalledMessages(toUid, chatType, messages);
    }

    public static boolean saveContact(IMChatContact contact) {
        return ContactDao.saveContact(contact);
    }

    public static boolean saveContacts(List<IMChatContact> contacts) {
        return ContactDao.saveContacts(contacts);
    }

    public static boolean clearUnreadCount(int chatType) {
        return RecentContactDao.clearUnreadCount(chatType);
    }

    public static void updateUnreadCount(long uid, int count, int chatType) {
        RecentContactDao.updateUnreadCount(uid, count, chatType);
    }

    public static void deleteMessages(List<Long> conversationIds, int chatType) {
        MessageDao.deleteMessages(conversationIds, chatType);
    }

    public static String queryString(String key) {
        return ExtensionDao.getConfig(key);
    }

    public static void saveSetting(String key, String value) {
        ExtensionDao.setConfig(key, value);
    }

    public static boolean hasMessage(long messageId) {
        return MessageDao.isMessageExist(messageId);
    }

    public static List<IMMessage> queryMessagesByChat(int chatType, long toUid, List<IMMessage> messages) {
        return MessageDao.filterNewMessages(toUid, chatType, messages);
    }

    public static void deleteMessageBySecondKey(IMMessage message) {
        MessageDao.deleteMessageBySecondKey(message);
    }

    public static void updateMessageFields(long msgId, Map<String, Object> fields) {
        MessageDao.updateAttributes(msgId, fields);
    }

    public static IMChatGroupInfo getGroup(long groupId) {
        return GroupInfoDao.getGroup(groupId);
    }

    public static boolean saveGroup(IMChatGroupInfo groupInfo) {
        return GroupInfoDao.saveGroup(groupInfo);
    }

    public static boolean saveGroups(List<IMChatGroupInfo> groups) {
        return GroupInfoDao.saveGroups(groups);
    }

    public static void deleteGroups(List<Long> groupIds) {
        GroupInfoDao.deleteGroups(groupIds);
    }

    public static List<IMChatGroupMemberInfo> getGroupMembers(long groupId, List<Long> uids) {
        return GroupMemberDao.getMembers(groupId, uids);
    }

    public static IMChatGroupMemberInfo getGroupMember(long groupId, long memberId) {
        return GroupMemberDao.getMember(groupId, memberId);
    }

    public static void saveGroupMembers(long groupId, List<IMChatGroupMemberInfo> members) {
        // Hands the whole member list for the group to updateMemberList.
        GroupMemberDao.updateMemberList(groupId, members);
    }

    public static List<GroupMemberRef> getMemberIdentities(long groupId, List<Integer> identities) {
        return GroupMemberDao.getMemberIdentities(groupId, identities);
    }

    public static void addRoamingPoint(long conversationId, long point) {
        // Roaming points are kept per conversation id; the plural and removal methods below act on
        // the same store.
        ExtensionDao.addRoamingPoint(conversationId, point);
    }

    public static void addRoamingPoints(List<RoamingPointManager.RoamingPoint> points) {
        ExtensionDao.addRoamingPoints(points);
    }

    public static void removeRoamingPoint(long conversationId, long point) {
        ExtensionDao.removeRoamingPoint(conversationId, point);
    }

    public static void removeRoamingPoints(long conversationId, List<Long> points) {
        ExtensionDao.removeRoamingPoints(conversationId, points);
    }

    public static Map<Long, List<Long>> getAllRoamingPoints() {
        return ExtensionDao.getAllRoamingPoints();
    }

    public static void updateSession(long uid, ContentValues values) {
        RecentContactDao.updateRecentContactValues(uid, values);
    }

    public static boolean updateSessions(Map<Long, ContentValues> updateFields) {
        return RecentContactDao.updateRecentContactsValues(updateFields);
    }

    public static Map<Long, Integer> getTopStatusByUids(List<Long> uids) {
        return RecentContactDao.getTopStatusByUids(uids);
    }

    public static List<Long> getIdleContactIds(int limit) {
        return RecentContactDao.getIdleContactIds(limit);
    }

    public static long getLatestMessageId(long sessionId) {
        // Returns the largest server message id stored for the session.
        return MessageDao.getMaxServerMsgId(sessionId);
    }

    public static void clearRoaming(List<Long> conversationIds) {
        // Drops the roaming data for every listed conversation id.
        ExtensionDao.clearRoaming(conversationIds);
    }

    public static void deleteContacts(List<Long> uids, int chatType) {
        ContactDao.deleteContacts(uids, chatType);
    }

    public static List<IMSearchSingleDBBean> searchContacts(String keyword, int chatType) {
        return ContactDao.searchContacts(keyword, chatType);
    }

    public static List<IMSearchGroupDBBean> searchGroups(String keyword, int chatType) {
        return ContactDao.searchGroups(keyword, chatType);
    }


    /**
     * 通过SQL查询count值
     *
     * @param sql            SQL语句
     * @param dbOperationTag db操作tag
     */
    public static int queryCount(String sql, String dbOperationTag) {
        // Anonymous request over a table query; execute supplies the parser that the executor
        // applies to the cursor.
        DbRequest<Integer> dbRequest = new DbRequest<Integer>(new TableQueryOperation(sql)) {
            @Override
            public CursorParser execute() {
                return (Cursor cursor) -> readInt(cursor);
            }

            // Reads only column 0 of the first row, for example the single row of "select count(*)
            // ...". An empty cursor yields 0.
            private static Integer readInt(Cursor cursor) {
                int count = 0;
                if (cursor.moveToNext()) {
                    count = cursor.getInt(0);
                }
                return count;
            }
        };
        // Submitted without retry; the tag passed to RequestTimer names this operation.
        DatabaseExecutor.getInstance().submitNoRetry(new RequestTimer(dbRequest, dbOperationTag));
        DbResult result = dbRequest.getResult();
        // The result is read right after submission. A failed query and a real count of zero both
        // come back as 0.
        if (result.success && result.data != null) {
            return (Integer) result.data;
        }
        return 0;
    }

    /**
     * 通过SQL查询单个值
     *
     * @param sql            SQL语句
     * @param dbOperationTag db操作tag
     */
    public static long queryLongValue(String sql, String dbOperationTag) {
        // Same pattern as queryCount, but reads a long through an explicit CursorParser instead of
        // a lambda.
        DbRequest<Long> dbRequest = new DbRequest<Long>(new TableQueryOperation(sql)) {

            @Override
            public CursorParser execute() {
                return new CursorParser() {

                    @Override
                    public Object parseDataWithCursor(Cursor cursor) {
                        return readLong(cursor);
                    }

                    // Takes column 0 of the first row as a long. With no rows, for example a
                    // filtered select matching nothing, it returns 0.
                    public Long readLong(Cursor cursor) {
                        long count = 0;
                        if (cursor.moveToNext()) {
                            count = cursor.getLong(0);
                        }
                        return count;
                    }

                };
            }

        };
        DatabaseExecutor.getInstance().submitNoRetry(new RequestTimer(dbRequest, dbOperationTag));
        DbResult result = dbRequest.getResult();
        // Failure or missing data also gives 0, so callers cannot tell that apart from a stored 0.
        if (result.success && result.data != null) {
            return (Long) result.data;
        }
        return 0;
    }

    /**
     * 通过SQL查询id列表
     *
     * @param sql            SQL语句
     * @param dbOperationTag db操作tag
     */
    public static List<Long> queryIdList(String sql, String dbOperationTag) {
        // Fallback returned when the query fails, so callers always get a list rather than null.
        List res = new ArrayList<Long>();

        DbRequest<List<Long>> dbRequest = new DbRequest<List<Long>>(new TableQueryOperation(sql)) {

            @Override
            public CursorParser execute() {
                return (Cursor cursor) -> (List<Long>) readLongs(cursor);
            }

            // Collects column 0 of every row in cursor order; no rows gives an empty list.
            private static List readLongs(Cursor cursor) {
                List ids = new ArrayList<Long>();
                while (cursor.moveToNext()) {
                    ids.add(cursor.getLong(0));
                }
                return ids;
            }

        };
        DatabaseExecutor.getInstance().submitNoRetry(new RequestTimer(dbRequest, dbOperationTag));
        DbResult result = dbRequest.getResult();
        if (result.success && result.data != null) {
            // The parser's list is returned as is, typed as List<Long>.
            return (List<Long>) result.data;
        }
        return res;
    }

    /**
     * build select sql
     */
    public static String buildSelectSql(String tbName, String[] cols, String where, String orderBy) {
        // Builds " select <cols> from <tbName>" with optional where and order-by clauses. For
        // tbName "msg", cols {"id","time"}, where "uid=1" and orderBy "time desc", the result is "
        // select id,time from msg where uid=1 order by time desc". Parts are inserted without
        // escaping.
        StringBuilder sql = new StringBuilder();
        StringBuilder sb = new StringBuilder();
        for (String s : cols) {
            sb.append(s).append(",");
        }
        // Strips the trailing comma. The length check keeps an empty cols array from calling
        // deleteCharAt(-1).
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        sql.append(" select ").append(sb.toString()).append(" from ").append(tbName);

        // A null or empty where or orderBy leaves its clause out entirely.
        if (!TextUtils.isEmpty(where)) {
            sql.append(" where ").append(where);
        }
        if (!TextUtils.isEmpty(orderBy)) {
            sql.append(" order by ").append(orderBy);
        }

        return sql.toString();
    }


    /**
     * 通过SQL执行非select语句
     */
    public static boolean execRawSql(String sql) {
        // Runs a statement that returns no rows. NoopRequest carries no parser, so only the
        // success flag matters.
        RawQueryOperation operation = new RawQueryOperation(sql);
        DbRequest<Object> task = new NoopRequest(operation);
        // Unlike the query helpers, this uses submitSync and a fixed tag.
        DatabaseExecutor.getInstance().submitSync(new RequestTimer(task, "im-cmd-exec-other-sql"));
        DbResult result = task.getResult();
        return result.success;
    }

    /**
     * query the json array result，at most 100 records
     *
     * @param sql sql
     * @return json array
     */
    public static JSONArray queryJson(String sql, final List<String> cols) {
        // Each row becomes a JSONObject keyed "key0", "key1", and so on by column index. cols
        // gives the type to read for each index, not a column name.
        TableQueryOperation operation = new TableQueryOperation(sql);
        DbRequest<JSONArray> task = new DbRequest<JSONArray>(operation) {
            @Override
            public CursorParser execute() {
                // The parser captures cols from the enclosing call, so cols must hold one entry
                // per selected column in order.
                return (Cursor cursor) -> readRows(cols, cursor);
            }

            // For cols ["long","text"] and a row (7, "a"), the row becomes {"key0":7,"key1":"a"}.
            private static JSONArray readRows(List columns, Cursor cursor) {
                JSONArray rows = new JSONArray();
                while (cursor.moveToNext()) {
                    JSONObject obj = new JSONObject();
                    try {
                        for (int i = 0; i < columns.size(); i++) {
                            String type = (String) columns.get(i);
                            // A JSONException stops filling this row, but the partly filled object
                            // is still added below.
                            obj.put("key" + i, readColumn(type, cursor, i));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    rows.put(obj);

                    // 最多只能查询100条记录
                    if (rows.length() >= 100) {
                        break;
                    }
                }
                return rows;
            }
        };
        DatabaseExecutor.getInstance().submitNoRetry(new RequestTimer(task, "im-db-cmd-query"));
        DbResult result = task.getResult();
        // Unlike the other helpers, failure here returns null rather than an empty value.
        if (result.success && result.data != null) {
            return (JSONArray) result.data;
        }
        return null;
    }

    /**
     * Only the exact strings "int" and "long" select numeric reads; anything else, including
     * "Int", reads a string. A null type throws a NullPointerException.
     */
    private static Object readColumn(String type, Cursor cursor, int index) {
        if (type.equals("int")) {
            return cursor.getInt(index);
        } else if (type.equals("long")) {
            return cursor.getLong(index);
        } else {
            return cursor.getString(index);
        }
    }


}
