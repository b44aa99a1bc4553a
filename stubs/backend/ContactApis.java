// Backend stand-in: contacts, sub-accounts, offline messages, customer service (scope imcontact) and
// shop apis (scope imshop: chain shops, shop edition, licences).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ContactApis {
    static final String SCOPE = "imcontact";
    static final String SCOPE_SHOP = "imshop";

    private ContactApis() {
    }

    static void register(BackendServer s) {
        s.api(SCOPE, "contact.listByRelation", ContactApis::recentContacts);
        s.api(SCOPE, "contact.unreadCount", c -> {
            JSONObject r = new JSONObject();
            for (Long peer : c.store.peers(c.self())) {
                r.put(String.valueOf(peer), c.store.unread(c.user(), c.self(), peer));
            }
            return r;
        });
        s.api(SCOPE, "contact.delete", c -> {
            long peer = c.l("contactUid", 0);
            c.user().deletedContacts.put(peer, System.currentTimeMillis());
            return String.valueOf(peer);
        });
        s.api(SCOPE, "subAccount.auth", c -> {
            JSONObject item = c.user().license.getJSONObject("im_viewSubMessage");
            if (!item.getBooleanValue("accountPermission")) {
                throw new ApiException(19, "暂无查看子账号消息的权限");
            }
            return "ok";
        });
        s.api(SCOPE, "subAccount.list", c -> {
            JSONArray list = new JSONArray();
            long shop = c.store.shopOf(c.self());
            c.store.account(c.self());
            for (Store.Account a : c.store.shopAccounts(shop)) {
                JSONObject o = new JSONObject(true);
                o.put("subUid", a.uid);
                o.put("subUserId", String.valueOf(a.uid));
                o.put("isShop", a.uid == shop ? 1 : 0);
                o.put("name", a.name);
                o.put("headImg", a.headImg);
                list.add(o);
            }
            JSONObject r = new JSONObject();
            r.put("subAccountList", list);
            return r;
        });
        s.api(SCOPE, "subAccount.recentContact", ContactApis::subAccountRecent);
        s.api(SCOPE, "wechat.recentContact", ContactApis::weChatRecent);
        s.api(SCOPE, "subAccount.customerRecentContact", ContactApis::customerRecent);
        s.api(SCOPE, "offline.contactList", ContactApis::offlineContacts);
        s.api(SCOPE, "offline.delete", c -> handle(c));
        s.api(SCOPE, "offline.reception", c -> handle(c));
        s.api(SCOPE, "customerService.switchList", c -> {
            long shop = c.store.shopOf(c.self());
            String shopUid = c.str("shopUid");
            if (shopUid != null && !shopUid.isEmpty()) {
                shop = Store.toLong(shopUid);
            }
            List<Store.Account> accounts = c.store.shopAccounts(shop);
            JSONArray list = new JSONArray();
            for (Store.Account a : page(accounts, c.i("page", 1), c.i("limit", 20))) {
                if (a.uid == c.self()) {
                    continue;
                }
                JSONObject o = new JSONObject(true);
                o.put("uid", String.valueOf(a.uid));
                o.put("name", a.name);
                o.put("shopName", c.store.nameOf(a.shopUid));
                o.put("onLineStatus", a.csStatus == 2 ? 2 : 1);
                o.put("serviceStatus", a.csStatus);
                list.add(o);
            }
            JSONObject r = new JSONObject();
            r.put("chainShopCustomerListInfos", list);
            return r;
        });
        s.api(SCOPE, "customerService.setStatus", c -> {
            int status = c.i("status", 0);
            if (status < 1 || status > 3) {
                throw new ApiException(400, "状态错误");
            }
            Store.Account a = c.store.account(c.self());
            a.csStatus = status;
            a.statusLog.add(new long[]{System.currentTimeMillis(), status});
            return null;
        });
        s.api(SCOPE, "customerService.change", c -> {
            Store.Account to = c.store.accountOrNull(c.l("serviceUid", 0));
            if (to == null || to.shopUid != c.store.shopOf(c.self())) {
                throw new ApiException(404, "客服不存在");
            }
            if (to.csStatus == 2) {
                throw new ApiException(4001, "客服离线无法转接");
            }
            return null;
        });

        s.api(SCOPE_SHOP, "chainShop.list", c -> {
            List<JSONObject> shops = c.store.chainShops.get(c.store.shopOf(c.self()));
            return shops == null ? new JSONArray() : new JSONArray(new ArrayList<Object>(shops));
        });
        s.api(SCOPE_SHOP, "chainShop.refreshStart", c -> {
            c.store.chainRefresh.put(c.store.shopOf(c.self()), System.currentTimeMillis());
            return null;
        });
        s.api(SCOPE_SHOP, "chainShop.refreshProgress", ContactApis::refreshProgress);
        s.api(SCOPE_SHOP, "shop.mallStatus", c -> {
            JSONObject r = new JSONObject();
            r.put("openStatus", c.store.user(String.valueOf(c.store.shopOf(c.self()))).mallStatus);
            return r;
        });
        s.api(SCOPE_SHOP, "license.get", c -> {
            JSONObject r = new JSONObject();
            r.put("authResult", c.user().license);
            return r;
        });
    }

    static <T> List<T> page(List<T> all, int page, int limit) {
        int from = Math.max(0, (Math.max(1, page) - 1) * Math.max(1, limit));
        return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + Math.max(1, limit)));
    }

    private static JSONObject lastMessage(Store.Msg m, Call c) {
        JSONObject o = new JSONObject(true);
        o.put("msgid", Store.toLong(m.msgid));
        o.put("servMsgid", m.servMsgid);
        o.put("time", m.time);
        o.put("fromUid", m.fromUid);
        o.put("toUid", m.toUid);
        JSONObject j = c.store.msgJson(m, c.self());
        o.put("msgType", j.getIntValue("msgType"));
        o.put("msgMediaType", j.getIntValue("msgMediaType"));
        o.put("msgData", j.getString("msgData"));
        o.put("detail", j.getString("detail"));
        o.put("userData", m.userData);
        return o;
    }

    private static Object recentContacts(Call c) {
        long self = c.self();
        Store.User user = c.user();
        long since = c.l("time", 0);
        List<JSONObject> changed = new ArrayList<>();
        for (Long peer : c.store.peers(self)) {
            List<Store.Msg> chat = c.store.chat(self, peer);
            Store.Msg last = chat.get(chat.size() - 1);
            Long deleted = user.deletedContacts.get(peer);
            if (last.time <= since || (deleted != null && deleted >= last.time)) {
                continue;
            }
            JSONObject o = new JSONObject(true);
            o.put("uid", String.valueOf(peer));
            o.put("name", c.store.nameOf(peer));
            o.put("headImg", c.store.headOf(peer));
            o.put("type", 0);
            o.put("friendType", 0);
            o.put("unread", c.store.unread(user, self, peer));
            o.put("lastMessage", lastMessage(last, c));
            o.put("lastMsgSenderName", c.store.nameOf(last.fromUid));
            changed.add(o);
        }
        int page = c.i("page", 1);
        JSONArray dels = new JSONArray();
        if (page <= 1) {
            for (Map.Entry<Long, Long> e : user.deletedContacts.entrySet()) {
                if (e.getValue() > since) {
                    JSONObject o = new JSONObject();
                    o.put("uid", String.valueOf(e.getKey()));
                    dels.add(o);
                }
            }
        }
        JSONObject r = new JSONObject(true);
        r.put("time", System.currentTimeMillis());
        r.put("clearAllUnreadTime", 0);
        r.put("contacts", new JSONArray(new ArrayList<Object>(page(changed, page, c.i("count", 100)))));
        r.put("delContacts", dels);
        r.put("topContacts", new JSONArray());
        r.put("specialContacts", new JSONArray());
        r.put("customizedContacts", new JSONArray());
        r.put("modifyContacts", new JSONArray());
        return r;
    }

    /** 本店其他子账号的最近会话，时间早于 lastMessageTime（0 表示从现在起），每次 20 条 */
    private static Object subAccountRecent(Call c) {
        long before = c.l("lastMessageTime", 0);
        if (before <= 0) {
            before = Long.MAX_VALUE;
        }
        List<JSONObject> rows = new ArrayList<>();
        for (Store.Account sub : c.store.shopAccounts(c.store.shopOf(c.self()))) {
            if (sub.uid == c.self()) {
                continue;
            }
            for (Long customer : c.store.peers(sub.uid)) {
                List<Store.Msg> chat = c.store.chat(sub.uid, customer);
                Store.Msg last = chat.get(chat.size() - 1);
                if (last.time >= before) {
                    continue;
                }
                JSONObject lm = new JSONObject(true);
                lm.put("msgSummary", Store.summary(last));
                lm.put("msgData", last.msgData);
                lm.put("time", last.time);
                lm.put("msgMediaType", last.msgMediaType);
                lm.put("msgType", last.msgType);
                lm.put("detail", last.detail);
                JSONObject o = new JSONObject(true);
                o.put("subUid", sub.uid);
                o.put("subAccountName", sub.name);
                o.put("uid", customer);
                o.put("realUid", customer);
                o.put("name", c.store.nameOf(customer));
                o.put("headImg", c.store.headOf(customer));
                o.put("userSourceType", 1);
                o.put("lastMessage", lm);
                rows.add(o);
            }
        }
        rows.sort((a, b) -> Long.compare(b.getJSONObject("lastMessage").getLongValue("time"),
                a.getJSONObject("lastMessage").getLongValue("time")));
        JSONObject r = new JSONObject();
        r.put("allSubAccountContactList", new JSONArray(new ArrayList<Object>(page(rows, 1, 20))));
        return r;
    }

    /** 来自微信（小程序 type 1、公众号 type 2）的会话，时间早于 lastMessageTime，每次 20 条 */
    private static Object weChatRecent(Call c) {
        int type = c.i("type", 2);
        long before = c.l("lastMessageTime", Long.MAX_VALUE);
        List<JSONObject> rows = new ArrayList<>();
        for (Long peer : c.store.peers(c.self())) {
            Store.Account a = c.store.accountOrNull(peer);
            if (a == null || a.source != type) {
                continue;
            }
            List<Store.Msg> chat = c.store.chat(c.self(), peer);
            Store.Msg last = chat.get(chat.size() - 1);
            if (last.time >= before) {
                continue;
            }
            JSONObject lm = new JSONObject(true);
            lm.put("time", last.time);
            lm.put("msgSummary", c.store.nameOf(last.fromUid) + "：" + Store.summary(last));
            lm.put("msgData", last.msgData);
            lm.put("detail", last.detail);
            lm.put("msgType", last.msgType);
            lm.put("msgMediaType", last.msgMediaType);
            JSONObject o = new JSONObject(true);
            o.put("uid", peer);
            o.put("name", a.name);
            o.put("headImg", a.headImg);
            o.put("buyerId", String.valueOf(peer));
            o.put("unread", c.store.unread(c.user(), c.self(), peer));
            o.put("lastMessage", lm);
            rows.add(o);
        }
        JSONObject r = new JSONObject();
        r.put("contacts", new JSONArray(new ArrayList<Object>(page(rows, 1, 20))));
        return r;
    }

    /** 子账号 subUid 的最近会话 */
    private static Object customerRecent(Call c) throws ApiException {
        long sub = Store.toLong(c.need("subUid"));
        if (c.store.shopOf(sub) != c.store.shopOf(c.self())) {
            throw new ApiException(19, "不是本店的子账号");
        }
        List<JSONObject> rows = new ArrayList<>();
        for (Long customer : c.store.peers(sub)) {
            List<Store.Msg> chat = c.store.chat(sub, customer);
            Store.Msg last = chat.get(chat.size() - 1);
            int deals = 0;
            for (JSONObject order : c.store.orders) {
                if (order.getLongValue("buyerUid") == customer && order.getLongValue("sellerUid") == c.store.shopOf(sub)
                        && order.getIntValue("status") == 1) {
                    deals++;
                }
            }
            JSONObject o = new JSONObject(true);
            o.put("uid", String.valueOf(customer));
            o.put("realUid", String.valueOf(customer));
            o.put("userId", String.valueOf(customer));
            o.put("name", c.store.nameOf(customer));
            o.put("headImg", c.store.headOf(customer));
            o.put("shopName", c.store.nameOf(c.store.shopOf(sub)));
            o.put("dealCount", deals);
            o.put("lastMessageTime", String.valueOf(last.time));
            o.put("lastMessageContent", Store.summary(last));
            rows.add(o);
        }
        JSONObject r = new JSONObject();
        r.put("subAccountList", new JSONArray(new ArrayList<Object>(page(rows, c.i("page", 1), c.i("limit", 20)))));
        return r;
    }

    /**
     * 离线消息：发给本店子账号、子账号不在线时收到、还未读也未被处理的客户消息，按客户汇总。
     */
    private static Object offlineContacts(Call c) {
        long shop = c.store.shopOf(c.self());
        long subFilter = c.l("subUid", 0);
        long after = c.l("filterTime", 0);
        long before = c.l("lastMsgTime", 0);
        if (before <= 0) {
            before = Long.MAX_VALUE;
        }
        Map<Long, Long> handled = c.store.offlineHandled.containsKey(shop) ? c.store.offlineHandled.get(shop) : new HashMap<Long, Long>();
        List<JSONObject> rows = new ArrayList<>();
        for (Store.Account sub : c.store.shopAccounts(shop)) {
            if (sub.uid == shop || (subFilter != 0 && sub.uid != subFilter) || sub.csStatus == 1) {
                continue;
            }
            Store.User subUser = c.store.user(String.valueOf(sub.uid));
            for (Long customer : c.store.peers(sub.uid)) {
                long read = subUser.readTime.containsKey(customer) ? subUser.readTime.get(customer) : 0;
                long done = handled.containsKey(customer) ? handled.get(customer) : 0;
                JSONArray msgs = new JSONArray();
                long first = 0;
                long last = 0;
                for (Store.Msg m : c.store.chat(sub.uid, customer)) {
                    if (m.fromUid == customer && !m.recalled && m.time > read && m.time > done && m.time > after) {
                        msgs.add(c.store.msgJson(m, sub.uid));
                        first = first == 0 ? m.time : first;
                        last = m.time;
                    }
                }
                if (msgs.isEmpty() || last >= before) {
                    continue;
                }
                JSONObject o = new JSONObject(true);
                o.put("uid", customer);
                o.put("name", c.store.nameOf(customer));
                o.put("headImg", c.store.headOf(customer));
                o.put("msgData", msgs);
                o.put("time", last);
                o.put("waitTime", (System.currentTimeMillis() - first) / 1000);
                o.put("unreadCount", msgs.size());
                o.put("subUid", sub.uid);
                o.put("subName", sub.name);
                rows.add(o);
            }
        }
        rows.sort((a, b) -> Long.compare(b.getLongValue("time"), a.getLongValue("time")));
        int limit = Math.max(1, c.i("limit", 20));
        JSONObject r = new JSONObject();
        r.put("totalPage", (rows.size() + limit - 1) / limit);
        r.put("offlineMsgList", new JSONArray(new ArrayList<Object>(page(rows, 1, limit))));
        return r;
    }

    private static Object handle(Call c) {
        long shop = c.store.shopOf(c.self());
        Map<Long, Long> handled = c.store.offlineHandled.computeIfAbsent(shop, k -> new HashMap<>());
        for (Object uid : c.array("uidList")) {
            handled.put(Store.toLong(String.valueOf(uid)), System.currentTimeMillis());
        }
        return null;
    }

    /** 刷新按每 50 毫秒处理一个联系人推进 */
    private static Object refreshProgress(Call c) {
        long shop = c.store.shopOf(c.self());
        Set<Long> contacts = new HashSet<>();
        List<JSONObject> shops = c.store.chainShops.get(shop);
        if (shops != null) {
            for (JSONObject chain : shops) {
                contacts.addAll(c.store.peers(chain.getLongValue("shopUid")));
            }
        }
        Long start = c.store.chainRefresh.get(shop);
        int total = contacts.size();
        int finished = start == null ? 0 : (int) Math.min(total, (System.currentTimeMillis() - start) / 50);
        JSONObject r = new JSONObject();
        r.put("totalContact", total);
        r.put("finishContact", finished);
        r.put("status", start != null && finished >= total ? 2 : 1);
        return r;
    }
}
