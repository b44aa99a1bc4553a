// Backend stand-in: shortcut phrase apis (scope imshortcut) — own groups (groupType 0, per account)
// and team groups (groupType 1, shared by the shop), phrases, their order, and recently used ones.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class ShortcutApis {
    static final String SCOPE = "imshortcut";
    static final int SELF = 0;
    static final int TEAM = 1;

    private ShortcutApis() {
    }

    static void register(BackendServer s) {
        s.api(SCOPE, "group.list", c -> new JSONArray(new ArrayList<Object>(groups(c, c.i("groupType", SELF)))));
        s.api(SCOPE, "group.add", c -> {
            int type = c.i("groupType", SELF);
            List<JSONObject> groups = groups(c, type);
            String name = groupName(c, groups);
            int num = 0;
            for (JSONObject g : groups) {
                num = Math.max(num, g.getIntValue("groupNum"));
            }
            JSONObject g = group(c, num + 1, name, type);
            groups.add(g);
            return g;
        });
        s.api(SCOPE, "group.update", c -> {
            List<JSONObject> groups = groups(c, c.i("groupType", SELF));
            JSONObject g = byId(groups, c.need("groupId"));
            g.put("groupName", groupName(c, groups));
            g.put("gmtUpdate", String.valueOf(System.currentTimeMillis()));
            return null;
        });
        s.api(SCOPE, "group.delete", c -> {
            List<JSONObject> groups = groups(c, c.i("groupType", SELF));
            JSONObject g = byId(groups, c.need("groupId"));
            if (g.getIntValue("groupNum") == 0) {
                throw new ApiException(60001, "默认分组不能删除");
            }
            groups.remove(g);
            if (c.i("rank", 0) == 1) {
                JSONObject def = byNum(groups, 0);
                for (Object o : g.getJSONArray("quickReplyMsgList")) {
                    JSONObject msg = (JSONObject) o;
                    msg.put("groupNum", 0);
                    def.getJSONArray("quickReplyMsgList").add(msg);
                }
            }
            return null;
        });
        s.api(SCOPE, "message.add", c -> {
            int type = c.i("groupType", SELF);
            JSONObject g = byNum(groups(c, type), c.i("groupNum", 0));
            String data = phrase(c, g, null);
            JSONArray msgs = g.getJSONArray("quickReplyMsgList");
            int order = 0;
            for (Object o : msgs) {
                order = Math.max(order, ((JSONObject) o).getIntValue("orderNum"));
            }
            JSONObject msg = new JSONObject(true);
            msg.put("msgId", c.store.newId());
            msg.put("msgData", data);
            msg.put("orderNum", order + 1);
            msg.put("groupNum", g.getIntValue("groupNum"));
            msg.put("groupType", type);
            msgs.add(msg);
            return msg;
        });
        s.api(SCOPE, "message.update", c -> {
            int type = c.i("groupType", SELF);
            List<JSONObject> groups = groups(c, type);
            String msgId = c.need("msgId");
            JSONObject from = null;
            JSONObject msg = null;
            for (JSONObject g : groups) {
                for (Object o : g.getJSONArray("quickReplyMsgList")) {
                    if (msgId.equals(((JSONObject) o).getString("msgId"))) {
                        from = g;
                        msg = (JSONObject) o;
                    }
                }
            }
            if (msg == null) {
                throw new ApiException(60004, "短语已被删除");
            }
            JSONObject to = byNum(groups, c.i("groupNum", from.getIntValue("groupNum")));
            msg.put("msgData", phrase(c, to, msgId));
            if (to != from) {
                from.getJSONArray("quickReplyMsgList").remove(msg);
                msg.put("groupNum", to.getIntValue("groupNum"));
                to.getJSONArray("quickReplyMsgList").add(msg);
            }
            return null;
        });
        s.api(SCOPE, "message.delete", c -> {
            JSONArray ids = c.array("msgIds");
            for (JSONObject g : groups(c, c.i("groupType", SELF))) {
                for (Iterator<Object> it = g.getJSONArray("quickReplyMsgList").iterator(); it.hasNext(); ) {
                    if (ids.contains(((JSONObject) it.next()).getString("msgId"))) {
                        it.remove();
                    }
                }
            }
            return null;
        });
        s.api(SCOPE, "message.order", c -> {
            JSONArray orders = c.array("orders");
            for (JSONObject g : groups(c, c.i("groupType", SELF))) {
                for (Object o : g.getJSONArray("quickReplyMsgList")) {
                    JSONObject msg = (JSONObject) o;
                    for (int i = 0; i < orders.size(); i++) {
                        JSONObject order = orders.getJSONObject(i);
                        if (msg.getString("msgId").equals(order.getString("id"))) {
                            msg.put("orderNum", order.getIntValue("num"));
                        }
                    }
                }
            }
            return null;
        });
        s.api(SCOPE, "recent.list", c -> new JSONArray(new ArrayList<Object>(c.user().recentShortcuts)));
        s.api(SCOPE, "recent.report", c -> {
            String msgId = c.need("msgId");
            List<JSONObject> recent = c.user().recentShortcuts;
            for (Iterator<JSONObject> it = recent.iterator(); it.hasNext(); ) {
                if (msgId.equals(it.next().getString("msgId"))) {
                    it.remove();
                }
            }
            JSONObject msg = new JSONObject(true);
            msg.put("msgId", msgId);
            msg.put("msgData", c.str("msgData"));
            recent.add(0, msg);
            while (recent.size() > 20) {
                recent.remove(recent.size() - 1);
            }
            for (int i = 0; i < recent.size(); i++) {
                recent.get(i).put("orderNum", i + 1);
            }
            return null;
        });
    }

    /** 自己的分组存在本账号下，团队分组存在店主账号下；都带一个 0 号默认分组 */
    private static List<JSONObject> groups(Call c, int type) {
        Store.User owner = type == TEAM ? c.store.user(String.valueOf(c.store.shopOf(c.self()))) : c.user();
        List<JSONObject> groups = owner.shortcutGroups.get(type);
        if (groups == null) {
            groups = new ArrayList<>();
            groups.add(group(c, 0, "默认分组", type));
            owner.shortcutGroups.put(type, groups);
        }
        return groups;
    }

    private static JSONObject group(Call c, int num, String name, int type) {
        String now = String.valueOf(System.currentTimeMillis());
        JSONObject g = new JSONObject(true);
        g.put("groupId", c.store.newId());
        g.put("groupNum", num);
        g.put("groupName", name);
        g.put("groupType", type);
        g.put("gmtCreate", now);
        g.put("gmtUpdate", now);
        g.put("quickReplyMsgList", new JSONArray());
        return g;
    }

    private static JSONObject byId(List<JSONObject> groups, String groupId) throws ApiException {
        for (JSONObject g : groups) {
            if (groupId.equals(g.getString("groupId"))) {
                return g;
            }
        }
        throw new ApiException(404, "分组不存在");
    }

    private static JSONObject byNum(List<JSONObject> groups, int num) throws ApiException {
        for (JSONObject g : groups) {
            if (g.getIntValue("groupNum") == num) {
                return g;
            }
        }
        throw new ApiException(404, "分组不存在");
    }

    private static String groupName(Call c, List<JSONObject> groups) throws ApiException {
        String name = c.need("groupName").trim();
        if (name.length() > 5) {
            throw new ApiException(400, "分组名称最多5个字");
        }
        for (JSONObject g : groups) {
            if (name.equals(g.getString("groupName")) && !g.getString("groupId").equals(c.str("groupId"))) {
                throw new ApiException(60005, "分组名称已存在");
            }
        }
        return name;
    }

    private static String phrase(Call c, JSONObject group, String msgId) throws ApiException {
        String data = c.str("msgData") == null ? "" : c.str("msgData").trim();
        if (data.isEmpty() || data.length() > 300) {
            throw new ApiException(60002, "短语需在1到300字之间");
        }
        for (Object o : group.getJSONArray("quickReplyMsgList")) {
            JSONObject msg = (JSONObject) o;
            if (data.equals(msg.getString("msgData")) && !msg.getString("msgId").equals(msgId)) {
                throw new ApiException(60003, "该分组中已有相同的短语");
            }
        }
        return data;
    }
}
