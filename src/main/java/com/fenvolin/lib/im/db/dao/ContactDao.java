/*
 * Reads, writes, deletes and searches contact and group rows in a local database by turning
 * arguments into SQL text or ContentValues and wrapping them in query, replace or delete operation
 * objects. Each operation goes into a DbRequest or NoopRequest. For reads, an anonymous
 * CursorParser turns the cursor rows into IMChatContact or search bean objects. The request is
 * then submitted, wrapped in a named RequestTimer, to the shared DatabaseExecutor instance, and
 * its DbResult is read back from the request. The class keeps no state of its own, and its
 * single-item helpers just delegate to the list versions.
 */
package com.fenvolin.lib.im.db.dao;

import android.content.ContentValues;
import android.text.TextUtils;

import com.fenvolin.lib.im.IMChatContact;
import com.fenvolin.lib.im.IMContact;
import com.fenvolin.lib.im.ui.search.IMSearchGroupDBBean;
import com.fenvolin.lib.im.ui.search.IMSearchSingleDBBean;
import com.fenvolin.lib.im.db.base.result.DbResult;
import com.fenvolin.lib.im.db.base.request.DeleteOperation;
import com.fenvolin.lib.im.db.base.request.ReplaceOperation;
import com.fenvolin.lib.im.db.base.request.TableQueryOperation;
import com.fenvolin.lib.im.db.base.task.CursorParser;
import com.fenvolin.lib.im.db.base.task.DbRequest;
import com.fenvolin.lib.im.db.base.task.NoopRequest;
import com.fenvolin.lib.im.db.base.task.RequestTimer;
import com.tencent.wcdb.Cursor;

import java.util.ArrayList;
import java.util.List;

class ContactDao {
    /**
     * Returns a new list of the 19 contact columns read by queryContactsByUids; parsing there
     * looks each column up by name, so the order here does not matter, but any column parsed there
     * must also be listed here.
     */
    public static List<String> getContactColumns() {
        List<String> columns = new ArrayList<>();
        columns.add("rc_contact_type");
        columns.add("user_name");
        columns.add("head_url");
        columns.add("user_id");
        columns.add("real_uid");
        columns.add("first_shop_name");
        columns.add("first_uid");
        columns.add("consult_source_from");
        columns.add("user_source_type");
        columns.add("config");
        columns.add("buyer_id");
        columns.add("sid");
        columns.add("memo");
        columns.add("ex_info");
        columns.add("user_shop_name");
        columns.add("user_deal_count");
        columns.add("user_udc_name");
        columns.add("uid");
        columns.add("sub_account_name");
        return columns;
    }

    /**
     * Column lookup by name; on a cursor without that column this yields -1 rather than failing,
     * so the subsequent get call is what reports the problem.
     */
    private static int getColumnIndex(Cursor cursor, String columnName) {
        return cursor.getColumnIndex(columnName);
    }

