/*
 * Persists IMChatGroupInfo objects in im_group_info through DaoSupport. toContentValues and
 * readRow are two halves of one column mapping, so a field added to one must be added to the
 * other. Reads use select * and find columns by name. Saves write whole rows with one
 * ReplaceOperation holding every group in the call, updates change chosen columns of one group by
 * id, and deletes remove a list of ids through one IN clause. Each write runs synchronously as a
 * single-request batch.
 */
package com.fenvolin.lib.im.db.dao;

import android.content.ContentValues;

import com.fenvolin.lib.im.IMContact;
import com.fenvolin.lib.im.db.base.request.DeleteOperation;
import com.fenvolin.lib.im.db.base.request.ReplaceOperation;
import com.fenvolin.lib.im.db.base.request.UpdateOperation;
import com.fenvolin.lib.im.db.base.task.CursorParser;
import com.fenvolin.lib.im.db.base.task.NoopRequest;
import com.fenvolin.lib.im.group.IMChatGroupInfo;
import com.tencent.wcdb.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群信息表 im_group_info 的读写，不对外开放
 */
class GroupInfoDao {

    private static final String TABLE = "im_group_info";

    static ContentValues toContentValues(IMChatGroupInfo group) {
        ContentValues cv = new ContentValues();
        cv.put("im_group_id", group.mId);
        cv.put("im_group_name", group.mName);
        cv.put("im_group_head_url", group.mHeadUrl);
        cv.put("im_group_memo", group.mDescription);
        cv.put("im_group_nickname", group.mGroupNickName);
        cv.put("im_group_notice", group.mGroupNotice);
        cv.put("im_group_notice_top", group.mGroupNoticeTop);
        cv.put("im_group_extension", group.mGroupExtension);
        // A missing mChatConfig is stored as not muted (0). readRow always builds a new
        // ChatConfig, so a group read back never has it null.
        cv.put("im_group_disturb", group.mChatConfig != null && group.mChatConfig.isDisturb ? 1 : 0);
        cv.put("im_group_last_msg_user", group.lastMessageSenderUserName);
        cv.put("im_group_last_read_msg", group.lastReadMessageId);
        cv.put("im_group_identity", group.identity);
        cv.put("im_group_member_status", group.memberStatus);
        cv.put("im_group_status", group.groupStatus);
        cv.put("im_group_type", group.groupType);
        cv.put("im_group_at_msg", group.atMessage);
        cv.put("im_group_member_count", group.memberCount);
        // The portrait list is stored as a JSON string and restored by setPortraitListFromJson in
        // readRow.
        cv.put("im_group_portrait", group.getPortraitListJson());
        cv.put("im_group_owner_shopid", group.ownerShopId);
        return cv;
    }

    private static IMChatGroupInfo readRow(Cursor cursor) {
        // Columns are looked up by name, so the query must return every im_group_ column, as
        // getGroup's select * does.
        IMChatGroupInfo group = new IMChatGroupInfo(cursor.getLong(cursor.getColumnIndex("im_group_id")));
        group.mName = cursor.getString(cursor.getColumnIndex("im_group_name"));
        group.mHeadUrl = cursor.getString(cursor.getColumnIndex("im_group_head_url"));
        group.mDescription = cursor.getString(cursor.getColumnIndex("im_group_memo"));
        group.mGroupNickName = cursor.getString(cursor.getColumnIndex("im_group_nickname"));
        group.mGroupNotice = cursor.getString(cursor.getColumnIndex("im_group_notice"));
        group.mGroupNoticeTop = cursor.getInt(cursor.getColumnIndex("im_group_notice_top"));
        group.mGroupExtension = cursor.getString(cursor.getColumnIndex("im_group_extension"));
        group.mChatConfig = new IMContact.ChatConfig();
        group.mChatConfig.isDisturb = cursor.getInt(cursor.getColumnIndex("im_group_disturb")) == 1;
        group.lastMessageSenderUserName = cursor.getString(cursor.getColumnIndex("im_group_last_msg_user"));
        group.lastReadMessageId = cursor.getLong(cursor.getColumnIndex("im_group_last_read_msg"));
        group.identity = cursor.getInt(cursor.getColumnIndex("im_group_identity"));
        group.memberStatus = cursor.getInt(cursor.getColumnIndex("im_group_member_status"));
        group.groupStatus = cursor.getInt(cursor.getColumnIndex("im_group_status"));
        group.groupType = cursor.getInt(cursor.getColumnIndex("im_group_type"));
        group.atMessage = cursor.getString(cursor.getColumnIndex("im_group_at_msg"));
        group.memberCount = cursor.getInt(cursor.getColumnIndex("im_group_member_count"));
        group.setPortraitListFromJson(cursor.getString(cursor.getColumnIndex("im_group_portrait")));
        group.ownerShopId = cursor.getString(cursor.getColumnIndex("im_group_owner_shopid"));
        return group;
    }

    public static IMChatGroupInfo getGroup(long groupId) {
        return DaoSupport.query("group_get_info", "select * from im_group_info where im_group_id = ?", new Object[]{groupId},
                new CursorParser<IMChatGroupInfo>() {
                    @Override
                    public IMChatGroupInfo parseDataWithCursor(Cursor cursor) {
                        // Only the first row is read; no row, a failed query or a null parse all
                        // give null.
                        return cursor.moveToNext() ? readRow(cursor) : null;
                    }
                }, null);
    }

    public static boolean saveGroup(IMChatGroupInfo group) {
        if (group == null) {
            // A null group counts as saved and returns true without writing.
            return true;
        }
        List<IMChatGroupInfo> groups = new ArrayList<>();
        groups.add(group);
        return saveGroups(groups);
    }

    public static boolean saveGroups(List<IMChatGroupInfo> groups) {
        if (groups == null || groups.isEmpty()) {
            return true;
        }
        List<ContentValues> values = new ArrayList<>();
        for (IMChatGroupInfo group : groups) {
            values.add(toContentValues(group));
        }
        // All groups go in one ReplaceOperation request, so the call reports a single success or
        // failure for the whole list. Every column is written from the objects, so their current
        // field values replace the stored ones.
        return DaoSupport.runSync("group_save_info", DaoSupport.listOf(new NoopRequest(new ReplaceOperation(TABLE, values))));
    }

    public static void updateGroupValues(long groupId, ContentValues values) {
        Map<String, ContentValues> map = new HashMap<>();
        // The where string is the map key both for these values and for the argsByKey entry below
        // that binds groupId to its placeholder.
        map.put("im_group_id = ?", values);
        UpdateOperation operation = new UpdateOperation(TABLE, map);
        operation.argsByKey = new HashMap<>();
        operation.argsByKey.put("im_group_id = ?", new String[]{String.valueOf(groupId)});
        DaoSupport.runSync("group_update_info", DaoSupport.listOf(new NoopRequest(operation)));
    }

    public static void deleteGroups(List<Long> groupIds) {
        if (groupIds == null || groupIds.isEmpty()) {
            return;
        }
        // Example: ids 3 and 4 give im_group_id in (?,?) with the arguments "3" and "4".
        DeleteOperation delete = new DeleteOperation(TABLE, "im_group_id in (" + DaoSupport.marks(groupIds.size()) + ")",
                DaoSupport.strings(groupIds));
        DaoSupport.runSync("group_delete_info", DaoSupport.listOf(new NoopRequest(delete)));
    }
}
