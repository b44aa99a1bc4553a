// Backend stand-in: group apis (scope imgroup) — group list, history, members, recall and delete,
// essence, @ list, and the chat-top feed, welfare and group goods built from the shop's data; the
// chat-top panels of group types 6 and 7 (scopes todoserver and hermes) from the data kept for the group.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class GroupApis {
    static final String SCOPE = "imgroup";

    private GroupApis() {
    }

    static void register(BackendServer s) {
        s.api("todoserver", "clockGroup.todayTask", c -> data(panelGroup(c).plan));
        s.api("todoserver", "clockGroup.listDynamic", c -> {
            Store.Group g = panelGroup(c);
            return data(g.dynamics == null ? null
                    : new JSONObject(true).fluentPut("notice", g.announcement).fluentPut("dynamics", g.dynamics));
        });
        s.api("todoserver", "shopquality.reportClickPlan", c -> {
            for (Store.Group g : c.store.groups.values()) {
                if (g.plan != null && g.plan.getIntValue("trainId") == c.i("planId", 0)) {
                    return null;
                }
            }
            throw new ApiException(404, "计划不存在");
        });
        s.api("hermes", "org.imgroup.live.courseware", c -> data(panelGroup(c).courseware));
        s.api("hermes", "org.imgroup.live.dynamic", c -> data(panelGroup(c).liveDynamic));
        s.api(SCOPE, "group.list", GroupApis::groupList);
        s.api(SCOPE, "group.history", c -> history(c, false));
        s.api(SCOPE, "group.historyByCondition", c -> history(c, c.i("teacherOnly", 0) == 1));
        s.api(SCOPE, "group.memberInfo", c -> {
            Store.Group g = member(c);
            JSONArray members = new JSONArray();
            for (Object o : c.array("uids")) {
                long uid = Store.toLong(String.valueOf(o));
                if (g.members.containsKey(uid)) {
                    members.add(memberJson(c.store, uid, g.members.get(uid)));
                }
            }
            JSONObject self = new JSONObject(true);
            self.put("groupId", String.valueOf(g.gid));
            self.put("groupName", g.name);
            self.put("groupHeadImg", g.headImg);
            self.put("memberCount", g.members.size());
            self.put("groupType", g.groupType);
            self.put("portraitList", portraits(c.store, g));
            JSONObject r = new JSONObject();
            r.put("memberInfo", members);
            r.put("groupSelfInfo", self);
            return r;
        });
        s.api(SCOPE, "group.info", c -> {
            Store.Group g = c.store.groups.get(c.l("groupId", 0));
            JSONObject r = new JSONObject(true);
            r.put("systemTime", String.valueOf(System.currentTimeMillis()));
            if (g == null) {
                r.put("groupStatus", 1);
                return r;
            }
            Integer identity = g.members.get(c.self());
            JSONArray managers = new JSONArray();
            JSONArray hosts = new JSONArray();
            for (Map.Entry<Long, Integer> e : g.members.entrySet()) {
                if (e.getValue() == 1) {
                    managers.add(e.getKey());
                } else if (e.getValue() == 2) {
                    hosts.add(e.getKey());
                }
            }
            r.put("groupStatus", 0);
            r.put("groupBannedStatus", g.banned ? 1 : 0);
            r.put("groupType", g.groupType);
            // 这里的身份：0 群员，1 群主，2 管理员
            r.put("identity", identity == null ? 0 : identity == 2 ? 1 : identity == 1 ? 2 : 0);
            r.put("groupName", g.name);
            r.put("groupHeadImg", g.headImg);
            r.put("memberCount", g.members.size());
            r.put("memberStatus", identity == null ? 1 : 0);
            r.put("memberNotify", g.announcement);
            r.put("announcement", g.announcement);
            r.put("announcementTop", g.announcementTop);
            r.put("groupExtend", g.extend);
            r.put("managerUid", managers);
            r.put("hostUid", hosts);
            r.put("qualatorStaffUid", new JSONArray());
            return r;
        });
        s.api(SCOPE, "group.clearUnread", c -> {
            member(c);
            c.user().readTime.put(c.l("groupId", 0), System.currentTimeMillis());
            return null;
        });
        s.api(SCOPE, "group.updateStatus", c -> {
            Store.Group g = member(c);
            Store.Msg m = c.store.findMsg(c.l("msgId", 0));
            Long read = c.user().readTime.get(g.gid);
            JSONObject r = new JSONObject();
            r.put("atType", 0);
            r.put("updateUnreadCount", m != null && m.recalled && m.fromUid != c.self()
                    && (read == null || m.time > read) ? -1 : 0);
            return r;
        });
        s.api(SCOPE, "group.recall", c -> {
            Store.Group g = member(c);
            Store.Msg m = c.store.findMsg(c.l("msgId", 0));
            boolean ok = m != null && m.gid == g.gid && !m.recalled
                    && ((m.fromUid == c.self() && System.currentTimeMillis() - m.time <= ChatApis.RECALL_LIMIT)
                    || g.members.get(c.self()) > 0);
            return ChatApis.recallAnswer(c, m, ok);
        });
        s.api(SCOPE, "group.deleteMsg", c -> {
            Store.Group g = member(c);
            Store.Msg m = c.store.findMsg(c.l("msgId", 0));
            JSONObject r = new JSONObject();
            boolean ok = m != null && m.gid == g.gid && !m.recalled && g.members.get(c.self()) > 0;
            r.put("deleteFlag", ok ? 1 : 0);
            if (ok) {
                m.recalled = true;
                m.recallTime = System.currentTimeMillis();
                JSONObject content = new JSONObject();
                String reason = c.str("reason");
                content.put("msgData", "管理员删除了一条消息" + (reason == null || reason.isEmpty() ? "" : "（" + reason + "）"));
                content.put("detail", "{}");
                r.put("groupMsgContent", content);
            }
            return r;
        });
        s.api(SCOPE, "group.essence", c -> {
            Store.Group g = member(c);
            if (g.members.get(c.self()) == 0) {
                throw new ApiException(403, "只有群主和管理员可以设置精华");
            }
            Store.Msg m = c.store.findMsg(c.l("msgId", 0));
            if (m == null || m.gid != g.gid) {
                throw new ApiException(404, "消息不存在");
            }
            m.essence = c.i("type", 1) == 1;
            return null;
        });
        s.api(SCOPE, "group.atContactList", c -> {
            Store.Group g = member(c);
            JSONArray list = new JSONArray();
            for (Long uid : g.members.keySet()) {
                JSONObject o = new JSONObject(true);
                o.put("uid", uid);
                o.put("name", c.store.nameOf(uid));
                o.put("note", "");
                o.put("headUrl", c.store.headOf(uid));
                list.add(o);
            }
            return list;
        });
        s.api(SCOPE, "group.goodsList", c -> {
            JSONArray list = new JSONArray();
            for (JSONObject item : ContactApis.page(shopItems(c.store, c.store.shopOf(c.self())), c.i("pageNum", 1), c.i("pageSize", 20))) {
                JSONObject g = new JSONObject(true);
                g.put("groupName", item.getString("itemName"));
                g.put("minPrice", item.getString("price"));
                g.put("maxPrice", item.getString("price"));
                g.put("poster", item.getString("imgHead"));
                JSONArray imgs = new JSONArray();
                JSONObject img = new JSONObject();
                img.put("img", item.getString("imgHead"));
                imgs.add(img);
                g.put("imgData", imgs);
                list.add(g);
            }
            JSONObject r = new JSONObject();
            r.put("list", list);
            return r;
        });
        s.api(SCOPE, "group.feed", GroupApis::feed);
        s.api(SCOPE, "group.welfare", c -> {
            Store.Group g = member(c);
            JSONArray list = new JSONArray();
            List<JSONObject> coupons = c.store.coupons.get(String.valueOf(owner(g)));
            if (coupons != null) {
                for (JSONObject coupon : coupons) {
                    if (coupon.getLongValue("endTime") < System.currentTimeMillis()) {
                        continue;
                    }
                    JSONObject w = new JSONObject(true);
                    w.put("type", 0);
                    w.put("title", coupon.getString("name"));
                    w.put("currentPrice", "￥" + coupon.getString("reduceInYuan"));
                    w.put("originPrice", "");
                    w.put("clickDescribe", "立即领取");
                    w.put("imageUrl", "");
                    w.put("jumpUrl", "");
                    w.put("activityTime", coupon.getLongValue("endTime"));
                    list.add(w);
                }
            }
            JSONObject r = new JSONObject();
            r.put("groupWelfare", list);
            return r;
        });
    }

    /** 调用者所在的群，不在群里时报错 */
    static Store.Group member(Call c) throws ApiException {
        Store.Group g = c.store.groups.get(c.l("groupId", 0));
        if (g == null) {
            throw new ApiException(404, "群不存在");
        }
        if (!g.members.containsKey(c.self())) {
            throw new ApiException(403, "你不在该群中");
        }
        return g;
    }

    /** 置顶面板所属的群（参数 imGid） */
    private static Store.Group panelGroup(Call c) throws ApiException {
        Store.Group g = c.store.groups.get(c.l("imGid", 0));
        if (g == null) {
            throw new ApiException(404, "群不存在");
        }
        return g;
    }

    /** 面板数据包在 data 里；群里没有存这项时 404 */
    private static JSONObject data(Object value) throws ApiException {
        if (value == null) {
            throw new ApiException(404, "该群没有这项置顶数据");
        }
        JSONObject r = new JSONObject();
        r.put("data", value);
        return r;
    }

    static long owner(Store.Group g) {
        for (Map.Entry<Long, Integer> e : g.members.entrySet()) {
            if (e.getValue() == 2) {
                return e.getKey();
            }
        }
        return 0;
    }

    static List<JSONObject> shopItems(Store store, long shop) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject item : store.items.values()) {
            if (item.getLongValue("shopId") == shop) {
                list.add(item);
            }
        }
        return list;
    }

    private static JSONArray portraits(Store store, Store.Group g) {
        JSONArray list = new JSONArray();
        for (Long uid : g.members.keySet()) {
            if (list.size() < 9) {
                list.add(store.headOf(uid));
            }
        }
        return list;
    }

    private static JSONObject memberJson(Store store, long uid, int identity) {
        JSONObject o = new JSONObject(true);
        o.put("uid", String.valueOf(uid));
        o.put("userId", String.valueOf(uid));
        o.put("name", store.nameOf(uid));
        o.put("note", "");
        o.put("headImg", store.headOf(uid));
        o.put("shopId", String.valueOf(store.shopOf(uid)));
        o.put("identity", identity);
        o.put("memberStatus", 0);
        o.put("qualatorStaff", 0);
        return o;
    }

    private static JSONObject groupMsg(Store store, Store.Msg m, long self) {
        return store.msgJson(m, self);
    }

    private static Object groupList(Call c) {
        long self = c.self();
        long since = c.l("time", 0);
        List<JSONObject> rows = new ArrayList<>();
        for (Store.Group g : c.store.groups.values()) {
            if (!g.members.containsKey(self)) {
                continue;
            }
            List<Store.Msg> msgs = c.store.groupMessages(g.gid);
            Store.Msg last = msgs.isEmpty() ? null : msgs.get(msgs.size() - 1);
            if (since > 0 && (last == null || last.time <= since)) {
                continue;
            }
            Long read = c.user().readTime.get(g.gid);
            long lastRead = 0;
            for (Store.Msg m : msgs) {
                if (read != null && m.time <= read) {
                    lastRead = m.servMsgid;
                }
            }
            JSONObject o = new JSONObject(true);
            o.put("groupId", String.valueOf(g.gid));
            o.put("groupName", g.name);
            o.put("groupHeadImg", g.headImg);
            o.put("groupType", g.groupType);
            o.put("memberCount", g.members.size());
            o.put("memberStatus", 0);
            o.put("unreadCount", c.store.groupUnread(c.user(), self, g.gid));
            o.put("lastReadMessageId", lastRead);
            o.put("atType", 0);
            o.put("imAnnouncement", g.announcement);
            o.put("announcementTop", g.announcementTop);
            o.put("extend", g.extend);
            o.put("portraitList", portraits(c.store, g));
            if (last != null) {
                o.put("lastMessage", groupMsg(c.store, last, self));
                o.put("lastMessageSenderName", c.store.nameOf(last.fromUid));
            }
            rows.add(o);
        }
        rows.sort((a, b) -> Long.compare(lastTime(b), lastTime(a)));
        JSONObject r = new JSONObject(true);
        r.put("time", String.valueOf(System.currentTimeMillis()));
        r.put("topList", new JSONArray());
        r.put("groupList", new JSONArray(new ArrayList<Object>(ContactApis.page(rows, c.i("page", 1), c.i("pageSize", 100)))));
        r.put("deleteList", new JSONArray());
        r.put("clearAllUnreadTime", 0);
        return r;
    }

    private static long lastTime(JSONObject group) {
        JSONObject last = group.getJSONObject("lastMessage");
        return last == null ? 0 : last.getLongValue("time");
    }

    private static Object history(Call c, boolean teacherOnly) throws ApiException {
        Store.Group g = member(c);
        long pointer = c.l("fromMsgId", Long.MAX_VALUE);
        int limit = Math.max(1, c.i("limit", 20));
        boolean newer = c.i("direction", 0) == 1;
        List<Store.Msg> all = new ArrayList<>();
        for (Store.Msg m : c.store.groupMessages(g.gid)) {
            Integer identity = g.members.get(m.fromUid);
            if (!teacherOnly || (identity != null && identity > 0)) {
                all.add(m);
            }
        }
        List<Store.Msg> picked = new ArrayList<>();
        if (newer) {
            for (Store.Msg m : all) {
                if (m.servMsgid >= pointer && picked.size() < limit) {
                    picked.add(m);
                }
            }
        } else {
            for (int i = all.size() - 1; i >= 0 && picked.size() < limit; i--) {
                if (all.get(i).servMsgid < pointer) {
                    picked.add(0, all.get(i));
                }
            }
        }
        JSONArray list = new JSONArray();
        for (Store.Msg m : picked) {
            list.add(groupMsg(c.store, m, c.self()));
        }
        Long read = c.user().readTime.get(g.gid);
        String lastRead = null;
        for (Store.Msg m : c.store.groupMessages(g.gid)) {
            if (read != null && m.time <= read) {
                lastRead = String.valueOf(m.servMsgid);
            }
        }
        JSONObject r = new JSONObject(true);
        r.put("groupMsgList", list);
        r.put("lastMsgId", picked.isEmpty() ? "0" : String.valueOf(picked.get(picked.size() - 1).servMsgid));
        r.put("lastMsgTime", picked.isEmpty() ? "0" : String.valueOf(picked.get(picked.size() - 1).time));
        r.put("lastReadMsgId", lastRead);
        return r;
    }

    /** 群动态：1 群主店铺的新商品，2 群里最近的图片或视频，3 群里最近聊到的商品（带 itemId 的消息） */
    private static Object feed(Call c) throws ApiException {
        Store.Group g = member(c);
        JSONArray list = new JSONArray();
        List<JSONObject> items = shopItems(c.store, owner(g));
        if (!items.isEmpty()) {
            JSONObject item = items.get(items.size() - 1);
            list.add(feedItem(1, item.getString("itemName"), item.getString("imgHead"), 0));
        }
        List<Store.Msg> msgs = c.store.groupMessages(g.gid);
        for (int i = msgs.size() - 1; i >= 0; i--) {
            Store.Msg m = msgs.get(i);
            if (!m.recalled && (m.msgMediaType == 12 || m.msgMediaType == 2)) {
                list.add(feedItem(2, m.msgMediaType == 12 ? "视频" : "图片", m.msgData, m.msgMediaType == 12 ? 1 : 0));
                break;
            }
        }
        for (int i = msgs.size() - 1; i >= 0; i--) {
            Store.Msg m = msgs.get(i);
            JSONObject item = null;
            if (!m.recalled && m.detail != null && m.detail.contains("itemId")) {
                try {
                    item = c.store.items.get(JSONObject.parseObject(m.detail).getString("itemId"));
                } catch (RuntimeException ignored) {
                }
            }
            if (item != null) {
                list.add(feedItem(3, item.getString("itemName"), item.getString("imgHead"), 0));
                break;
            }
        }
        JSONObject r = new JSONObject();
        r.put("groupFeed", list);
        return r;
    }

    private static JSONObject feedItem(int type, String content, String picture, int pictureType) {
        JSONObject o = new JSONObject(true);
        o.put("type", type);
        o.put("content", content);
        o.put("pictureUrl", picture);
        o.put("pictureType", pictureType);
        o.put("jumpUrl", "");
        return o;
    }
}
