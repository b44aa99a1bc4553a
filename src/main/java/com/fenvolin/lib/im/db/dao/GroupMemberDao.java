/*
 * Persists group member rows in im_group_memb_info, identified by group id and user id. Full-row
 * reads share the ROWS parser, which finds columns by name. The identity lookup selects just two
 * columns and reads them by position. getMembers and getMemberIdentities build an IN clause with
 * DaoSupport.marks, binding its values after the group id. Writes replace whole rows through one
 * ReplaceOperation per call.
 */
package com.fenvolin.lib.im.db.dao;

import android.content.ContentValues;

import com.fenvolin.lib.im.db.base.request.ReplaceOperation;
import com.fenvolin.lib.im.db.base.task.CursorParser;
import com.fenvolin.lib.im.db.base.task.NoopRequest;
import com.fenvolin.lib.im.group.GroupMemberRef;
import com.fenvolin.lib.im.group.IMChatGroupMemberInfo;
import com.tencent.wcdb.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * 群成员表 im_group_memb_info 的读写，不对外开放
 */
class GroupMemberDao {

    private static final String TABLE = "im_group_memb_info";

    /**
     * Stateless and shared by the full-row member queries; each call builds a new list. It needs
     * every member column, which getMembers' select * supplies.
     */
    private static final CursorParser<List<IMChatGroupMemberInfo>> ROWS = new CursorParser<List<IMChatGroupMemberInfo>>() {
        @Override
        public List<IMChatGroupMemberInfo> parseDataWithCursor(Cursor cursor) {
            List<IMChatGroupMemberInfo> list = new ArrayList<>();
            while (cursor.moveToNext()) {
                IMChatGroupMemberInfo member = new IMChatGroupMemberInfo(
                        cursor.getLong(cursor.getColumnIndex("im_group_memb_gid")),
                        cursor.getLong(cursor.getColumnIndex("im_group_memb_uid")));
                member.sid = cursor.getString(cursor.getColumnIndex("im_group_memb_sid"));
                member.mIdentity = cursor.getInt(cursor.getColumnIndex("im_group_memb_identity"));
                member.mGroupNickName = cursor.getString(cursor.getColumnIndex("im_group_memb_nickname"));
                member.mName = cursor.getString(cursor.getColumnIndex("im_group_memb_name"));
                member.mHeadUrl = cursor.getString(cursor.getColumnIndex("im_group_memb_url"));
                // im_group_memb_isexist holds the raw member status int, while
                // im_group_memb_wdoffical is a 1/0 flag read back as a boolean.
                member.mMemberStatus = cursor.getInt(cursor.getColumnIndex("im_group_memb_isexist"));
                member.isOffical = cursor.getInt(cursor.getColumnIndex("im_group_memb_wdoffical")) == 1;
                member.shopId = cursor.getString(cursor.getColumnIndex("im_group_memb_shopid"));
                list.add(member);
            }
            return list;
        }
    };

    /**
     * uids为空时取全部成员
     */
    public static List<IMChatGroupMemberInfo> getMembers(long groupId, List<Long> uids) {
        StringBuilder sql = new StringBuilder("select * from im_group_memb_info where im_group_memb_gid = ?");
        List<Object> args = new ArrayList<>();
        args.add(groupId);
        // Example: group 9 with uids [1,2] appends and im_group_memb_uid in (?,?) with the args 9,
        // 1, 2. A null or empty list keeps only the group filter.
        if (uids != null && !uids.isEmpty()) {
            sql.append(" and im_group_memb_uid in (").append(DaoSupport.marks(uids.size())).append(")");
            args.addAll(uids);
        }
        // A failed query gives an empty list, never null.
        return DaoSupport.query("group_member_get", sql.toString(), args.toArray(), ROWS, new ArrayList<IMChatGroupMemberInfo>());
    }

    public static IMChatGroupMemberInfo getMember(long groupId, long uid) {
        List<Long> uids = new ArrayList<>();
        uids.add(uid);
        List<IMChatGroupMemberInfo> members = getMembers(groupId, uids);
        // Only the first match is returned, or null when there is none.
        return members.isEmpty() ? null : members.get(0);
    }

    public static void updateMemberList(long groupId, List<IMChatGroupMemberInfo> members) {
        if (members == null || members.isEmpty()) {
            return;
        }
        List<ContentValues> values = new ArrayList<>();
        for (IMChatGroupMemberInfo member : members) {
            ContentValues cv = new ContentValues();
            // The gid column comes from groupId, not from the member objects, so every member is
            // filed under the group passed in.
            cv.put("im_group_memb_gid", groupId);
            cv.put("im_group_memb_uid", member.mId);
            cv.put("im_group_memb_sid", member.sid);
            cv.put("im_group_memb_identity", member.mIdentity);
            cv.put("im_group_memb_nickname", member.mGroupNickName);
            cv.put("im_group_memb_name", member.mName);
            cv.put("im_group_memb_url", member.mHeadUrl);
            cv.put("im_group_memb_isexist", member.mMemberStatus);
            cv.put("im_group_memb_wdoffical", member.isOffical ? 1 : 0);
            cv.put("im_group_memb_shopid", member.shopId);
            values.add(cv);
        }
        // All members go in one ReplaceOperation request, with every column written from the
        // objects.
        DaoSupport.runSync("group_member_save", DaoSupport.listOf(new NoopRequest(new ReplaceOperation(TABLE, values))));
    }

    /**
     * 身份在给定列表中的成员（如群主1、管理员2）
     */
    public static List<GroupMemberRef> getMemberIdentities(long groupId, List<Integer> identities) {
        List<GroupMemberRef> refs = new ArrayList<>();
        // Null or empty identities return the empty list at once. The same list object is also the
        // failure default below.
        if (identities == null || identities.isEmpty()) {
            return refs;
        }
        List<Object> args = new ArrayList<>();
        args.add(groupId);
        // Bind order matches the SQL: the group id, then each identity.
        args.addAll(identities);
        String sql = "select im_group_memb_uid, im_group_memb_identity from im_group_memb_info where im_group_memb_gid = ?"
                + " and im_group_memb_identity in (" + DaoSupport.marks(identities.size()) + ")";
        return DaoSupport.query("group_member_identity", sql, args.toArray(), new CursorParser<List<GroupMemberRef>>() {
            @Override
            public List<GroupMemberRef> parseDataWithCursor(Cursor cursor) {
                List<GroupMemberRef> list = new ArrayList<>();
                while (cursor.moveToNext()) {
                    // Reads by position: column 0 is the uid and column 1 the identity, in the
                    // order of the select.
                    list.add(new GroupMemberRef(cursor.getLong(0), cursor.getInt(1)));
                }
                return list;
            }
        }, refs);
    }
}