    /**
     * Builds "select <all contact columns> from contact where uid in(<uids>)" as plain text, runs
     * it, and maps each row to an IMChatContact. With no ORDER BY the rows need not follow the
     * order of uids, and a uid repeated in the array still matches its row only once.
     */
    public static List<IMChatContact> queryContactsByUids(long[] uids) {
        List<IMChatContact> conversationSummaries = new ArrayList<>();
        // Guards the string building below: with no uids the trailing-comma trim would cut into an
        // empty string and the IN list would be empty.
        if (uids == null || uids.length == 0) {
            return conversationSummaries;
        }
        StringBuilder sql = new StringBuilder();
        List<String> contactColumns = getContactColumns();
        StringBuilder columns = new StringBuilder();
        for (String key : contactColumns) {
            columns.append(key).append(",");
        }
        // Drops the comma after the last column name, e.g. "user_name,uid," becomes
        // "user_name,uid".
        columns.deleteCharAt(columns.length() - 1);

        StringBuilder uidStrBuilder = new StringBuilder();
        for (int i = 0; i < uids.length; ++i) {
            uidStrBuilder.append(uids[i]).append(",");
        }
        String uidStr = uidStrBuilder.toString();
        // Same trailing-comma trim for the ids: uids {5, 7} give "5,7,", then "5,7", so the
        // condition reads "uid in(5,7)".
        uidStr = uidStr.substring(0, uidStr.length() - 1);
        String whereStr = "uid" + " in(" + uidStr + ")";
        sql.append(" select ")
                .append(columns.toString())
                .append(" from ")
                .append("contact")
                .append(" where ").append(whereStr);
        TableQueryOperation operation = new TableQueryOperation(sql.toString());
        // The anonymous request supplies the parser that runs on the query cursor; the parsed list
        // becomes the request's result data.
        DbRequest<List<IMChatContact>> request = new DbRequest<List<IMChatContact>>(operation) {
            @Override
            public CursorParser execute() {
                return new CursorParser() {
                    @Override
                    public Object parseDataWithCursor(Cursor cursor) {
                        return parseContacts(cursor);
                    }
                };
            }

            private List parseContacts(Cursor cursor) {
                List result = new ArrayList();
                while (cursor.moveToNext()) {
                    // The contact is keyed by the uid column; every other field is copied from the
                    // column of the same meaning, and numeric columns read as 0 when the stored
                    // value is NULL, per the Cursor contract.
                    IMChatContact contact = new IMChatContact(cursor.getLong(getColumnIndex(cursor, "uid")));
                    contact.mName = cursor.getString(getColumnIndex(cursor, "user_name"));
                    contact.mHeadUrl = cursor.getString(getColumnIndex(cursor, "head_url"));
                    contact.mUserID = cursor.getString(getColumnIndex(cursor, "user_id"));
                    contact.mRealUid = cursor.getLong(getColumnIndex(cursor, "real_uid"));
                    contact.mFirstShopName = cursor.getString(getColumnIndex(cursor, "first_shop_name"));
                    contact.mFirstUid = cursor.getLong(getColumnIndex(cursor, "first_uid"));
                    contact.mConsultSourceFrom = cursor.getInt(getColumnIndex(cursor, "consult_source_from"));
                    contact.mUserSourceType = cursor.getInt(getColumnIndex(cursor, "user_source_type"));
                    // The config column holds the text that saveContacts writes via toJsonStr,
                    // turned back into a ChatConfig here.
                    contact.mChatConfig = IMContact.ChatConfig.parse(cursor.getString(getColumnIndex(
                            cursor,
                            "config"
                    )));
                    contact.mBuyerId = cursor.getString(getColumnIndex(cursor, "buyer_id"));
                    contact.mSid = cursor.getString(getColumnIndex(cursor, "sid"));
                    contact.mMemo = cursor.getString(getColumnIndex(cursor, "memo"));
                    // ex_info is handed to the contact as raw text rather than assigned to a
                    // field; saveContacts stores it from mExInfo.mJsonString.
                    contact.pressExInfo(cursor.getString(getColumnIndex(cursor, "ex_info")));
                    contact.mShopName = cursor.getString(getColumnIndex(cursor, "user_shop_name"));
                    contact.mDealCount = cursor.getInt(getColumnIndex(cursor, "user_deal_count"));
                    contact.mUdcName = cursor.getString(getColumnIndex(cursor, "user_udc_name"));
                    contact.mSubAccountName = cursor.getString(getColumnIndex(cursor, "sub_account_name"));
                    contact.setContactType(cursor.getInt(getColumnIndex(cursor, "rc_contact_type")));
                    result.add(contact);
                }
                return result;
            }
        };
        DatabaseExecutor.getInstance().submitNoRetry(new RequestTimer(request,
                "contact_get_info"));
        DbResult result = request.getResult();
        // Falls back to the empty list created at the top when the request failed or produced no
        // data, so callers get a list rather than null from this path.
        return result.success && result.data != null ? (List<IMChatContact>) result.data : conversationSummaries;
    }

    /**
     * Single-uid lookup through queryContactsByUids; returns the first row found, or null when
     * nothing matched or the query failed.
     */
    public static IMChatContact getContact(long uid) {
        long[] uids = new long[1];
        uids[0] = uid;
        List<IMChatContact> contacts = queryContactsByUids(uids);
        if (contacts != null && contacts.size() > 0) {
            return contacts.get(0);
        }
        return null;
    }

    /**
     * A null contact is not saved, and the method then reports true; otherwise the result of
     * saveContacts for a one-element list is returned.
     */
    public static boolean saveContact(IMChatContact contact) {
        boolean ret = true;
        if (contact != null) {
            List<IMChatContact> contacts = new ArrayList<>();
            contacts.add(contact);
            ret = saveContacts(contacts);
        }
        return ret;
    }

