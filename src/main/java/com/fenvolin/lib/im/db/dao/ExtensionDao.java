/*
 * Reads and writes two tables through DaoSupport: key-value rows in im_config and per-conversation
 * roaming point ids in msg_roaming_point. Reads are parameterised queries whose parsers build
 * either a String or a map from conversation to points. Writes wrap Delete or Insert operations in
 * NoopRequest and run synchronously, one transaction per call. The single-item roaming methods
 * wrap their argument in a one-element list and delegate to the list versions, which return early
 * on null or empty input.
 */
package com.fenvolin.lib.im.db.dao;

import android.content.ContentValues;

import com.fenvolin.lib.im.db.RoamingPointManager;
import com.fenvolin.lib.im.db.base.request.DeleteOperation;
import com.fenvolin.lib.im.db.base.request.InsertOperation;
import com.fenvolin.lib.im.db.base.task.CursorParser;
import com.fenvolin.lib.im.db.base.task.DbRequest;
import com.fenvolin.lib.im.db.base.task.NoopRequest;
import com.tencent.wcdb.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 配置表 im_config（键值）与漫游点表 msg_roaming_point 的读写，不对外开放
 */
class ExtensionDao {

    public static String getConfig(String key) {
        // If several rows share a key, the one with the highest _id wins.
        return DaoSupport.query("config_get", "select config_value from im_config where config_key = ? order by _id desc limit 1",
                new Object[]{key}, new CursorParser<String>() {
                    @Override
                    public String parseDataWithCursor(Cursor cursor) {
                        // Null when no row exists, and the same null is the failure default.
                        return cursor.moveToNext() ? cursor.getString(0) : null;
                    }
                }, null);
    }

    /**
     * 每个键只留一行：先删后插，在同一个事务中
     */
    public static void setConfig(String key, String value) {
        ContentValues cv = new ContentValues();
        cv.put("config_key", key);
        cv.put("config_value", value);
        List<ContentValues> values = new ArrayList<>();
        values.add(cv);
        // Because the delete and the insert share one batch, a failed insert rolls back the
        // delete, so the key keeps its old value instead of losing it.
        DaoSupport.runSync("config_set", DaoSupport.listOf(
                new NoopRequest(new DeleteOperation("im_config", "config_key = ?", key)),
                new NoopRequest(new InsertOperation("im_config", values))));
    }

    public static void addRoamingPoint(long conversationId, long point) {
        List<RoamingPointManager.RoamingPoint> points = new ArrayList<>();
        points.add(new RoamingPointManager.RoamingPoint(conversationId, point));
        addRoamingPoints(points);
    }

    public static void addRoamingPoints(List<RoamingPointManager.RoamingPoint> points) {
        if (points == null || points.isEmpty()) {
            return;
        }
        List<ContentValues> values = new ArrayList<>();
        for (RoamingPointManager.RoamingPoint point : points) {
            ContentValues cv = new ContentValues();
            cv.put("conversation_id", point.conversationId);
            cv.put("msg_point", point.roamingPointId);
            values.add(cv);
        }
        // The insert does not check for existing rows, so repeats can be stored;
        // getAllRoamingPoints drops them when reading.
        DaoSupport.runSync("roaming_add", DaoSupport.listOf(new NoopRequest(new InsertOperation("msg_roaming_point", values))));
    }

    public static void removeRoamingPoint(long conversationId, long point) {
        List<Long> points = new ArrayList<>();
        points.add(point);
        removeRoamingPoints(conversationId, points);
    }

    public static void removeRoamingPoints(long conversationId, List<Long> points) {
        if (points == null || points.isEmpty()) {
            return;
        }
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(conversationId));
        for (Long point : points) {
            args.add(String.valueOf(point));
        }
        DeleteOperation delete = new DeleteOperation("msg_roaming_point",
                "conversation_id = ? and msg_point in (" + DaoSupport.marks(points.size()) + ")", args.toArray(new String[0]));
        DaoSupport.runSync("roaming_remove", DaoSupport.listOf(new NoopRequest(delete)));
    }

    public static Map<Long, List<Long>> getAllRoamingPoints() {
        return DaoSupport.query("roaming_all", "select conversation_id, msg_point from msg_roaming_point", null,
                new CursorParser<Map<Long, List<Long>>>() {
                    @Override
                    public Map<Long, List<Long>> parseDataWithCursor(Cursor cursor) {
                        // Rows are grouped by conversation id. A point already in its list is
                        // skipped, so duplicate rows appear once; contains is a linear scan for
                        // each row.
                        Map<Long, List<Long>> map = new java.util.concurrent.ConcurrentHashMap<>();
                        while (cursor.moveToNext()) {
                            long id = cursor.getLong(0);
                            List<Long> list = map.get(id);
                            if (list == null) {
                                list = new ArrayList<>();
                                map.put(id, list);
                            }
                            if (!list.contains(cursor.getLong(1))) {
                                list.add(cursor.getLong(1));
                            }
                        }
                        return map;
                    }
                }, new java.util.concurrent.ConcurrentHashMap<Long, List<Long>>());
    }

    public static void clearRoaming(List<Long> conversationIds) {
        if (conversationIds == null || conversationIds.isEmpty()) {
            return;
        }
        // Removes every point of the listed conversations; the ids become string arguments through
        // DaoSupport.strings.
        DeleteOperation delete = new DeleteOperation("msg_roaming_point",
                "conversation_id in (" + DaoSupport.marks(conversationIds.size()) + ")", DaoSupport.strings(conversationIds));
        DaoSupport.runSync("roaming_clear", DaoSupport.listOf(new NoopRequest(delete)));
    }
}