    /**
     * Converts each contact into one row of ContentValues and writes them all with a single
     * replace operation on the contact table. Returns false when the request has no result.
     */
    public static boolean saveContacts(List<IMChatContact> contacts) {
        List<ContentValues> contentValuesList = new ArrayList<>();
        for (IMChatContact item : contacts) {
            ContentValues value = new ContentValues();
            value.put("uid", item.mId);
            // Empty strings and zero numbers count as absent: those columns are left out of the
            // row, so whatever the replace operation does with unspecified columns decides what is
            // stored for them.
            if (!TextUtils.isEmpty(item.mName)) {
                value.put("user_name", item.mName);
            }
            if (!TextUtils.isEmpty(item.mHeadUrl)) {
                value.put("head_url", item.mHeadUrl);
            }
            if (!TextUtils.isEmpty(item.mUserID)) {
                value.put("user_id", item.mUserID);
            }
            if (item.mRealUid != 0) {
                value.put("real_uid", item.mRealUid);
            }
            if (!TextUtils.isEmpty(item.mFirstShopName)) {
                value.put("first_shop_name", item.mFirstShopName);
            }
            if (item.mFirstUid != 0) {
                value.put("first_uid", item.mFirstUid);
            }
            if (item.mConsultSourceFrom != 0) {
                value.put("consult_source_from", item.mConsultSourceFrom);
            }
            if (item.mUserSourceType != 0) {
                value.put("user_source_type", item.mUserSourceType);
            }
            if (!TextUtils.isEmpty(item.mMemo)) {
                value.put("memo", item.mMemo);
            }
            if (!TextUtils.isEmpty(item.mBuyerId)) {
                value.put("buyer_id", item.mBuyerId);
            }
            if (!TextUtils.isEmpty(item.mSid)) {
                value.put("sid", item.mSid);
            }
            if (item.mChatConfig != null) {
                value.put("config", item.mChatConfig.toJsonStr());
            }
            // Unlike the other text fields, only null is skipped here, so an empty sub-account
            // name is written as an empty string.
            if (item.mSubAccountName != null) {
                value.put("sub_account_name", item.mSubAccountName);
            }
            // These five columns are always written, even when the value is zero or null, so a
            // save can clear them.
            value.put("user_deal_count", item.mDealCount);
            value.put("user_shop_name", item.mShopName);
            value.put("user_udc_name", item.mUdcName);
            value.put("rc_contact_type", item.getContactType());
            value.put("ex_info", item.mExInfo.mJsonString);
            contentValuesList.add(value);
        }
        // All rows go into one operation, so a batch of contacts is written by one request rather
        // than one per contact.
        ReplaceOperation operation = new ReplaceOperation("contact", contentValuesList);
        DbRequest request = new DbRequest(operation) {
            @Override
            public CursorParser execute() {
                return null;
            }
        };
        DatabaseExecutor.getInstance().submitSync(
                new RequestTimer(request, "contact_add_update_info"));

        DbResult result = request.getResult();
        return result != null ? result.success : false;
    }

    /**
     * Deletes rows whose id is in listIds: type 0 targets contact by uid, type 1 targets
     * im_group_info by im_group_id, and any other type deletes nothing.
     */
    public static void deleteContacts(List<Long> listIds, int type) {
        // Without this check the IN list below would become " in )": deleteCharAt would remove the
        // "(" instead of a trailing comma.
        if (listIds == null || listIds.isEmpty()) {
            return;
        }

        StringBuilder builder = new StringBuilder();
        builder.append(" in (");
        for (Long id : listIds) {
            builder.append(id).append(",");
        }
        // Replaces the last comma with the closing bracket, e.g. ids [3, 9] give " in (3,9)", and
        // with type 0 the condition becomes "uid in (3,9)".
        builder.deleteCharAt(builder.length() - 1)
                .append(")");
        String condition = builder.toString();
        String where = "";
        String table = "";
        // type 0: single contacts, type 1: groups
        if (type == 0) {
            where = "uid" + condition;
            table = "contact";
        } else if (type == 1) {
            where = "im_group_id" + condition;
            table = "im_group_info";
        }
        // Both strings stay empty for an unknown type, so this check is what turns such calls into
        // no-ops.
        if (!TextUtils.isEmpty(where) && !TextUtils.isEmpty(table)) {
            DeleteOperation deleteOp = new DeleteOperation(table, where);
            NoopRequest request = new NoopRequest(deleteOp);
            DatabaseExecutor.getInstance().submitSync(new RequestTimer(request, "contact_delete_contact"));
        }
    }

    /**
     * Searches single-chat contacts. The subquery A takes, for each participant of chats with
     * group_id 0, the highest server_msg_id. That is joined to contact rows whose rc_contact_type
     * is 0, filtered by the caller's condition and ordered newest first, with at most
     * maxQueryCount rows.
     */
    public static List<IMSearchSingleDBBean> searchContacts(String searchWord, int maxQueryCount) {
        List<IMSearchSingleDBBean> searchSingleResult = new ArrayList<>();
        if (TextUtils.isEmpty(searchWord)) {
            return searchSingleResult;
        }
        StringBuilder sqlString = new StringBuilder();
        // searchWord is placed verbatim inside "and (...)", so it must already be a complete SQL
        // boolean expression over these tables, not a bare word.
        sqlString.append("select ")
                .append("uid").append(",")
                .append("real_uid").append(",")
                .append("user_name").append(",")
                .append("user_udc_name").append(",")
                .append("memo").append(",")
                .append("user_shop_name").append(",")
                .append("head_url").append(",")
                .append("consult_source_from").append(",")
                .append("user_source_type").append(",")
                .append("server_msg_id")
                .append(" from ")
                .append("(select ").append("participant").append(",")
                .append("max(").append("server_msg_id").append(") as ").append("server_msg_id")
                .append(" from ").append("chat")
                .append(" where ").append("group_id").append(" = 0 ")
                .append("group by ").append("participant").append(") as A,")
                .append("contact")
                .append(" where A.").append("participant").append(" = ")
                .append("contact").append(".").append("uid").append(" and ")
                .append("contact").append(".")
                .append("rc_contact_type").append("=").append(0)
                .append(" and (")
                .append(searchWord).append(") ")
                .append("order by ")
                .append("A.").append("server_msg_id").append(" DESC ")
                .append("limit ").append(maxQueryCount);

        // The select list order fixes the column positions read by index in parseSearchContacts;
        // adding, removing or reordering a column here must be matched there.
        TableQueryOperation queryOperation = new TableQueryOperation(sqlString.toString());
        DbRequest<List<IMSearchSingleDBBean>> request = new DbRequest<List<IMSearchSingleDBBean>>(queryOperation) {
            @Override
            public CursorParser execute() {
                return new CursorParser() {
                    @Override
                    public Object parseDataWithCursor(Cursor cursor) {
                        return parseSearchContacts(cursor);
                    }
                };
            }

            public List<IMSearchSingleDBBean> parseSearchContacts(Cursor cursor) {
                List<IMSearchSingleDBBean> singleBeans = new ArrayList<IMSearchSingleDBBean>();
                while (cursor.moveToNext()) {
                    //uid,real_uid,user_name,user_udc_name,memo,user_shop_name,head_url,consult_source_from,user_source_type,server_msg_id
                    IMSearchSingleDBBean singleBean = new IMSearchSingleDBBean();
                    // Positions 0 to 9 follow the select list: uid, real_uid, user_name,
                    // user_udc_name, memo, user_shop_name, head_url, consult_source_from,
                    // user_source_type, server_msg_id.
                    IMChatContact contact = new IMChatContact(cursor.getLong(0));
                    contact.mRealUid = cursor.getLong(1);
                    contact.mName = cursor.getString(2);
                    contact.mUdcName = cursor.getString(3);
                    contact.mMemo = cursor.getString(4);
                    contact.mShopName = cursor.getString(5);
                    contact.mHeadUrl = cursor.getString(6);
                    contact.mConsultSourceFrom = cursor.getInt(7);
                    contact.mUserSourceType = cursor.getInt(8);
                    singleBean.contact = contact;
                    // Column 9 is the per-participant maximum from subquery A, which is also the
                    // sort key of the results.
                    singleBean.maxServerMsgId = cursor.getLong(9);
                    singleBeans.add(singleBean);
                }
                return singleBeans;
            }
        };
        DatabaseExecutor.getInstance().submitNoRetry(new RequestTimer(request, "contact_contact_query"));
        DbResult result = request.getResult();
        // On failure or a missing result this returns the empty list; on success it returns the
        // parsed data as is.
        return result != null ? (result.success ? (List<IMSearchSingleDBBean>) result.data : searchSingleResult) : searchSingleResult;
    }

    /**
     * Finds groups whose name matches, or that have a member whose name or nickname matches, and
     * returns at most maxQueryCount of them.
     */
    public static List<IMSearchGroupDBBean> searchGroups(String searchWord, int maxQueryCount) {
        List<IMSearchGroupDBBean> searchGroupResult = new ArrayList<>();
        if (TextUtils.isEmpty(searchWord)) {
            return searchGroupResult;
        }

        StringBuilder sqlString = new StringBuilder();
        // One shared LIKE clause, e.g. word "ab" gives " like '%ab%' ESCAPE '/' ", a substring
        // match in which '/' escapes a following % or _. The compared columns are lowercased, so a
        // word with capitals cannot match.
        sqlString.append(" like '%").append(searchWord).append("%' ESCAPE '/' ");
        String likeSqlString = sqlString.toString();

        sqlString = new StringBuilder();
        // The inner query keeps member rows whose name or nickname matches, ordered by rowid
        // descending, and groups them by im_group_memb_gid so that each group is joined to at most
        // one member row. The left join keeps groups with no matching member, which then match
        // only on group name and carry null member columns.
        sqlString.append("select ")
                .append("im_group_id").append(",")
                .append("im_group_name").append(",")
                .append("im_group_head_url").append(",")
                .append("im_group_memb_name").append(",")
                .append("im_group_memb_nickname").append(",")
                .append("im_group_member_count").append(",")
                .append("im_group_type")
                .append(" from ")
                .append("im_group_info")
                .append(" left join ")
                .append("(select * from ")
                .append("(select ").append("rowid").append(", * from ").append("im_group_memb_info")
                .append(" WHERE lower(").append("im_group_memb_name").append(") ")
                .append(likeSqlString)
                .append("or lower(").append("im_group_memb_nickname").append(") ")
                .append(likeSqlString)
                .append("order by rowid desc ) group by ").append("im_group_memb_gid")
                .append(") on ")
                .append("im_group_id").append("=").append("im_group_memb_gid")
                .append(" where ")
                .append("(").append("lower(").append("im_group_name").append(") ")
                .append(likeSqlString)
                .append("or lower(").append("im_group_memb_name").append(") ")
                .append(likeSqlString)
                .append("or lower(").append("im_group_memb_nickname").append(") ")
                .append(likeSqlString)
                .append(") ")
                .append("limit ").append(maxQueryCount);

        // Column positions follow the select list, as in searchContacts: id, name, head url,
        // member name, member nickname, member count, type.
        TableQueryOperation queryOperation = new TableQueryOperation(sqlString.toString());
        DbRequest<List<IMSearchGroupDBBean>> request = new DbRequest<List<IMSearchGroupDBBean>>(queryOperation) {
            @Override
            public CursorParser execute() {
                return new CursorParser() {
                    @Override
                    public Object parseDataWithCursor(Cursor cursor) {
                        return parseSearchGroups(cursor);
                    }
                };
            }

            public List<IMSearchGroupDBBean> parseSearchGroups(Cursor cursor) {
                List<IMSearchGroupDBBean> groupBeans = new ArrayList<IMSearchGroupDBBean>();
                //im_group_id,im_group_name,im_group_head_url,im_group_memb_name,im_group_memb_nickname,im_group_member_count,im_group_type
                while (cursor.moveToNext()) {
                    IMSearchGroupDBBean groupBean = new IMSearchGroupDBBean();
                    groupBean.gid = cursor.getLong(0);
                    groupBean.groupName = cursor.getString(1);
                    groupBean.headUrl = cursor.getString(2);
                    groupBean.groupMemberName = cursor.getString(3);
                    // groupMemberMemo is filled from column 4, the member nickname, not from a
                    // memo column.
                    groupBean.groupMemberMemo = cursor.getString(4);
                    groupBean.groupMemberCount = cursor.getInt(5);
                    groupBean.groupType = cursor.getInt(6);
                    groupBeans.add(groupBean);
                }
                return groupBeans;
            }

        };
        DatabaseExecutor.getInstance().submitNoRetry(new RequestTimer(request, "contact_contact_query"));
        DbResult result = request.getResult();
        // Same fallback as searchContacts: the empty list on failure or a missing result, the
        // parsed list otherwise.
        return result != null ? (result.success ? (List<IMSearchGroupDBBean>) result.data : searchGroupResult) : searchGroupResult;
    }

}
